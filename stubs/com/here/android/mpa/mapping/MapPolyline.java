// Stand-in for the map library's mapping type MapPolyline: a coloured line drawn along a GeoPolyline.
package com.here.android.mpa.mapping;

import com.here.android.mpa.common.GeoPolyline;

public class MapPolyline extends MapObject {
    private final GeoPolyline m_polyline;
    private int m_lineColor = 0xFF000000;

    public MapPolyline(GeoPolyline polyline) {
        m_polyline = polyline;
    }

    public GeoPolyline getPolyline() {
        return m_polyline;
    }

    public MapPolyline setLineWidth(int width) {
        // Width ignored here, unlike the map library.
        redraw();
        return this;
    }

    public MapPolyline setLineColor(int color) {
        m_lineColor = color;
        redraw();
        return this;
    }

    public int getLineColor() {
        return m_lineColor;
    }
}

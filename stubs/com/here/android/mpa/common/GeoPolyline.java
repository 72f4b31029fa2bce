// Stand-in for the map library's common type GeoPolyline: an ordered list of coordinates.
package com.here.android.mpa.common;

import com.nokia.maps.GeoPolylineImpl;

import java.util.ArrayList;
import java.util.List;

public class GeoPolyline {
    private final GeoPolylineImpl m_impl;

    public GeoPolyline() {
        this(new ArrayList<GeoCoordinate>());
    }

    public GeoPolyline(List<GeoCoordinate> points) {
        m_impl = new GeoPolylineImpl(points);
    }

    public void add(GeoCoordinate point) {
        m_impl.add(point);
    }

    public List<GeoCoordinate> getAllPoints() {
        return m_impl.getAllPoints();
    }
}

// Stand-in for the map library's mapping type Map: keeps the view state (centre, zoom, tilt, orientation)
// and the objects shown; it draws nothing itself.
package com.here.android.mpa.mapping;

import android.view.View;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.List;

/**
 * Every Animation argument is ignored, so each change applies at once, whereas the library's Map
 * animates the move when LINEAR or BOW is passed.
 */
public class Map {
    public enum Animation { NONE, LINEAR, BOW }

    private static final double MIN_ZOOM = 0.0;
    private static final double MAX_ZOOM = 20.0;

    private GeoCoordinate m_center = new GeoCoordinate(0, 0);
    private double m_zoomLevel = MIN_ZOOM;
    private float m_tilt;
    private float m_orientation;
    private final List<MapObject> m_objects = new ArrayList<>();
    private final PositionIndicator m_positionIndicator = new PositionIndicator();
    private View m_view;

    public Map() {
    }

    void setView(View view) {
        m_view = view;
    }

    /** Draws the map view again (if it is shown). */
    public void redraw() {
        if (m_view != null) {
            m_view.postInvalidate();
        }
    }

    public void setCenter(GeoCoordinate center, Animation animation) {
        m_center = center;
        redraw();
    }

    /** A negative zoom, orientation or tilt keeps the current value. */
    public void setCenter(GeoCoordinate center, Animation animation, double zoomLevel, float orientation, float tilt) {
        m_center = center;
        if (zoomLevel >= 0) {
            m_zoomLevel = clampZoom(zoomLevel);
        }
        if (orientation >= 0) {
            m_orientation = orientation % 360;
        }
        if (tilt >= 0) {
            m_tilt = tilt;
        }
        redraw();
    }

    public GeoCoordinate getCenter() {
        return m_center;
    }

    public void setZoomLevel(double level) {
        setZoomLevel(level, Animation.NONE);
    }

    public void setZoomLevel(double level, Animation animation) {
        m_zoomLevel = clampZoom(level);
        redraw();
    }

    public double getZoomLevel() {
        return m_zoomLevel;
    }

    public double getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public double getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    /**
     * Centres on the box and takes the largest zoom level at which the box fits the view (256-pixel
     * tiles; a 512-pixel view before layout); an orientation below 0 keeps the current one.
     */
    public void zoomTo(GeoBoundingBox box, Animation animation, float orientation) {
        m_center = box.getCenter();
        double width = m_view != null && m_view.getWidth() > 0 ? m_view.getWidth() : 512;
        double height = m_view != null && m_view.getHeight() > 0 ? m_view.getHeight() : 512;
        double lngSpan = box.getBottomRight().getLongitude() - box.getTopLeft().getLongitude();
        double latSpan = box.getTopLeft().getLatitude() - box.getBottomRight().getLatitude();
        double zoom = MAX_ZOOM;
        if (lngSpan > 0) {
            zoom = Math.min(zoom, log2(360.0 * width / (256.0 * lngSpan)));
        }
        if (latSpan > 0) {
            zoom = Math.min(zoom, log2(180.0 * height / (256.0 * latSpan)));
        }
        m_zoomLevel = clampZoom(zoom);
        if (orientation >= 0) {
            m_orientation = orientation % 360;
        }
        redraw();
    }

    public void setTilt(float tilt) {
        setTilt(tilt, Animation.NONE);
    }

    public void setTilt(float tilt, Animation animation) {
        m_tilt = tilt;
        redraw();
    }

    public float getTilt() {
        return m_tilt;
    }

    public float getOrientation() {
        return m_orientation;
    }

    /**
     * The scheme argument is ignored and only a redraw is requested, unlike the library's Map,
     * which switches its rendering to the named scheme.
     */
    public void setMapScheme(String scheme) {
        redraw();
    }

    public boolean addMapObject(MapObject object) {
        if (object == null || m_objects.contains(object)) {
            return false;
        }
        m_objects.add(object);
        object.setMap(this);
        redraw();
        return true;
    }

    public List<MapObject> getMapObjects() {
        return new ArrayList<>(m_objects);
    }

    public PositionIndicator getPositionIndicator() {
        return m_positionIndicator;
    }

    private static double clampZoom(double level) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}

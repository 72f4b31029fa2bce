package com.nokia.maps;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.List;

/**
 * The points behind a GeoPolyline: validity, bounding box and length.
 */
public class GeoPolylineImpl {

    private final List<GeoCoordinate> m_points;

    public GeoPolylineImpl(List<GeoCoordinate> points) {
        // The list is copied, so later changes to the caller's list don't reach this polyline.
        m_points = new ArrayList<>(points);
    }

    public void add(GeoCoordinate point) {
        m_points.add(point);
    }

    public List<GeoCoordinate> getAllPoints() {
        // This returns a copy, so changing it leaves the polyline unchanged.
        return new ArrayList<>(m_points);
    }

    public int getNumberOfPoints() {
        return m_points.size();
    }

    /** Valid when every point is a valid coordinate. */
    public boolean isValid() {
        for (GeoCoordinate point : m_points) {
            if (point == null || !point.isValid()) {
                return false;
            }
        }
        return true;
    }

    /** The smallest box holding every point; null without points. */
    public GeoBoundingBox getBoundingBox() {
        if (m_points.isEmpty()) {
            return null;
        }
        // Each bound starts at its opposite extreme, so the first point sets all four bounds.
        double top = -90, left = 180, bottom = 90, right = -180;
        for (GeoCoordinate point : m_points) {
            top = Math.max(top, point.getLatitude());
            bottom = Math.min(bottom, point.getLatitude());
            left = Math.min(left, point.getLongitude());
            right = Math.max(right, point.getLongitude());
        }
        return new GeoBoundingBox(new GeoCoordinate(top, left), new GeoCoordinate(bottom, right));
    }

    /** Sum of the great-circle lengths of the segments, in metres. */
    public double length() {
        double length = 0;
        // With fewer than two points the loop never runs, and the length is 0.
        for (int i = 1; i < m_points.size(); i++) {
            length += m_points.get(i - 1).distanceTo(m_points.get(i));
        }
        return length;
    }
}

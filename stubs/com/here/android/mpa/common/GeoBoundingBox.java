// Stand-in for the map library's common type GeoBoundingBox: a latitude/longitude rectangle.
package com.here.android.mpa.common;

import java.util.List;

public class GeoBoundingBox {
    private final GeoCoordinate m_topLeft;
    private final GeoCoordinate m_bottomRight;

    public GeoBoundingBox(GeoCoordinate topLeft, GeoCoordinate bottomRight) {
        m_topLeft = new GeoCoordinate(topLeft.getLatitude(), topLeft.getLongitude());
        m_bottomRight = new GeoCoordinate(bottomRight.getLatitude(), bottomRight.getLongitude());
    }

    /** A box around center, width and height in metres. */
    public GeoBoundingBox(GeoCoordinate center, float width, float height) {
        double metresPerDegree = GeoCoordinate.EARTH_RADIUS_M * Math.PI / 180.0;
        double halfLat = height / 2.0 / metresPerDegree;
        double cos = Math.cos(Math.toRadians(center.getLatitude()));
        double halfLng = cos > 1e-9 ? width / 2.0 / (metresPerDegree * cos) : 180.0;
        m_topLeft = new GeoCoordinate(Math.min(90.0, center.getLatitude() + halfLat),
                Math.max(-180.0, center.getLongitude() - halfLng));
        m_bottomRight = new GeoCoordinate(Math.max(-90.0, center.getLatitude() - halfLat),
                Math.min(180.0, center.getLongitude() + halfLng));
    }

    public GeoCoordinate getTopLeft() {
        return m_topLeft;
    }

    public GeoCoordinate getBottomRight() {
        return m_bottomRight;
    }

    public GeoCoordinate getCenter() {
        return new GeoCoordinate((m_topLeft.getLatitude() + m_bottomRight.getLatitude()) / 2,
                (m_topLeft.getLongitude() + m_bottomRight.getLongitude()) / 2);
    }

    /** A box without area (a point or a line) is empty. */
    public boolean isEmpty() {
        return m_topLeft.getLatitude() == m_bottomRight.getLatitude()
                || m_topLeft.getLongitude() == m_bottomRight.getLongitude();
    }

    /** The smallest box holding every box of the list; null for an empty list. */
    public static GeoBoundingBox mergeBoxes(List<GeoBoundingBox> boxes) {
        if (boxes == null || boxes.isEmpty()) {
            return null;
        }
        double top = -90, left = 180, bottom = 90, right = -180;
        for (GeoBoundingBox box : boxes) {
            top = Math.max(top, box.m_topLeft.getLatitude());
            left = Math.min(left, box.m_topLeft.getLongitude());
            bottom = Math.min(bottom, box.m_bottomRight.getLatitude());
            right = Math.max(right, box.m_bottomRight.getLongitude());
        }
        return new GeoBoundingBox(new GeoCoordinate(top, left), new GeoCoordinate(bottom, right));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GeoBoundingBox)) {
            return false;
        }
        GeoBoundingBox other = (GeoBoundingBox) obj;
        return m_topLeft.equals(other.m_topLeft) && m_bottomRight.equals(other.m_bottomRight);
    }

    @Override
    public int hashCode() {
        return 31 * m_topLeft.hashCode() + m_bottomRight.hashCode();
    }

    @Override
    public String toString() {
        return "[" + m_topLeft + " / " + m_bottomRight + "]";
    }
}

// Stand-in for the map library's common type GeoPosition: a fix (coordinate, speed, heading).
package com.here.android.mpa.common;

public class GeoPosition {
    private final GeoCoordinate m_coordinate;
    private final double m_speed;

    /** speed in m/s, heading in degrees clockwise from north. */
    public GeoPosition(GeoCoordinate coordinate, double speed, double heading) {
        m_coordinate = coordinate;
        // The heading is dropped in this stub, while the library's GeoPosition reports one.
        m_speed = speed;
    }

    public GeoCoordinate getCoordinate() {
        return m_coordinate;
    }

    public double getSpeed() {
        return m_speed;
    }
}

// Stand-in for the map library's common type GeoPosition: a fix (coordinate, speed, heading).
package com.here.android.mpa.common;

public class GeoPosition {
    private final GeoCoordinate m_coordinate;
    private final double m_speed;
    private final double m_heading;

    public GeoPosition(GeoCoordinate coordinate) {
        this(coordinate, 0.0, 0.0);
    }

    /** speed in m/s, heading in degrees clockwise from north. */
    public GeoPosition(GeoCoordinate coordinate, double speed, double heading) {
        m_coordinate = coordinate;
        m_speed = speed;
        m_heading = heading;
    }

    public GeoCoordinate getCoordinate() {
        return m_coordinate;
    }

    public double getSpeed() {
        return m_speed;
    }

    public boolean isValid() {
        return m_coordinate != null && m_coordinate.isValid();
    }

    @Override
    public String toString() {
        return m_coordinate + " " + m_speed + "m/s " + m_heading + "deg";
    }
}

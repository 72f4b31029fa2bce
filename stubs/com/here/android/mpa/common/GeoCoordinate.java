// Stand-in for the map library's common type GeoCoordinate: a WGS84 point with great-circle distance.
package com.here.android.mpa.common;

public class GeoCoordinate {
    /** Mean earth radius used for every distance, in metres. */
    public static final double EARTH_RADIUS_M = 6371000.0;

    private final double m_latitude;
    private final double m_longitude;
    private final double m_altitude;

    public GeoCoordinate(double latitude, double longitude) {
        this(latitude, longitude, 0.0);
    }

    public GeoCoordinate(double latitude, double longitude, double altitude) {
        m_latitude = latitude;
        m_longitude = longitude;
        m_altitude = altitude;
    }

    public GeoCoordinate(GeoCoordinate other) {
        this(other.m_latitude, other.m_longitude, other.m_altitude);
    }

    public double getLatitude() {
        return m_latitude;
    }

    public double getLongitude() {
        return m_longitude;
    }

    public double getAltitude() {
        return m_altitude;
    }

    public boolean isValid() {
        return m_latitude >= -90.0 && m_latitude <= 90.0 && m_longitude >= -180.0 && m_longitude <= 180.0;
    }

    /** Great-circle (haversine) distance in metres. */
    public double distanceTo(GeoCoordinate other) {
        double lat1 = Math.toRadians(m_latitude);
        double lat2 = Math.toRadians(other.m_latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(other.m_longitude - m_longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GeoCoordinate)) {
            return false;
        }
        GeoCoordinate other = (GeoCoordinate) obj;
        return Double.compare(m_latitude, other.m_latitude) == 0
                && Double.compare(m_longitude, other.m_longitude) == 0
                && Double.compare(m_altitude, other.m_altitude) == 0;
    }

    @Override
    public int hashCode() {
        int result = Double.hashCode(m_latitude);
        result = 31 * result + Double.hashCode(m_longitude);
        return 31 * result + Double.hashCode(m_altitude);
    }

    @Override
    public String toString() {
        return m_latitude + ", " + m_longitude + (m_altitude != 0.0 ? ", " + m_altitude : "");
    }
}

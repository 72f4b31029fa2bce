// Stand-in for the map library's public transit type ParkAndRideRouteOptions: how far a route may drive
// before it parks and rides.
package com.here.android.mpa.urbanmobility;

public class ParkAndRideRouteOptions {
    private int m_maxDrivingDistance = -1;

    public ParkAndRideRouteOptions() {
    }

    public ParkAndRideRouteOptions(ParkAndRideRouteOptions source) {
        m_maxDrivingDistance = source.m_maxDrivingDistance;
    }

    /** Metres; -1 when not set. */
    public int getMaxDrivingDistance() {
        return m_maxDrivingDistance;
    }

    public void setMaxDrivingDistance(int metres) {
        m_maxDrivingDistance = metres;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ParkAndRideRouteOptions && m_maxDrivingDistance == ((ParkAndRideRouteOptions) o).m_maxDrivingDistance;
    }

    @Override
    public int hashCode() {
        return m_maxDrivingDistance;
    }

    @Override
    public String toString() {
        return "ParkAndRideRouteOptions{maxDrivingDistance=" + m_maxDrivingDistance + "}";
    }
}

// Stand-in for the map library's public transit type StationWithDepartureBoard: a station with its next departures; wraps the project's StationData.
package com.here.android.mpa.urbanmobility;

import com.nokia.maps.urbanmobility.StationData;

public class StationWithDepartureBoard {
    static {
        StationData.setFactory(StationWithDepartureBoard::new);
    }

    private final StationData m_impl;

    protected StationWithDepartureBoard(StationData impl) {
        m_impl = impl;
    }

    public Station getStation() {
        return m_impl.getStation();
    }

    public DepartureBoard getDepartureBoard() {
        return m_impl.getDepartureBoard();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StationWithDepartureBoard && m_impl.equals(((StationWithDepartureBoard) o).m_impl);
    }

    @Override
    public int hashCode() {
        return m_impl.hashCode();
    }
}

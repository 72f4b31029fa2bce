// Stand-in for the map library's public transit type DepartureBoard: a station's next departures.
package com.here.android.mpa.urbanmobility;

import java.util.Collections;
import java.util.List;

public class DepartureBoard {
    private final List<Departure> m_departures;

    public DepartureBoard(List<Departure> departures) {
        m_departures = departures;
    }

    /** Earliest first. */
    public List<Departure> getDepartures() {
        return Collections.unmodifiableList(m_departures);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DepartureBoard && m_departures.equals(((DepartureBoard) o).m_departures);
    }

    @Override
    public int hashCode() {
        return m_departures.hashCode();
    }
}

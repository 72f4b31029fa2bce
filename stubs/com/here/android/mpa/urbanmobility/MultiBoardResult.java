// Stand-in for the map library's public transit type MultiBoardResult: stations with departure boards and their transports; wraps the project's MultiBoardResultData.
package com.here.android.mpa.urbanmobility;

import com.nokia.maps.urbanmobility.MultiBoardResultData;
import java.util.Collection;

public class MultiBoardResult {
    static {
        MultiBoardResultData.setFactory(MultiBoardResult::new);
    }

    private final MultiBoardResultData m_impl;

    protected MultiBoardResult(MultiBoardResultData impl) {
        m_impl = impl;
    }

    public Collection<StationWithDepartureBoard> getStations() {
        return m_impl.getStations();
    }

    public Collection<Transport> getTransports() {
        return m_impl.getTransports();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MultiBoardResult && m_impl.equals(((MultiBoardResult) o).m_impl);
    }

    @Override
    public int hashCode() {
        return m_impl.hashCode();
    }
}

// Stand-in for the map library's public transit type RealTimeInfo: the real-time state of a stop time; wraps the project's RealTimeInfoImpl.
package com.here.android.mpa.urbanmobility;

import com.nokia.maps.urbanmobility.RealTimeInfoImpl;

public class RealTimeInfo {
    static {
        RealTimeInfoImpl.setFactory(RealTimeInfo::new);
    }

    private final RealTimeInfoImpl m_impl;

    protected RealTimeInfo(RealTimeInfoImpl impl) {
        m_impl = impl;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RealTimeInfo && m_impl.equals(((RealTimeInfo) o).m_impl);
    }

    @Override
    public int hashCode() {
        return m_impl.hashCode();
    }
}

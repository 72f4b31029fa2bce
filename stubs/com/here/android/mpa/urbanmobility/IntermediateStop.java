// Stand-in for the map library's public transit type IntermediateStop: a station a ride passes; wraps the project's IntermediateStopImpl.
package com.here.android.mpa.urbanmobility;

import com.nokia.maps.urbanmobility.IntermediateStopImpl;

public class IntermediateStop {
    static {
        IntermediateStopImpl.setFactory(IntermediateStop::new);
    }

    private final IntermediateStopImpl m_impl;

    protected IntermediateStop(IntermediateStopImpl impl) {
        m_impl = impl;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntermediateStop && m_impl.equals(((IntermediateStop) o).m_impl);
    }

    @Override
    public int hashCode() {
        return m_impl.hashCode();
    }
}

// Stand-in for the map library's public transit type ExploredCoverage: what the service found around a coordinate; wraps the project's ExploredCoverageData.
package com.here.android.mpa.urbanmobility;

import com.nokia.maps.urbanmobility.ExploredCoverageData;

public class ExploredCoverage {
    static {
        ExploredCoverageData.setFactory(ExploredCoverage::new);
    }

    private final ExploredCoverageData m_impl;

    protected ExploredCoverage(ExploredCoverageData impl) {
        m_impl = impl;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ExploredCoverage && m_impl.equals(((ExploredCoverage) o).m_impl);
    }

    @Override
    public int hashCode() {
        return m_impl.hashCode();
    }
}

// Stand-in for the map library's public transit type NearbyCoverageResult: transit coverage at a coordinate; wraps the project's NearbyCoverageResultData.
package com.here.android.mpa.urbanmobility;

import com.nokia.maps.urbanmobility.NearbyCoverageResultData;

public class NearbyCoverageResult {
    static {
        NearbyCoverageResultData.setFactory(NearbyCoverageResult::new);
    }

    private final NearbyCoverageResultData m_impl;

    protected NearbyCoverageResult(NearbyCoverageResultData impl) {
        m_impl = impl;
    }

    public boolean isComplete() {
        return m_impl.isComplete();
    }

    public int getCount() {
        return m_impl.getCount();
    }

    public CoverageType getCoverageType() {
        return m_impl.getCoverageType();
    }

    public ExploredCoverage getExploredCoverage() {
        return m_impl.getExploredCoverage();
    }

    public City getCity() {
        return m_impl.getCity();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NearbyCoverageResult && m_impl.equals(((NearbyCoverageResult) o).m_impl);
    }

    @Override
    public int hashCode() {
        return m_impl.hashCode();
    }
}

// Stand-in for the map library's public transit type MissingCoverage: operators without full data and their transports; wraps the project's MissingCoverageData.
package com.here.android.mpa.urbanmobility;

import com.nokia.maps.urbanmobility.MissingCoverageData;
import java.util.Collection;

public class MissingCoverage {
    static {
        MissingCoverageData.setFactory(MissingCoverage::new);
    }

    private final MissingCoverageData m_impl;

    protected MissingCoverage(MissingCoverageData impl) {
        m_impl = impl;
    }

    public Collection<Operator> getOperators() {
        return m_impl.getOperators();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MissingCoverage && m_impl.equals(((MissingCoverage) o).m_impl);
    }

    @Override
    public int hashCode() {
        return m_impl.hashCode();
    }
}

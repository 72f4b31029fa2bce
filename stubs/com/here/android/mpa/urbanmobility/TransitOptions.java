// Stand-in for the map library's public transit type TransitOptions: operators a route must not use.
package com.here.android.mpa.urbanmobility;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TransitOptions {
    private final Set<String> m_excludedOperators = new HashSet<>();

    public TransitOptions() {
    }

    public TransitOptions(TransitOptions source) {
        m_excludedOperators.addAll(source.m_excludedOperators);
    }

    /** Operator ids; empty when none is excluded. */
    public Set<String> getExcludedOperators() {
        return Collections.unmodifiableSet(m_excludedOperators);
    }

    public void setExcludedOperators(Set<String> operatorIds) {
        m_excludedOperators.clear();
        m_excludedOperators.addAll(operatorIds);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TransitOptions && m_excludedOperators.equals(((TransitOptions) o).m_excludedOperators);
    }

    @Override
    public int hashCode() {
        return m_excludedOperators.hashCode();
    }

    @Override
    public String toString() {
        return "TransitOptions{excludedOperators=" + m_excludedOperators + "}";
    }
}

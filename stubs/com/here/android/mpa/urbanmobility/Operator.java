// Stand-in for the map library's public transit type Operator: a transit operator; wraps the project's OperatorData.
package com.here.android.mpa.urbanmobility;

import com.nokia.maps.urbanmobility.OperatorData;

public class Operator {
    static {
        OperatorData.setFactory(Operator::new);
    }

    private final OperatorData m_impl;

    protected Operator(OperatorData impl) {
        m_impl = impl;
    }

    public String getName() {
        return m_impl.getName();
    }

    public String getId() {
        return m_impl.getId();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Operator && m_impl.equals(((Operator) o).m_impl);
    }

    @Override
    public int hashCode() {
        return m_impl.hashCode();
    }
}

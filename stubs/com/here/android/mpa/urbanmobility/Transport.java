// Stand-in for the map library's public transit type Transport: a line running towards one direction; wraps the project's TransportData.
package com.here.android.mpa.urbanmobility;

import com.nokia.maps.urbanmobility.TransportData;

public class Transport {
    static {
        TransportData.setFactory(Transport::new);
    }

    private final TransportData m_impl;

    protected Transport(TransportData impl) {
        m_impl = impl;
    }

    public String getName() {
        return m_impl.getName();
    }

    /** The terminus it runs to. */
    public String getDirection() {
        return m_impl.getDirection();
    }

    public TransportType getTransportType() {
        return m_impl.getTransportType();
    }

    /** ARGB colour of the line. */
    public int getColor() {
        return m_impl.getColor();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Transport && m_impl.equals(((Transport) o).m_impl);
    }

    @Override
    public int hashCode() {
        return m_impl.hashCode();
    }
}

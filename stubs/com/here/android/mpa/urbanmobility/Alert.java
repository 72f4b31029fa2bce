// Stand-in for the map library's public transit type Alert: a service alert; wraps the project's AlertImpl.
package com.here.android.mpa.urbanmobility;

import com.nokia.maps.urbanmobility.AlertImpl;

public class Alert {
    static {
        AlertImpl.setFactory(Alert::new);
    }

    private final AlertImpl m_impl;

    protected Alert(AlertImpl impl) {
        m_impl = impl;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Alert && m_impl.equals(((Alert) o).m_impl);
    }

    @Override
    public int hashCode() {
        return m_impl.hashCode();
    }
}

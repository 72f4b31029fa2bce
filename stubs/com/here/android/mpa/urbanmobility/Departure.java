// Stand-in for the map library's public transit type Departure: where and when a section starts, and on what; wraps the project's DepartureImpl.
package com.here.android.mpa.urbanmobility;

import com.nokia.maps.urbanmobility.DepartureImpl;

public class Departure extends Arrival {
    static {
        DepartureImpl.setDepartureFactory(Departure::new);
    }

    private final DepartureImpl m_impl;

    protected Departure(DepartureImpl impl) {
        super(impl);
        m_impl = impl;
    }

    /** Null for a walk. */
    public Transport getTransport() {
        return m_impl.getTransport();
    }
}

// Stand-in for the map library's public transit type Arrival: where and when a section ends; wraps the project's ArrivalImpl.
package com.here.android.mpa.urbanmobility;

import com.nokia.maps.urbanmobility.ArrivalImpl;
import java.util.Date;

public class Arrival {
    static {
        ArrivalImpl.setFactory(Arrival::new);
    }

    private final ArrivalImpl m_impl;

    protected Arrival(ArrivalImpl impl) {
        m_impl = impl;
    }

    public Station getStation() {
        return m_impl.getStation();
    }

    /** The station, if any, else the place. */
    public Place getPlace() {
        return m_impl.getPlace();
    }

    public String getName() {
        return m_impl.getName();
    }

    public AccessPoint getAccessPoint() {
        return m_impl.getAccessPoint();
    }

    public Date getTime() {
        return m_impl.getTime();
    }

    public RealTimeInfo getRealTimeInfo() {
        return m_impl.getRealTimeInfo();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Arrival && m_impl.equals(((Arrival) o).m_impl);
    }

    @Override
    public int hashCode() {
        return m_impl.hashCode();
    }
}

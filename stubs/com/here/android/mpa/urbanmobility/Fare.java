// Stand-in for the map library's public transit type Fare: a ticket price; wraps the project's FareImpl.
package com.here.android.mpa.urbanmobility;

import com.nokia.maps.urbanmobility.FareImpl;

public class Fare {
    static {
        FareImpl.setFactory(Fare::new);
    }

    private final FareImpl m_impl;

    protected Fare(FareImpl impl) {
        m_impl = impl;
    }

    public double getPrice() {
        return m_impl.getPrice();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Fare && m_impl.equals(((Fare) o).m_impl);
    }

    @Override
    public int hashCode() {
        return m_impl.hashCode();
    }
}

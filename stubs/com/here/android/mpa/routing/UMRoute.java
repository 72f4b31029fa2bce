// Stand-in for the map library's public routing type UMRoute: a transit route with its sections, ends and
// tariffs; wraps the project's UMRouteImpl.
package com.here.android.mpa.routing;

import com.here.android.mpa.urbanmobility.Arrival;
import com.here.android.mpa.urbanmobility.Departure;
import com.here.android.mpa.urbanmobility.Fare;
import com.here.android.mpa.urbanmobility.RouteSection;
import com.nokia.maps.urbanmobility.UMRouteImpl;

import java.util.Collection;
import java.util.List;

/**
 * Reads sections, ends and tariffs from a UMRouteImpl, which builds instances through the factory
 * the static block registers, since the constructor is private.
 */
public class UMRoute {
    static {
        UMRouteImpl.setFactory(UMRoute::new);
    }

    private final UMRouteImpl m_impl;

    private UMRoute(UMRouteImpl impl) {
        m_impl = impl;
    }

    public Collection<Fare> getTariffs() {
        return m_impl.getTariffs();
    }

    public Arrival getArrival() {
        return m_impl.getArrival();
    }

    public Departure getDeparture() {
        return m_impl.getDeparture();
    }

    public List<RouteSection> getSections() {
        return m_impl.getSections();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UMRoute && m_impl.equals(((UMRoute) o).m_impl);
    }

    @Override
    public int hashCode() {
        return m_impl.hashCode();
    }
}

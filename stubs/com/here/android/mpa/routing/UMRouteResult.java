// Stand-in for the map library's public routing type UMRouteResult: a route result holding a transit
// route; wraps the project's UMRouteResultImpl.
package com.here.android.mpa.routing;

import com.nokia.maps.urbanmobility.UMRouteResultImpl;

public class UMRouteResult extends RouteResult {
    static {
        UMRouteResultImpl.setFactory(UMRouteResult::new);
    }

    private final UMRouteResultImpl m_impl;

    private UMRouteResult(UMRouteResultImpl impl) {
        super(impl);
        m_impl = impl;
    }

    public UMRoute getUMRoute() {
        return m_impl.getUMRoute();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UMRouteResult && m_impl.equals(((UMRouteResult) o).m_impl);
    }

    @Override
    public int hashCode() {
        return m_impl.hashCode();
    }
}

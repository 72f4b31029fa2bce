// Stand-in for the map library's routing type RouteResult: one calculated route; wraps RouteResultImpl.
package com.here.android.mpa.routing;

import com.nokia.maps.RouteImpl;
import com.nokia.maps.RouteResultImpl;

public class RouteResult {
    static {
        RouteResultImpl.setCache(result -> result.m_impl);
    }

    private final RouteResultImpl m_impl;

    protected RouteResult(RouteResultImpl impl) {
        m_impl = impl;
    }

    /** A result of the given route (what a router hands out). */
    static RouteResult create(RouteImpl route) {
        RouteResultImpl impl = new RouteResultImpl();
        impl.setSource(route);
        return new RouteResult(impl);
    }

    public Route getRoute() {
        return RouteImpl.create(m_impl.getSource());
    }
}

package com.nokia.maps;

import com.here.android.mpa.routing.RouteResult;

/**
 * The route behind a RouteResult (its "source"). Results are compared by identity.
 */
public class RouteResultImpl {
    private static ObjectCache<RouteResult, RouteResultImpl> cache = null;

    private RouteImpl source;

    public RouteResultImpl() {
    }

    /** A result holding the same route as routeResult. */
    public RouteResultImpl(RouteResult routeResult) {
        // The same RouteImpl is shared, not copied. This needs the cache set.
        this.source = cache.get(routeResult).source;
    }

    public static void setCache(ObjectCache<RouteResult, RouteResultImpl> cache) {
        RouteResultImpl.cache = cache;
    }

    public void setSource(RouteImpl source) {
        this.source = source;
    }

    public RouteImpl getSource() {
        return source;
    }

    static {
        // RouteResult is loaded so its static block can register the cache.
        ClassInitializer.initialize(RouteResult.class);
    }
}

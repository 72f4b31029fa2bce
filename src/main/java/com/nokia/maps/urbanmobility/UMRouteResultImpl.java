/*
 * Wraps an urban-mobility route as a route result, or wraps a plain RouteResult with no
 * urban-mobility route, in which case getUMRoute returns null. Equality and hashing depend only on
 * that route. toUMRouteResult creates the public object through the factory set with setFactory.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.routing.RouteResult;
import com.here.android.mpa.routing.UMRoute;
import com.here.android.mpa.routing.UMRouteResult;
import com.nokia.maps.ClassInitializer;
import com.nokia.maps.FactoryAccessor;
import com.nokia.maps.RouteResultImpl;

public class UMRouteResultImpl extends RouteResultImpl {

    private final UMRouteImpl source;


    public UMRouteResultImpl(final RouteResult routeResult) {
        super(routeResult);
        this.source = null;
    }

    UMRouteResultImpl(final UMRouteImpl source) {
        this.source = source;
        // Also registers the route as the base class's source.
        setSource(this.source);
    }

    public UMRoute getUMRoute() {
        return this.source != null? UMRouteImpl.toUMRoute(source) : null;
    }

    public static void setFactory(FactoryAccessor<UMRouteResult, UMRouteResultImpl> factory)
    {
        UMRouteResultImpl.factory = factory;
    }

    public static UMRouteResult toUMRouteResult(UMRouteResultImpl impl)
    {
        try {
            // Returns null when no factory has been set or when creation throws; the exception's
            // stack trace is printed instead of being rethrown.
            return factory != null ? factory.create(impl) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof also accepts subclasses, and two results without a route compare equal.
        if (!(obj instanceof UMRouteResultImpl)) {
            return false;
        }

        final UMRouteResultImpl otherResult = (UMRouteResultImpl) obj;
        return this.source != null ? this.source.equals(otherResult.source) : otherResult.source == null;
    }

    @Override
    public int hashCode() {
        // Only the source route, as in equals.
        int hash = 7;
        hash = 31 * hash + ((this.source != null) ? this.source.hashCode() : 0);
        return hash;
    }

    static {
        ClassInitializer.initialize(UMRouteResult.class);
    }

    private static FactoryAccessor<UMRouteResult, UMRouteResultImpl> factory;
}

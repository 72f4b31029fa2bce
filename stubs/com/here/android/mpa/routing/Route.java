// Stand-in for the map library's routing type Route: wraps the engine's RouteImpl.
package com.here.android.mpa.routing;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.nokia.maps.RouteImpl;

import java.util.List;

public class Route {
    public enum TrafficPenaltyMode { DISABLED, OPTIMAL, AVOID_LONG_TERM_CLOSURES }

    /** The subleg index that stands for the whole route. */
    public static final int WHOLE_ROUTE = 0x0FFFFFFF;

    static {
        RouteImpl.setFactories(route -> route.m_impl, Route::new);
    }

    private final RouteImpl m_impl;

    private Route(RouteImpl impl) {
        m_impl = impl;
    }

    /** In metres. */
    public int getLength() {
        return m_impl.getLength();
    }

    public GeoBoundingBox getBoundingBox() {
        return m_impl.getBoundingBox();
    }

    public List<GeoCoordinate> getRouteGeometry() {
        return m_impl.getRouteGeometry();
    }

    public RoutePlan getRoutePlan() {
        return m_impl.getRoutePlan();
    }

    public List<Maneuver> getManeuvers() {
        return m_impl.getManeuvers();
    }

    /** Travel time of one leg (between waypoints subleg and subleg + 1) or of WHOLE_ROUTE. */
    public RouteTta getTta(TrafficPenaltyMode mode, int subleg) {
        return m_impl.getTta(mode, subleg);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Route && m_impl.equals(((Route) obj).m_impl);
    }

    @Override
    public int hashCode() {
        return m_impl.hashCode();
    }
}

// Stand-in for the map library's routing type RoutePlan: wraps the engine's RoutePlanImpl (waypoints, options).
package com.here.android.mpa.routing;

import com.nokia.maps.RoutePlanImpl;

/**
 * Forwards waypoints and options to its own RoutePlanImpl, which the static block exposes.
 */
public class RoutePlan {
    static {
        RoutePlanImpl.setCache(plan -> plan.m_impl);
    }

    private final RoutePlanImpl m_impl = new RoutePlanImpl();

    public RoutePlan addWaypoint(RouteWaypoint waypoint) {
        m_impl.addWaypoint(waypoint);
        return this;
    }

    public RouteWaypoint getWaypoint(int index) {
        return m_impl.getWaypoint(index);
    }

    public int getWaypointCount() {
        return m_impl.getWaypointCount();
    }

    public RoutePlan setRouteOptions(RouteOptions options) {
        m_impl.setRouteOptions(options);
        return this;
    }

    public RouteOptions getRouteOptions() {
        return m_impl.getRouteOptions();
    }
}

/*
 * Keeps the waypoints, in the order they were added, and the route options behind a public
 * RoutePlan. A plan is mapped to this impl through a static cache that setCache installs. The
 * static block loads RoutePlan so that its static block can register that cache.
 */
package com.nokia.maps;

import com.here.android.mpa.routing.RouteOptions;
import com.here.android.mpa.routing.RoutePlan;
import com.here.android.mpa.routing.RouteWaypoint;
import com.here.android.mpa.routing.UMRouteOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The waypoints and options behind a RoutePlan.
 */
public class RoutePlanImpl {
    private static ObjectCache<RoutePlan, RoutePlanImpl> cache = null;

    private final List<RouteWaypoint> waypoints = new ArrayList<>();
    /**
     * setRouteOptions stores the caller's object itself, so later changes to it show up here.
     */
    private RouteOptions options = new RouteOptions();

    public static void setCache(ObjectCache<RoutePlan, RoutePlanImpl> cache) {
        RoutePlanImpl.cache = cache;
    }

    public static RoutePlanImpl getImpl(RoutePlan plan) {
        // Throws a NullPointerException if no cache has been installed yet.
        return cache.get(plan);
    }

    public void addWaypoint(RouteWaypoint waypoint) {
        waypoints.add(waypoint);
    }

    public RouteWaypoint getWaypoint(int index) {
        return waypoints.get(index);
    }

    public int getWaypointCount() {
        return waypoints.size();
    }

    public void setRouteOptions(RouteOptions options) {
        this.options = options;
    }

    public RouteOptions getRouteOptions() {
        return options;
    }

    /** The plan's options if they are transit options, else transit options copied from them. */
    public UMRouteOptions getUMRouteOptions() {
        // When the stored options are already transit options, the same object is returned and
        // changes reach the plan; otherwise the result is a detached copy.
        return options instanceof UMRouteOptions ? (UMRouteOptions) options : new UMRouteOptions(options);
    }

    static {
        ClassInitializer.initialize(RoutePlan.class);
    }
}

package com.nokia.maps.nlp;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.routing.CoreRouter;
import com.here.android.mpa.routing.Route;
import com.here.android.mpa.routing.RouteOptions;
import com.here.android.mpa.routing.RoutePlan;
import com.here.android.mpa.routing.RouteResult;
import com.here.android.mpa.routing.RouteWaypoint;
import com.here.android.mpa.routing.Router;
import com.here.android.mpa.routing.RoutingError;
import com.nokia.maps.CallbackList;
import com.nokia.maps.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * One leg of a journey: an origin, the waypoints after it (the last one is the destination), the
 * route options, and the route the router calculated for them. When a calculation ends, the
 * listeners get (this route, RoutingError), whether a route came back or not.
 */
public class NlpRoute {

    private static final String LOG_TAG = "here_nlp";

    private final CallbackList listeners = new CallbackList();

    private final ArrayList<NlpPlace> waypoints = new ArrayList<NlpPlace>();

    private NlpPlace origin = null;

    /**
     * The last place given to addWaypoint: the leg's destination, which optimizeWaypoints keeps last.
     */
    private NlpPlace destination = null;

    private RouteOptions.Type routeType = Settings.s_defaultTransportType;

    private Route.TrafficPenaltyMode trafficPenaltyMode = Route.TrafficPenaltyMode.DISABLED;

    private RouteOptions.TransportMode transportMode = RouteOptions.TransportMode.CAR;

    private Route route = null;

    /**
     * The router of the calculation in progress; a result from any other router is dropped.
     */
    private CoreRouter router = null;

    /**
     * True while the origin, waypoints or options differ from what the route was calculated for.
     */
    private boolean dirty = true;

    public NlpRoute addListener(CallbackList.Callback listener) {
        listeners.addListener(listener);
        return this;
    }

    public void removeListener(CallbackList.Callback listener) {
        listeners.removeListener(listener);
    }

    public synchronized NlpRoute setRouteType(RouteOptions.Type type) {
        dirty |= routeType != type;
        routeType = type;
        return this;
    }

    public synchronized RouteOptions.Type getRouteType() {
        return routeType;
    }

    public synchronized NlpRoute setTrafficPenaltyMode(Route.TrafficPenaltyMode mode) {
        trafficPenaltyMode = mode;
        return this;
    }

    public synchronized Route.TrafficPenaltyMode getTrafficPenaltyMode() {
        return trafficPenaltyMode;
    }

    public synchronized NlpRoute setTransportMode(RouteOptions.TransportMode mode) {
        dirty |= transportMode != mode;
        transportMode = mode;
        return this;
    }

    public synchronized RouteOptions.TransportMode getTransportMode() {
        return transportMode;
    }

    public synchronized NlpRoute setOrigin(NlpPlace place) {
        dirty |= origin != place;
        origin = place;
        return this;
    }

    public synchronized NlpPlace getOrigin() {
        return origin;
    }

    public synchronized boolean isDirty() {
        return dirty;
    }

    /**
     * Adds a stop after the others; a place matching the current destination is not added again,
     * so a leg never leads from a place to itself.
     */
    public synchronized void addWaypoint(NlpPlace place) {
        if (place != null && (waypoints.isEmpty() || !getLastWaypoint().matches(place))) {
            waypoints.add(place);
            destination = place;
            dirty = true;
        }
    }

    /**
     * Adds a stop after the others, whatever it is.
     */
    public synchronized void appendWaypoint(NlpPlace place) {
        if (place != null) {
            waypoints.add(place);
            dirty = true;
        }
    }

    /**
     * Moves a stop to just before another one, e.g. a via before the destination; nothing happens
     * when either is null or not a stop of this route.
     */
    public synchronized void moveWaypoint(NlpPlace place, NlpPlace before) {
        if (place != null && before != null && place != before && waypoints.remove(place)) {
            int index = waypoints.indexOf(before);
            waypoints.add(index >= 0 ? index : waypoints.size(), place);
            dirty = true;
        }
    }

    /**
     * Orders the stops before the destination so that each one is the nearest remaining stop to the
     * one before it, starting from the origin; the destination stays last.
     */
    public synchronized void optimizeWaypoints() {
        if (origin == null || waypoints.size() < 2) {
            return;
        }
        ArrayList<NlpPlace> rest = new ArrayList<NlpPlace>(waypoints);
        boolean keepDestination = rest.remove(destination);
        waypoints.clear();
        GeoCoordinate from = origin.getCoordinate();
        while (!rest.isEmpty()) {
            NlpPlace nearest = rest.get(0);
            for (NlpPlace place : rest) {
                if (from.distanceTo(place.getCoordinate()) < from.distanceTo(nearest.getCoordinate())) {
                    nearest = place;
                }
            }
            rest.remove(nearest);
            waypoints.add(nearest);
            from = nearest.getCoordinate();
        }
        if (keepDestination) {
            waypoints.add(destination);
        }
        dirty = true;
    }

    /**
     * Drops a stop, e.g. one reached during guidance; the calculated route still fits the stops
     * left, so it is kept.
     */
    public synchronized boolean removeWaypoint(NlpPlace place) {
        return waypoints.remove(place);
    }

    /**
     * The live list of stops.
     */
    public synchronized ArrayList<NlpPlace> getWaypoints() {
        return waypoints;
    }

    public synchronized int getWaypointCount() {
        return waypoints.size();
    }

    /**
     * Null for an index out of range.
     */
    public synchronized NlpPlace getWaypointAt(int index) {
        return index >= 0 && index < waypoints.size() ? waypoints.get(index) : null;
    }

    public synchronized NlpPlace getLastWaypoint() {
        return waypoints.isEmpty() ? null : waypoints.get(waypoints.size() - 1);
    }

    /**
     * The candidate set the destination stands for: a finder holding just the last waypoint, or
     * null without one.
     */
    public PlaceFinder getLastWaypointSet() {
        return PlaceFinder.fromPlace(getLastWaypoint());
    }

    /**
     * Index of the first stop that matches one of the set's places, or -1.
     */
    public synchronized int findWaypointIndex(PlaceFinder set) {
        if (set != null) {
            for (int i = 0; i < waypoints.size(); i++) {
                for (NlpPlace place : set.getPlaces()) {
                    if (place.matches(waypoints.get(i))) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public boolean hasWaypoint(PlaceFinder set) {
        return findWaypointIndex(set) != -1;
    }

    /**
     * The destination's title, or null without stops.
     */
    public String getDestinationName() {
        NlpPlace destination = getLastWaypoint();
        return destination != null ? destination.getTitle() : null;
    }

    public synchronized Route getRoute() {
        return route;
    }

    public synchronized boolean hasRoute() {
        return route != null;
    }

    /**
     * A route calculated for exactly the current origin, stops and options.
     */
    public synchronized boolean isFixedRoute() {
        return route != null && !dirty;
    }

    public synchronized boolean matchesRoute(Route other) {
        return route != null && route.equals(other);
    }

    /**
     * Same origin, same stops in the same order (NlpPlace.matches) and same options.
     */
    public synchronized boolean isSameRoute(NlpRoute other) {
        if (other == this) {
            return true;
        }
        if (other == null || other.transportMode != transportMode || other.routeType != routeType
                || other.waypoints.size() != waypoints.size() || !samePlace(origin, other.origin)) {
            return false;
        }
        for (int i = 0; i < waypoints.size(); i++) {
            if (!samePlace(waypoints.get(i), other.waypoints.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Route length in metres up to the destination (Route.WHOLE_ROUTE or the last index); -1 without a
     * route or for an intermediate stop, whose distance is not known.
     */
    public synchronized long getDistanceToWaypoint(int index) {
        if (route == null) {
            return -1L;
        }
        return index == Route.WHOLE_ROUTE || index == waypoints.size() - 1 ? route.getLength() : -1L;
    }

    /**
     * Asks the router for a route from the origin through the stops; any calculation still running
     * is dropped. The listeners are told when the router answers.
     */
    public void calculateRoute(RouteOptions.TransportMode mode, RouteOptions.Type type) {
        final CoreRouter calculation = new CoreRouter();
        final RoutePlan plan = new RoutePlan();
        synchronized (this) {
            setTransportMode(mode);
            setRouteType(type);
            RouteOptions options = new RouteOptions();
            options.setTransportMode(mode);
            options.setRouteType(type);
            plan.setRouteOptions(options);
            if (origin != null) {
                plan.addWaypoint(new RouteWaypoint(origin.getCoordinate()));
            }
            for (NlpPlace place : waypoints) {
                plan.addWaypoint(new RouteWaypoint(place.getCoordinate()));
            }
            route = null;
            router = calculation;
        }
        calculation.calculateRoute(plan, new Router.Listener<List<RouteResult>, RoutingError>() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onCalculateRouteFinished(List<RouteResult> results, RoutingError error) {
                synchronized (NlpRoute.this) {
                    if (router != calculation) {
                        return;
                    }
                    router = null;
                    if (error == RoutingError.NONE && results != null && !results.isEmpty()) {
                        route = results.get(0).getRoute();
                        dirty = false;
                    }
                }
                listeners.notifyListeners(NlpRoute.this, error);
            }
        });
    }

    /**
     * The running calculation, if any, ends without telling the listeners.
     */
    public synchronized void cancelCalculation() {
        if (router != null) {
            router.cancel();
            router = null;
        }
    }

    public synchronized void logRouteDetails() {
        if (!NlpImpl.isLoggingEnabled()) {
            return;
        }
        Logger.info(LOG_TAG, ">> NlpRoute: " + transportMode + " " + routeType + (dirty ? " (dirty)" : ""));
        Logger.info(LOG_TAG, "    Origin:" + (origin != null ? origin.getTitle() : ""));
        for (NlpPlace place : waypoints) {
            Logger.info(LOG_TAG, "    Waypoint:" + place.getTitle() + " " + place.getCoordinate());
        }
        Logger.info(LOG_TAG, "    Length:" + (route != null ? route.getLength() + " m" : "no route"));
    }

    private static boolean samePlace(NlpPlace a, NlpPlace b) {
        return a == b || (a != null && a.matches(b));
    }
}

/*
 * Builds one NlpRoute for each start place, or for each pair of start and via place, starts their
 * calculations, and fires the completion listeners once every route has reported back through the
 * shared routeReadyCallback. Each instance adds itself at construction to the static
 * activeCalculations registry; leaving it, through deactivate, stop or cancelAll, makes calculate
 * refuse and pending callbacks be ignored. The setters set the dirty flag only when a value
 * differs from the previous route, and calculate runs only when that flag is set. The expected
 * order is construction, setters or setOrigin, then calculate.
 */
package com.nokia.maps.nlp;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.nlp.Intention;
import com.here.android.mpa.routing.Route;
import com.here.android.mpa.routing.RouteOptions;
import com.nokia.maps.CallbackList;
import com.nokia.maps.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RouteCalculation {

    private volatile boolean calculating = false;

    /**
     * Taken from the shared SequenceIds counter when the instance registers.
     */
    private int sequenceId = 0;
    /**
     * Candidate routes. Their order changes when sorted, and index 0 is used when nothing is
     * selected.
     */
    private final List<NlpRoute> routes = new ArrayList<NlpRoute>();

    /**
     * Passed to each new NlpRoute as its origin in addRouteSegment.
     */
    private NlpPlace segmentFilter = null;
    /**
     * Each of its places becomes the final new waypoint of one route. Its subject ranks the
     * results, and sortRoutes rebuilds its places in route order.
     */
    private PlaceFinder startPlan = null;
    private PlaceFinder viaPlan = null;
    private boolean preferFast = false;
    /**
     * Counts routes that have reported back. Completion fires when it reaches the size of routes,
     * and cancel resets it.
     */
    private int completedCount = 0;
    /**
     * Set by the setters and cleared by cancel. calculate refuses unless a setter changed
     * something since the last run.
     */
    private boolean dirty = false;
    /**
     * Route being continued. The setters compare against it, its waypoints are copied into each
     * new route, and it may be reused as the result.
     */
    private NlpRoute previousRoute = null;

    /**
     * -1 means no selection. getSelectedIndex then reports 0.
     */
    private int selectedIndex = -1;

    private RouteOptions.TransportMode transportMode = RouteOptions.TransportMode.CAR;
    private RouteOptions.Type routeType = Settings.s_defaultTransportType;
    private Route.TrafficPenaltyMode trafficPenaltyMode = Route.TrafficPenaltyMode.DISABLED;

    /**
     * Registry of live calculations. Every access locks the list itself.
     */
    private static volatile ArrayList<RouteCalculation> activeCalculations =
            new ArrayList<RouteCalculation>();

    final CallbackList completionListeners = new CallbackList();
    final CallbackList startListeners = new CallbackList();

    RouteCalculation() {
        registerInstance();
    }

    /**
     * Creates a new RouteCalculation based on a previous route,
     * reusing its origin and last waypoint set.
     *
     * @param route the previous route (may be null)
     */
    RouteCalculation(NlpRoute route) {
        registerInstance();
        if (route != null) {
            // Runs before previousRoute is assigned, so setSegmentFilter takes its previousRoute
            // == null branch and never calls matches on the still-null segmentFilter.
            setSegmentFilter(route.getOrigin());
            startPlan = route.getLastWaypointSet();
            previousRoute = route;
        }
    }

    /**
     * When the previous route already uses this type, nothing changes and dirty stays as it was.
     */
    public RouteCalculation setRouteType(RouteOptions.Type type) {
        if (previousRoute == null
                || previousRoute.getRouteType() != type) {
            this.routeType = type;
            dirty = true;
        }

        return this;
    }

    /**
     * Unlike the other setters, this one compares against its own field rather than the previous
     * route.
     */
    public RouteCalculation setPreferFast(boolean flag) {
        if (previousRoute == null || preferFast != flag) {
            this.preferFast = flag;
            dirty = true;
        }

        return this;
    }

    /**
     * A plan that is already a waypoint of the previous route is narrowed to that waypoint.
     * Otherwise it is narrowed to its selected place, if there is one, or else keeps all its
     * candidates, each of which yields its own route in calculate. A null plan changes nothing.
     */
    public RouteCalculation setViaPlan(PlaceFinder plan) {
        if (plan != null) {
            if (previousRoute != null
                    && previousRoute.hasWaypoint(plan)) {
                // Use waypoint on route
                this.viaPlan = PlaceFinder.fromPlace(previousRoute.getWaypointAt(
                        previousRoute.findWaypointIndex(plan)));
                dirty = true;
            } else {
                // New calculation set
                this.viaPlan = plan.hasSelection()
                        ? PlaceFinder.fromPlace(plan.getSelectedPlace())
                        : plan;
                dirty = true;
            }
        }

        return this;
    }

    /**
     * With a previous route, the filter is replaced only when the current one does not match the
     * new one.
     */
    public RouteCalculation setSegmentFilter(NlpPlace filter) {
        if (previousRoute == null
                || !segmentFilter.matches(filter)) {
            this.segmentFilter = filter;
            dirty = true;
        }

        return this;
    }

    /**
     * Sets the traffic penalty mode used for the calculation.
     *
     * @param mode - the criteria to calculate with
     */
    public RouteCalculation setTrafficPenaltyMode(Route.TrafficPenaltyMode mode) {
        if (previousRoute == null
                || previousRoute.getTrafficPenaltyMode() != mode) {
            this.trafficPenaltyMode = mode;
            dirty = true;
        }

        return this;
    }

    public RouteCalculation setTransportMode(RouteOptions.TransportMode mode) {
        if (previousRoute == null
                || previousRoute.getTransportMode() != mode) {
            this.transportMode = mode;
            dirty = true;
        }

        return this;
    }

    /**
     * ArrayList.add allows duplicates, so calling this twice needs two deactivate calls before
     * isInactive turns true, because remove drops only one occurrence.
     */
    public boolean activate() {
        synchronized (activeCalculations) {
            return activeCalculations.add(this);
        }
    }

    public synchronized void addRoute(NlpRoute route) {
        routes.add(route);
    }

    /**
     * Cancels every route in the list but leaves this instance in the registry. Clearing dirty
     * means calculate refuses until a setter runs again.
     */
    public synchronized void cancel() {
        CancelHandler.onCancel(this);

        calculating = true;
        for (NlpRoute iRoute : routes) {
            iRoute.cancelCalculation();
        }
        calculating = false;

        completedCount = 0;
        dirty = false;
    }

    /**
     * Afterwards every former instance is inactive, so its calculate returns false and its late
     * route callbacks are dropped.
     */
    public static void cancelAll() {
        ArrayList<RouteCalculation> cancelled;
        synchronized (activeCalculations) {
            // The registry is emptied in one step, and the calculations are cancelled after its
            // lock is released: calculate and route callbacks take the registry lock while
            // holding a calculation's lock, so taking them in the other order could deadlock.
            cancelled = new ArrayList<RouteCalculation>(activeCalculations);
            activeCalculations.clear();
        }
        for (RouteCalculation calc : cancelled) {
            calc.cancel();
        }
    }

    /**
     * An index out of range leaves the selection unchanged and returns null.
     */
    public NlpRoute selectRoute(int index) {
        NlpRoute selRoute = null;
        if (index >= 0 && index < routes.size()) {
            selectedIndex = index;
            selRoute = routes.get(selectedIndex);
        }

        return selRoute;
    }

    /**
     * With 3 routes and selection 2, USE_NEXT gives (2+1)%3 = 0, and USE_PREV from 0 wraps to 2.
     * With no selection the start index is 0, so USE_NEXT picks 1. Any other function returns null
     * and leaves the selection unchanged.
     */
    public synchronized NlpRoute selectRouteBy(Intention.Function fn) {
        NlpRoute route = null;
        if (hasValidRoute()) {
            int newSel = getSelectedIndex();

            // Determine index based on desired function
            switch (fn) {
            case USE_FIRST:
                newSel = 0;
                break;
            case USE_LAST:
                newSel = (routes.size() - 1);
                break;
            case USE_NEXT:
                newSel = ((newSel + 1) % routes.size());
                break;
            case USE_PREV:
                newSel = newSel - 1;
                if (newSel < 0) {
                    newSel = routes.size() - 1;
                }
                break;
            default:
                return route;
            }

            route = selectRoute(newSel);
        }

        return route;
    }

    public synchronized int getSelectedIndex() {
        return hasSelection() ? selectedIndex : 0;
    }

    /**
     * hasValidRoute checks only that some route has a result, so the route returned here may
     * itself lack one.
     */
    public synchronized NlpRoute getSelectedRoute() {
        return hasValidRoute() ? routes.get(getSelectedIndex()) : null;
    }

    public synchronized List<Route> getRoutes() {
        List<Route> list = new ArrayList<Route>();
        for (NlpRoute iRoute : routes) {
            list.add(iRoute.getRoute());
        }

        return list;
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller affect this
     * calculation.
     */
    public List<NlpRoute> getRouteWrappers() {
        return routes;
    }

    /**
     * True when startCalculation replaced the new routes with the previous route object.
     */
    public boolean isOriginalRoute() {
        boolean result = false;
        if (NlpUtils.isNlpSearchResultUsable(this)) {
            result = previousRoute == routes.get(0);
        }
        return result;
    }

    public boolean isInactive() {
        synchronized (activeCalculations) {
            return !activeCalculations.contains(this);
        }
    }

    public synchronized boolean isEmpty() {
        return routes.isEmpty();
    }

    public boolean hasValidRoute() {
        if (!routes.isEmpty()) {
            for (NlpRoute iRoute: routes) {
                if (iRoute.hasRoute()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Only leaves the registry. Route calculations already running continue, but
     * routeReadyCallback ignores their results.
     */
    public synchronized void stop() {
        deactivate();
    }

    public boolean deactivate() {
        synchronized (activeCalculations) {
            return activeCalculations.remove(this);
        }
    }

    public RouteCalculation addCompletionListener(CallbackList.Callback cb) {
        completionListeners.add(cb);
        return this;
    }

    public RouteCalculation addStartListener(CallbackList.Callback cb) {
        startListeners.add(cb);
        return this;
    }

    /**
     * Locks the routes list rather than this instance.
     */
    public int getRouteCount() {
        synchronized (routes) {
            return routes.size();
        }
    }

    /**
     * Routes with a result come before routes without one. Routes with a result are ordered by
     * straight-line distance from coord to their last waypoint, so destinations at 500 and 200 end
     * up with the 200 one first.
     */
    public void sortByDistance(final GeoCoordinate coord) {
        if (routes == null || coord == null || !coord.isValid()) {
            // No action required
            return;
        }

        synchronized (this) {
            Collections.sort(routes, new Comparator<NlpRoute>() {
    
                @Override
                public int compare(NlpRoute lhs, NlpRoute rhs) {
                    boolean lhsValid = lhs.hasRoute();
                    boolean rhsValid = rhs.hasRoute();
                    // Routes with a result come first, and closer destinations come earlier.
                    return lhsValid || rhsValid
                            ? lhsValid
                                    ? !rhsValid ? -1 :
                                        Double.compare(coord.distanceTo(lhs.getLastWaypoint().getCoordinate()),
                                                coord.distanceTo(rhs.getLastWaypoint().getCoordinate()))
                                    : 1
                            : 0;
                }
            });
        }

        logRoutes();
    }

    /**
     * Needs a pending change, an active registration, a usable segment filter and a start plan
     * with places. Otherwise it deregisters and returns false. Two start places and three usable
     * via places give six routes.
     */
    public synchronized boolean calculate() {
        if (!dirty || isInactive()
                || !NlpUtils.isNlpPlaceUsable(segmentFilter)
                || !NlpUtils.isNlpCandidateUsable(startPlan)
                || !startPlan.hasPlaces()) {
            // Stop call-flow immediately
            deactivate();
            return false;
        }

        // Clears the completion count and cancels older runs; their routes and selection are
        // dropped, so completion counts only the routes added below.
        cancel();
        // Cleared only after cancel, because cancel must still reach the old routes to stop them.
        routes.clear();
        selectedIndex = -1;

        for (NlpPlace iFirst : startPlan.getPlaces()) {
            if (NlpUtils.isNlpCandidateUsable(viaPlan)) {
                // Include a via in the route
                for (NlpPlace iVia : viaPlan.getPlaces()) {
                    addRouteSegment(iFirst, iVia);
                }
            } else {
                addRouteSegment(iFirst, null);
            }
        }

        startCalculation();
        return true;
    }

    boolean hasSelection() {
        return selectedIndex != -1;
    }

    /**
     * A null plan falls back to the previous route's last waypoint set without setting dirty. A
     * non-null plan is narrowed in the same way as in setViaPlan.
     */
    synchronized RouteCalculation setOrigin(PlaceFinder plan) {
        if (plan != null) {
            if (previousRoute != null
                    && previousRoute.hasWaypoint(plan)) {
                // Use waypoint on route
                startPlan = PlaceFinder.fromPlace(previousRoute.getWaypointAt(
                        previousRoute.findWaypointIndex(plan)));
                dirty = true;
            } else {
                // New calculation set
                startPlan = plan.hasSelection()
                            ? PlaceFinder.fromPlace(plan.getSelectedPlace())
                            : plan;
                dirty = true;
            }
        } else if (previousRoute != null) {
            startPlan = previousRoute.getLastWaypointSet();
        }

        return this;
    }

    /**
     * The route is added to the list before it is configured. Waypoints from the previous route
     * come first, then the start place, then the via place when there is one. preferFast hands the
     * waypoint order to the route's own optimization.
     */
    private void addRouteSegment(NlpPlace first, NlpPlace via) {
        NlpRoute route = new NlpRoute();
        routes.add(route);

        route.addListener(routeReadyCallback)
        .setRouteType(routeType)
        .setTrafficPenaltyMode(trafficPenaltyMode)
        .setTransportMode(transportMode)
        .setOrigin(segmentFilter);
        copyWaypoints(previousRoute, route);

        route.addWaypoint(first);
        if (via != null) {
            route.appendWaypoint(via);
        }

        if (preferFast) {
            // Allow waypoint optimization
            route.optimizeWaypoints();
        } else {
            route.moveWaypoint(via, first);
        }
    }

    /**
     * The loop is bounded by getWaypointCount rather than by the size of the returned list.
     */
    private void copyWaypoints(NlpRoute fromRoute, NlpRoute toRoute) {
        if (fromRoute != null && toRoute != null) {
            ArrayList<NlpPlace> wplist = fromRoute.getWaypoints();
            for (int i=0; i<fromRoute.getWaypointCount(); i++) {
                toRoute.addWaypoint(wplist.get(i));
            }
        }
    }

    /**
     * One callback is shared by all routes. With 3 routes, the third report triggers completion.
     * It deregisters before sorting, so any later report is dropped. It always returns false.
     */
    private final CallbackList.Callback routeReadyCallback = new CallbackList.Callback() {

        @Override
        public boolean onCallback(Object sender, Object data) {
            if (!isInactive()) {
                synchronized (RouteCalculation.this) {
                    completedCount++;

                    // Detach from the route that reported back
                    if (sender != null) {
                        ((NlpRoute) sender).removeListener(this);
                    }
                    if (completedCount == routes.size()) {
                        deactivate();
                        sortRoutes();
    
                        if (NlpUtils.isNlpRouteUsable(
                                getSelectedRoute())) {
                            getSelectedRoute().logRouteDetails();
                        }
                        completionListeners.fire(RouteCalculation.this, data);
                    }
                }
            }

            return false;
        }
    };

    private void registerInstance() {
        sequenceId = SequenceIds.counter.incrementAndGet();
        activate();
    }

    /**
     * When the only new route matches the previous route, the previous route object is reused. A
     * direct callback then completes at once with null data, and the start listeners are not fired
     * in that case.
     */
    private void startCalculation() {
        if (NlpUtils.isNlpRouteUsable(previousRoute)
                && routes.size() == 1
                && routes.get(0).isSameRoute(previousRoute)) {
            // Reuse the previous route
            routes.clear();
            routes.add(previousRoute);

            // Bypass route callback listener
            routeReadyCallback.onCallback(previousRoute, null);
        } else {
            Logger.debug("here_nlp", "*** Start routes calculation::");
            startListeners.fire(null, null);

            // Prepare and launch calculation(s)
            for (NlpRoute route : routes) {
                route.logRouteDetails();
                route.calculateRoute(transportMode, routeType);
            }
        }
    }

    private synchronized void logRoutes() {
        for (NlpRoute route : routes) {
            route.logRouteDetails();
        }
    }

    /**
     * After sorting, the start plan's places are rebuilt from each route's last waypoint, so they
     * follow the route order.
     */
    private void sortRoutes() {
        if (routes != null) {
            // Sort by subject match, then by distance
            synchronized (routes) {
                Collections.sort(routes, routeOrderComparator);
            }

            // Rebuild the start places in route order
            startPlan.getPlaces().clear();
            for (NlpRoute route : routes) {
                startPlan.addPlace(route.getLastWaypoint());
            }
        }
    }

    /**
     * Routes with a result come first. Among those, a smaller edit distance between the last
     * waypoint's subject and the start plan's subject wins, so 1 beats 3. On a tie, the shorter
     * whole-route distance wins, so 800 beats 1200, but only when the two differ and neither is
     * -1. Otherwise the routes compare equal.
     */
    private final Comparator<NlpRoute> routeOrderComparator = new Comparator<NlpRoute>() {

        @Override
        public int compare(NlpRoute lhs, NlpRoute rhs) {
            return compareRoutes(lhs, rhs);
        }

        public int compareRoutes(NlpRoute r1, NlpRoute r2) {
            int value;
            if (r1.hasRoute() || r2.hasRoute()) {
                if (!r1.hasRoute()) {
                    value = 1;
                } else if (!r2.hasRoute()) {
                    value = -1;
                } else {
                    int r1SubjDiff = NlpUtils.levenshteinDistance(
                            r1.getLastWaypoint().getSubject(),
                            startPlan.getSubject());
                    int r2SubjDiff = NlpUtils.levenshteinDistance(
                            r2.getLastWaypoint().getSubject(),
                            startPlan.getSubject());
    
                    if (r1SubjDiff < r2SubjDiff) {
                        value = -1;
                    } else if (r1SubjDiff > r2SubjDiff) {
                        value = 1;
                    // Use distance as last filter
                    } else if (r1.getDistanceToWaypoint(
                                    Route.WHOLE_ROUTE) != r2.getDistanceToWaypoint(
                                            Route.WHOLE_ROUTE)
                            && r1.getDistanceToWaypoint(
                                    Route.WHOLE_ROUTE) != -1L
                            && r2.getDistanceToWaypoint(
                                    Route.WHOLE_ROUTE) != -1L) {
                       if (r1.getDistanceToWaypoint(
                                    Route.WHOLE_ROUTE) < r2.getDistanceToWaypoint(
                                            Route.WHOLE_ROUTE)) {
                           value = -1;
                       } else {
                           value = 1;
                       }
                    } else {
                        value = 0;
                    }
                }
            } else {
                value = 0;
            }

            return value;
        }
    };
}

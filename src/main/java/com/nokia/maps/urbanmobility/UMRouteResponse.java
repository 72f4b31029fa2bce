package com.nokia.maps.urbanmobility;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.routing.RoutePlan;
import com.here.android.mpa.routing.UMRouteResult;
import com.here.android.mpa.urbanmobility.ErrorCode;
import com.here.transit.api.client.model.RouteInfo;
import com.here.transit.api.client.model.RouteResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The routes of one transit routing reply as results, each running between the plan's first two
 * waypoints, the ones the request was built from.
 */
public class UMRouteResponse {
    private final List<UMRouteResult> results;
    /**
     * Null unless the reply could not be used.
     */
    private ErrorCode errorCode;

    UMRouteResponse(final RoutePlan plan, final RouteResponse reply) {
        // Only waypoints 0 and 1 are read, so the plan needs at least two; any further ones are
        // ignored.
        final GeoCoordinate start = plan.getWaypoint(0).getOriginalPosition();
        final GeoCoordinate destination = plan.getWaypoint(1).getOriginalPosition();
        final List<RouteInfo> routes = reply.getRoutes();

        this.results = new ArrayList<UMRouteResult>(routes.size());
        // Every route shares this one start and destination.
        for (final RouteInfo route : routes) {
            this.results.add(UMRouteResultImpl.toUMRouteResult(new UMRouteResultImpl(new UMRouteImpl(start, destination, route))));
        }
    }

    public List<UMRouteResult> getResults() {
        return Collections.unmodifiableList(this.results);
    }

    public ErrorCode getErrorCode() {
        return this.errorCode;
    }

    /**
     * A non-null code makes TransitRequestBase report it through onError instead of the results.
     */
    public void setErrorCode(final ErrorCode errorCode) {
        this.errorCode = errorCode;
    }
}

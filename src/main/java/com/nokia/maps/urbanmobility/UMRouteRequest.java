/*
 * Builds a transit route request from a RoutePlan. The first two waypoints become origin and
 * destination. The plan's UMRouteOptions set the result count, filtering profile, park-and-ride,
 * transport types, transit and walking limits, and the departure or arrival time. Options left
 * unset, such as negative limits or no time type, are sent as null rather than as values.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.common.TransitType;
import com.here.android.mpa.routing.RouteOptions;
import com.here.android.mpa.routing.RoutePlan;
import com.here.android.mpa.routing.UMRouteOptions;
import com.here.android.mpa.urbanmobility.ParkAndRideRouteOptions;
import com.here.android.mpa.urbanmobility.RequestManager;
import com.here.android.mpa.urbanmobility.TransportType;
import com.here.transit.api.client.RouteRequest;
import com.here.transit.api.client.model.Coordinate;
import com.nokia.maps.RoutePlanImpl;

import java.util.Date;
import java.util.EnumSet;

public class UMRouteRequest extends UMRequest<RouteRequest> {
    public UMRouteRequest(final String appId, final String appCode, final String token, final RoutePlan routePlan, final RequestManager.ResponseListener<UMRouteResponse> listener) {
        // Only waypoints 0 and 1 are read, using their original positions.
        super(new RouteRequest(appId, appCode, token,
                new Coordinate(routePlan.getWaypoint(0).getOriginalPosition().getLatitude(), routePlan.getWaypoint(0).getOriginalPosition().getLongitude()),
                new Coordinate(routePlan.getWaypoint(1).getOriginalPosition().getLatitude(), routePlan.getWaypoint(1).getOriginalPosition().getLongitude())), routePlan, listener);

        final UMRouteOptions routeOptions = RoutePlanImpl.getImpl(routePlan).getUMRouteOptions();

        // Full detail and walk details are requested for every route request.
        this.request.setDetailLevel(RouteRequest.DetailLevel.ALL);
        this.request.setIncludeWalkDetails(true);

        this.request.setMaxResults(routeOptions.getRouteCount());
        this.request.setStrictResultCount(routeOptions.isStrictRouteCountEnabled());

        this.applyFilteringProfile(routeOptions);

        final ParkAndRideRouteOptions parkAndRideOptions = routeOptions.getParkAndRideRouteOptions();
        if (parkAndRideOptions != null) {
            this.request.setParkAndRideOptions(ParkAndRideMapper.toRequestOptions(parkAndRideOptions).build());
        }

        EnumSet<TransportType> allowedTransports = routeOptions.getAllowedTransports();

        // With no explicit set, start from every transport type, then remove each public transit
        // type the base options disallow (mapped through TransportTypeMapper) and the ferry type
        // when ferries are off. For example, with ferries off and all transit types allowed, the
        // result is every type except WATER_BOAT_OR_FERRYS.
        if (allowedTransports == null) {
            allowedTransports = EnumSet.allOf(TransportType.class);

            for (final TransitType transitType : TransitType.values()) {
                if (!routeOptions.isPublicTransportTypeAllowed(transitType)) {
                    allowedTransports.remove(TransportTypeMapper.toTransportType(transitType));
                }
            }

            if (!routeOptions.areFerriesAllowed()) {
                allowedTransports.remove(TransportType.WATER_BOAT_OR_FERRYS);
            }
        }

        this.request.setTransportTypes(TransportTypeMapper.toRequestTransportTypes(allowedTransports));
        // Transit options are mapped only when present; otherwise null is sent.
        this.request.setTransitOptions((routeOptions.getTransitOptions() != null) ? TransitOptionsMapper.toRequestTransitOptions(routeOptions.getTransitOptions()).build() : null);
        this.request.setWalkTimeMultiplier(CoordinateUtils.toWalkTimeMultiplier(routeOptions.getTransitWalkTimeMultiplier()));

        // A negative walk distance or maximum number of changes means no limit and is sent as
        // null; 0 is a real limit and is passed through.
        this.request.setMaxWalkDistance(routeOptions.getTransitWalkMaxDistance() < 0 ? null : routeOptions.getTransitWalkMaxDistance());
        this.request.setMaxChanges(routeOptions.getTransitMaximumChanges() < 0 ? null : routeOptions.getTransitMaximumChanges());

        final Date date = new Date();
        // The same Date object given to getTime is then sent as the request time.
        final RouteOptions.TimeType timeType = routeOptions.getTime(date);

        this.request.setTime(date);
        // True for an arrival time, false for any other time type, and null when the options give
        // no time type.
        this.request.setArrival(timeType != null ? RouteOptions.TimeType.ARRIVAL == timeType : null);
    }

    @Override
    public void setMaxResults(final int maxNum) {
        // Replaces the result count taken from the route options in the constructor.
        this.request.setMaxResults(maxNum);
    }

    private void applyFilteringProfile(final UMRouteOptions routeOptions) {
        final UMRouteOptions.FilteringProfile filteringProfile = routeOptions.getFilteringProfile();

        // Only RESTRICTED changes the request; DEFAULT and any other value leave the request's own
        // filtering profile untouched.
        switch (filteringProfile) {
            case RESTRICTED:
                this.request.setFilteringProfile(RouteRequest.FilteringProfile.RESTRICTED);
                break;

            case DEFAULT:
            default:
                break;
        }
    }
}

// Stand-in for the transit route API's route request (answered by RequestHandler).
package com.here.transit.api.client;

import com.here.transit.api.client.model.Coordinate;
import com.here.transit.sdk.core.model.TransportMode;

import java.util.Date;
import java.util.EnumSet;

public class RouteRequest {
    public enum DetailLevel { BASIC, ALL }

    public enum FilteringProfile { DEFAULT, RESTRICTED }

    final Coordinate from;
    final Coordinate to;
    DetailLevel detailLevel = DetailLevel.BASIC;
    boolean includeWalkDetails;
    int maxResults = 1;
    EnumSet<TransportMode> transportTypes;
    TransitRequestOptions transitOptions;
    Double walkTimeMultiplier;
    Integer maxWalkDistance;
    Date time;
    Boolean arrival;

    /** The credentials are not checked by the stand-in service. */
    public RouteRequest(String appId, String appCode, String token, Coordinate from, Coordinate to) {
        this.from = from;
        this.to = to;
    }

    /** Stops always carry their details here. */
    public void setIncludeDepartureDetails(boolean include) {
    }

    public void setIncludeArrivalDetails(boolean include) {
    }

    /** ALL adds section shapes and intermediate stops. */
    public void setDetailLevel(DetailLevel level) {
        detailLevel = level;
    }

    /** Adds maneuvers to walk sections. */
    public void setIncludeWalkDetails(boolean include) {
        includeWalkDetails = include;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    /** The stand-in returns at most maxResults routes either way. */
    public void setStrictResultCount(boolean strict) {
    }

    /** Routes here always start on foot: park and ride is not planned. */
    public void setParkAndRideOptions(ParkAndRideOptions options) {
    }

    public void setTransportTypes(EnumSet<TransportMode> types) {
        transportTypes = types;
    }

    public void setTransitOptions(TransitRequestOptions options) {
        transitOptions = options;
    }

    /** Null means 1. */
    public void setWalkTimeMultiplier(Double multiplier) {
        walkTimeMultiplier = multiplier;
    }

    /** Metres; null means the service's default. */
    public void setMaxWalkDistance(Integer metres) {
        maxWalkDistance = metres;
    }

    /** Every route here has at most one ride, so no limit can cut it. */
    public void setMaxChanges(Integer changes) {
    }

    public void setTime(Date time) {
        this.time = time;
    }

    /** True: the time is the latest arrival; otherwise the earliest departure. */
    public void setArrival(Boolean arrival) {
        this.arrival = arrival;
    }

    /** Every line here has full timetable data, so both profiles give the same routes. */
    public void setFilteringProfile(FilteringProfile profile) {
    }
}

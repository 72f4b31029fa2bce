// Stand-in for the transit SDK's multi-board request (answered by ServiceEndpoint.multiBoard()).
package com.here.transit.sdk.core;

import com.here.transit.sdk.core.model.CoordinateModel;
import com.here.transit.sdk.core.model.TransportMode;

import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

public class MultiBoardCoreRequest {
    CoordinateModel coordinate;
    Set<String> stationIds;
    int start;
    Date date;
    boolean realTime;
    EnumSet<TransportMode> transportTypes;
    int limit = 10;
    int offset;

    /** The credentials are not checked by the stand-in service. */
    public MultiBoardCoreRequest(String appId, String appCode, String hereToken, CoordinateModel coordinate) {
        this.coordinate = coordinate;
    }

    public MultiBoardCoreRequest(String appId, String appCode, String hereToken, Set<String> stationIds) {
        this.stationIds = stationIds;
    }

    /** Index of the first station returned. */
    public void setStart(int start) {
        this.start = start;
    }

    /** Departures leave at or after this time; null means now. */
    public void setDate(Date date) {
        this.date = date;
    }

    public void setRealTime(boolean realTime) {
        this.realTime = realTime;
    }

    /** Null means every mode. */
    public void setTransportTypes(EnumSet<TransportMode> transportTypes) {
        this.transportTypes = transportTypes;
    }

    /** Departures per station. */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /** Departures skipped at each station before the limit counts. */
    public void setOffset(int offset) {
        this.offset = offset;
    }
}

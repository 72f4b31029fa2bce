// Stand-in for the transit SDK's station with its departure board; it shares the route API's station and
// departure types.
package com.here.transit.sdk.core.model;

import com.here.transit.api.client.model.DepartureInfo;
import com.here.transit.api.client.model.StationInfo;

import java.util.ArrayList;
import java.util.List;

public class StationBoardModel {
    public StationInfo station;
    private final List<DepartureInfo> departures = new ArrayList<>();

    public List<DepartureInfo> getDepartures() {
        return departures;
    }
}

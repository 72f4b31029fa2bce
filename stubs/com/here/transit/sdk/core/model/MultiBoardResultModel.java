// Stand-in for the transit SDK's multi-board result.
package com.here.transit.sdk.core.model;

import java.util.ArrayList;
import java.util.List;

public class MultiBoardResultModel {
    private final List<StationBoardModel> stations = new ArrayList<>();
    private final List<TransportModel> transports = new ArrayList<>();

    public List<StationBoardModel> getStations() {
        return stations;
    }

    public List<TransportModel> getTransports() {
        return transports;
    }
}

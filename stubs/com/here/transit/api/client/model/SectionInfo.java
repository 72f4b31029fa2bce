// Stand-in for the transit route API's route section (one walk or one ride); its links are the SDK's.
package com.here.transit.api.client.model;

import com.here.transit.sdk.core.model.LinkModel;
import com.here.transit.sdk.core.model.TransportMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class SectionInfo {
    public Optional<String> name = Optional.empty();
    public ArrivalInfo arrival;
    public DepartureInfo departure;
    public Optional<ShapeInfo> shape = Optional.empty();
    /** Empty for a walk. */
    public Optional<TransportMode> transportType = Optional.empty();
    /** Metres. */
    public int length;
    /** Seconds. */
    public long duration;
    public Optional<FareInfo> toll = Optional.empty();
    private final List<FareInfo> fares = new ArrayList<>();
    private final List<IntermediateStopInfo> intermediateStops = new ArrayList<>();
    private final List<ManeuverInfo> maneuvers = new ArrayList<>();
    private final List<LinkModel> links = new ArrayList<>();
    private final List<AlertInfo> alerts = new ArrayList<>();

    public List<FareInfo> getFares() {
        return fares;
    }

    public List<IntermediateStopInfo> getIntermediateStops() {
        return intermediateStops;
    }

    public List<ManeuverInfo> getManeuvers() {
        return maneuvers;
    }

    public List<LinkModel> getLinks() {
        return links;
    }

    public List<AlertInfo> getAlerts() {
        return alerts;
    }
}

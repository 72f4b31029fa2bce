// Stand-in for the transit route API's route.
package com.here.transit.api.client.model;

import java.util.ArrayList;
import java.util.List;

public class RouteInfo {
    public DepartureInfo departure;
    public ArrivalInfo arrival;
    /** Metres. */
    public int length;
    private final List<SectionInfo> sections = new ArrayList<>();
    private final List<FareInfo> fares = new ArrayList<>();

    public List<SectionInfo> getSections() {
        return sections;
    }

    /** The tariffs of the whole route. */
    public List<FareInfo> getFares() {
        return fares;
    }
}

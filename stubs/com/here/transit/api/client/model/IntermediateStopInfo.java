// Stand-in for the transit route API's stop passed on the way.
package com.here.transit.api.client.model;

public class IntermediateStopInfo {
    public StationInfo station;
}

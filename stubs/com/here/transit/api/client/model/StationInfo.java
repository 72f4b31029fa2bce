// Stand-in for the transit route API's station.
package com.here.transit.api.client.model;

public class StationInfo extends PlaceInfo {
    public String id;
}

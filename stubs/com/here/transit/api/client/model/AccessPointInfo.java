// Stand-in for the transit route API's station access point (an entrance).
package com.here.transit.api.client.model;

public class AccessPointInfo {
    public Coordinate coordinate;
}

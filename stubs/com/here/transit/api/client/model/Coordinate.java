// Stand-in for the transit route API's coordinate.
package com.here.transit.api.client.model;

public class Coordinate {
    public final double latitude;
    public final double longitude;

    public Coordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

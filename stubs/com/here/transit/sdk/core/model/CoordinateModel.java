// Stand-in for the transit SDK's coordinate model.
package com.here.transit.sdk.core.model;

public class CoordinateModel {
    public final double latitude;
    public final double longitude;

    public CoordinateModel(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

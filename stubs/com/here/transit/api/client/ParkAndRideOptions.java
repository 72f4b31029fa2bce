// Stand-in for the transit route API's park-and-ride options.
package com.here.transit.api.client;

public class ParkAndRideOptions {
    public final Integer maxDrivingDistance;

    private ParkAndRideOptions(Builder builder) {
        maxDrivingDistance = builder.maxDrivingDistance;
    }

    public static class Builder {
        private Integer maxDrivingDistance;

        public Builder setMaxDrivingDistance(Integer metres) {
            maxDrivingDistance = metres;
            return this;
        }

        public ParkAndRideOptions build() {
            return new ParkAndRideOptions(this);
        }
    }
}

// Stand-in for the transit route API's park-and-ride options.
package com.here.transit.api.client;

public class ParkAndRideOptions {
    private ParkAndRideOptions(Builder builder) {
    }

    public static class Builder {
        public Builder setMaxDrivingDistance(Integer metres) {
            return this;
        }

        public ParkAndRideOptions build() {
            return new ParkAndRideOptions(this);
        }
    }
}

package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.ParkAndRideRouteOptions;
import com.here.transit.api.client.ParkAndRideOptions;

/**
 * Builds the request's park-and-ride options from the public ones.
 */
class ParkAndRideMapper {
    /**
     * Only the driving distance is carried over; zero is kept, as only values below 0 become null.
     */
    static ParkAndRideOptions.Builder toRequestOptions(ParkAndRideRouteOptions options) {
        // A negative driving distance is unset and sent as null, leaving the server's default.
        final int maxDrivingDistance = options.getMaxDrivingDistance();
        return new ParkAndRideOptions.Builder().setMaxDrivingDistance(maxDrivingDistance < 0 ? null : maxDrivingDistance);
    }
}

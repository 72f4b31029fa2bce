package com.nokia.maps.urbanmobility;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.transit.sdk.core.model.CoordinateModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversions between the transit models' values and the map's.
 */
class CoordinateUtils {
    static List<GeoCoordinate> toGeoCoordinates(List<CoordinateModel> coordinates) {
        final List<GeoCoordinate> result = new ArrayList<GeoCoordinate>(coordinates.size());
        for (final CoordinateModel coordinate : coordinates) {
            result.add(new GeoCoordinate(coordinate.latitude, coordinate.longitude));
        }
        return result;
    }

    /**
     * Only latitude and longitude count; points differing in altitude alone are the same place.
     */
    static boolean areDistinct(GeoCoordinate first, GeoCoordinate second) {
        return first.getLatitude() != second.getLatitude() || first.getLongitude() != second.getLongitude();
    }

    /**
     * Goes through the float's decimal form so that 1.2f is sent as 1.2; a multiplier that is not
     * positive is sent as null, leaving the server's default.
     */
    static Double toWalkTimeMultiplier(float multiplier) {
        return multiplier > 0 ? Double.valueOf(Float.toString(multiplier)) : null;
    }
}

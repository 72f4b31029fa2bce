package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.TransitOptions;
import com.here.transit.api.client.TransitRequestOptions;

/**
 * Builds the request's transit options from the public ones.
 */
class TransitOptionsMapper {
    /**
     * Only the excluded operators are carried over into the returned builder.
     */
    static TransitRequestOptions.Builder toRequestTransitOptions(TransitOptions options) {
        return new TransitRequestOptions.Builder().setExcludedOperators(options.getExcludedOperators());
    }
}

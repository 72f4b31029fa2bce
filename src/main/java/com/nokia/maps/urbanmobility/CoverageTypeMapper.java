package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.CoverageType;
import com.here.transit.sdk.core.model.CoverageLevel;

/**
 * Maps the transit SDK's coverage level to the public coverage type; both name their constants
 * alike.
 */
class CoverageTypeMapper {
    static CoverageType toCoverageType(CoverageLevel level) {
        return CoverageType.valueOf(level.name());
    }
}

package com.nokia.maps.urbanmobility;

import com.here.android.mpa.common.TransitType;
import com.here.android.mpa.urbanmobility.TransportType;
import com.here.transit.sdk.core.model.TransportMode;

import java.util.EnumSet;

/**
 * Maps between the public transport types, the routing transit types and the transit service's
 * transport modes; the modes name their constants like TransportType, which alone has UNKNOWN.
 */
class TransportTypeMapper {
    /**
     * Same result as toRequestTransportTypes; both go through toModes.
     */
    static EnumSet<TransportMode> toCoreTransportTypes(EnumSet<TransportType> types) {
        return toModes(types);
    }

    static EnumSet<TransportMode> toRequestTransportTypes(EnumSet<TransportType> types) {
        return toModes(types);
    }

    static TransportType toTransportType(TransportMode mode) {
        // valueOf throws IllegalArgumentException if TransportType has no constant of the mode's
        // name.
        return TransportType.valueOf(mode.name());
    }

    /**
     * Several transit types fall into one transport type; those without one give UNKNOWN.
     */
    static TransportType toTransportType(TransitType type) {
        switch (type) {
            case BUS_PUBLIC:
            case BUS_TOURISTIC:
            case BUS_INTERCITY:
            case BUS_EXPRESS:
                return TransportType.BUS;
            case RAIL_METRO:
                return TransportType.SUBWAY;
            case RAIL_LIGHT:
                return TransportType.TRAM;
            case RAIL_REGIONAL:
                return TransportType.CITY_TRAIN;
            case TRAIN_REGIONAL:
                return TransportType.REGIONAL_TRAIN;
            case TRAIN_INTERCITY:
                return TransportType.INTERCITY_TRAIN;
            case TRAIN_HIGH_SPEED:
                return TransportType.HIGH_SPEED_TRAIN;
            case AERIAL:
                return TransportType.AERIAL_LIFT;
            case WATER:
                return TransportType.WATER_BOAT_OR_FERRYS;
            // Every transit type not listed above lands here.
            default:
                return TransportType.UNKNOWN;
        }
    }

    /**
     * Null stays null (every mode); UNKNOWN has no mode and is left out.
     */
    private static EnumSet<TransportMode> toModes(EnumSet<TransportType> types) {
        if (types == null) {
            return null;
        }

        // A new set, so the caller's set is never changed; an empty input gives an empty set, not
        // null.
        final EnumSet<TransportMode> modes = EnumSet.noneOf(TransportMode.class);
        for (final TransportType type : types) {
            if (type != TransportType.UNKNOWN) {
                // Throws IllegalArgumentException for a type other than UNKNOWN without a mode of
                // the same name.
                modes.add(TransportMode.valueOf(type.name()));
            }
        }
        return modes;
    }
}

// Stand-in for the transit SDK's transport mode (same names as the public TransportType, less UNKNOWN).
package com.here.transit.sdk.core.model;

public enum TransportMode {
    HIGH_SPEED_TRAIN, INTERCITY_TRAIN, REGIONAL_TRAIN, CITY_TRAIN, SUBWAY, TRAM, BUS, WATER_BOAT_OR_FERRYS, AERIAL_LIFT
}

// Stand-in for the map library's public transport type (UNKNOWN when the service gives none).
package com.here.android.mpa.urbanmobility;

public enum TransportType {
    HIGH_SPEED_TRAIN, INTERCITY_TRAIN, REGIONAL_TRAIN, CITY_TRAIN, SUBWAY, TRAM, BUS, WATER_BOAT_OR_FERRYS, AERIAL_LIFT, UNKNOWN
}

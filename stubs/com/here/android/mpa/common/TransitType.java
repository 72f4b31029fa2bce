// Stand-in for the map library's common enum TransitType: kinds of public transport a route may use.
package com.here.android.mpa.common;

public enum TransitType {
    BUS_PUBLIC, BUS_TOURISTIC, BUS_INTERCITY, BUS_EXPRESS, RAIL_METRO, RAIL_LIGHT, RAIL_REGIONAL,
    TRAIN_REGIONAL, TRAIN_INTERCITY, TRAIN_HIGH_SPEED, AERIAL, WATER
}

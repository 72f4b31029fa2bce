/*
 * Wraps one stop of a ride as a public Station that StationImpl builds from the stop's station
 * data, and hands the stop out as the public IntermediateStop through the factory set by
 * setFactory.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.IntermediateStop;
import com.here.android.mpa.urbanmobility.Station;
import com.here.transit.api.client.model.IntermediateStopInfo;
import com.nokia.maps.ClassInitializer;
import com.nokia.maps.FactoryAccessor;

/**
 * A station a ride passes.
 */
public class IntermediateStopImpl {
    static {
        ClassInitializer.initialize(IntermediateStop.class);
    }

    IntermediateStopImpl(IntermediateStopInfo data) {
        station = StationImpl.createStation(new StationImpl(data.station));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // Two stops are equal when their Station objects are equal; hashCode uses the same
        // Station, so the two stay consistent.
        return station.equals(((IntermediateStopImpl) o).station);
    }

    @Override
    public int hashCode() {
        return station.hashCode();
    }

    private Station station;

    private static FactoryAccessor<IntermediateStop, IntermediateStopImpl> factory;
    public static void setFactory(FactoryAccessor<IntermediateStop, IntermediateStopImpl> factory) {
        IntermediateStopImpl.factory = factory;
    }
    static IntermediateStop createIntermediateStop(IntermediateStopImpl stop) {
        // Null in, null out.
        return (stop != null) ? factory.create(stop) : null;
    }
}

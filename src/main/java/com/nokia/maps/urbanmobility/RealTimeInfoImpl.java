/*
 * Keeps the optional expected time of a RealTimeStatusInfo as a Date that is null when absent and
 * compares and hashes by that Date alone; createRealTimeInfo passes it out as the public
 * RealTimeInfo through the factory from setFactory.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.RealTimeInfo;
import com.here.transit.api.client.model.RealTimeStatusInfo;
import com.nokia.maps.ClassInitializer;
import com.nokia.maps.FactoryAccessor;

import java.util.Date;

/**
 * Real-time state of one stop time: the expected time, if the service knows it.
 */
public class RealTimeInfoImpl {
    static {
        ClassInitializer.initialize(RealTimeInfo.class);
    }

    RealTimeInfoImpl(RealTimeStatusInfo data) {
        // An empty time is stored as null, so equals and hashCode test for null before using the
        // Date.
        time = data.time.orElse(null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RealTimeInfoImpl that = (RealTimeInfoImpl) o;

        return (time != null) ? time.equals(that.time) : that.time == null;
    }

    @Override
    public int hashCode() {
        // Instances without a time all hash to 0 and are all equal.
        return (time != null) ? time.hashCode() : 0;
    }

    private Date time;

    private static FactoryAccessor<RealTimeInfo, RealTimeInfoImpl> factory;
    public static void setFactory(FactoryAccessor<RealTimeInfo, RealTimeInfoImpl> factory) {
        RealTimeInfoImpl.factory = factory;
    }
    static RealTimeInfo createRealTimeInfo(RealTimeInfoImpl realTimeInfo) {
        return (realTimeInfo != null) ? factory.create(realTimeInfo) : null;
    }
}

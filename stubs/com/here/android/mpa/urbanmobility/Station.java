// Stand-in for the map library's public transit type Station: a transit station; wraps the project's StationImpl.
package com.here.android.mpa.urbanmobility;

import com.nokia.maps.urbanmobility.StationImpl;

public class Station extends Place {
    static {
        StationImpl.setStationFactory(Station::new);
    }

    protected Station(StationImpl impl) {
        super(impl);
    }
}

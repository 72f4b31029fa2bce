// Stands in for the map library's reverse geocoding request (com.here.android.mpa.search.ReverseGeocodeRequest2).
package com.here.android.mpa.search;

import com.here.android.mpa.common.GeoCoordinate;

public class ReverseGeocodeRequest2 {

    private final GeoCoordinate m_coordinate;
    private volatile boolean m_cancelled = false;

    public ReverseGeocodeRequest2(GeoCoordinate coordinate) {
        m_coordinate = coordinate;
    }

    /**
     * Starts the lookup and returns NONE, or INVALID_PARAMETERS without a listener or a valid
     * coordinate; the Location with the address of the places-file entry nearest the coordinate
     * reaches the listener on a background thread unless cancel() comes first.
     */
    public ErrorCode execute(final ResultListener<Location> listener) {
        if (listener == null || m_coordinate == null || !m_coordinate.isValid()) {
            return ErrorCode.INVALID_PARAMETERS;
        }
        PlaceStore.start(new Runnable() {
            @Override
            public void run() {
                Location location = new Location(PlaceStore.address(PlaceStore.nearest(m_coordinate)));
                if (!m_cancelled) {
                    listener.onCompleted(location, ErrorCode.NONE);
                }
            }
        });
        return ErrorCode.NONE;
    }

    public void cancel() {
        m_cancelled = true;
    }
}

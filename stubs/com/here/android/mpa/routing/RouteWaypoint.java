// Stand-in for the map library's routing type RouteWaypoint: a point a route passes.
package com.here.android.mpa.routing;

import com.here.android.mpa.common.GeoCoordinate;

public class RouteWaypoint {
    private final GeoCoordinate m_position;

    public RouteWaypoint(GeoCoordinate position) {
        m_position = position;
    }

    public GeoCoordinate getOriginalPosition() {
        return m_position;
    }

    /** The point routes are run to; routes run in straight lines here, so the given one. */
    public GeoCoordinate getNavigablePosition() {
        return m_position;
    }
}

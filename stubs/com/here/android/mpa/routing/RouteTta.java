// Stand-in for the map library's routing type RouteTta: a travel time.
package com.here.android.mpa.routing;

public class RouteTta {
    private final int m_duration;

    /** duration in seconds. */
    public RouteTta(int duration) {
        m_duration = duration;
    }

    public int getDuration() {
        return m_duration;
    }
}

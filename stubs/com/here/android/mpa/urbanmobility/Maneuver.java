// Stand-in for the map library's public transit type Maneuver: one walk instruction; wraps the project's ManeuverData.
package com.here.android.mpa.urbanmobility;

import com.nokia.maps.urbanmobility.ManeuverData;

public class Maneuver {
    static {
        ManeuverData.setFactory(Maneuver::new);
    }

    private final ManeuverData m_impl;

    protected Maneuver(ManeuverData impl) {
        m_impl = impl;
    }

    /** Same order as the transit service's actions (mapped by ordinal). */
    public enum Action {
        UNDEFINED, DEPART, DEPART_AIRPORT, ARRIVE, ARRIVE_AIRPORT, ARRIVE_LEFT, ARRIVE_RIGHT, LEFT_LOOP, LEFT_UTURN,
        SHARP_LEFT_TURN, LEFT_TURN, SLIGHT_LEFT_TURN, CONTINUE, SLIGHT_RIGHT_TURN, RIGHT_TURN, SHARP_RIGHT_TURN,
        RIGHT_UTURN, RIGHT_LOOP, LEFT_EXIT, RIGHT_EXIT, LEFT_RAMP, RIGHT_RAMP, LEFT_FORK, MIDDLE_FORK, RIGHT_FORK,
        LEFT_MERGE, RIGHT_MERGE, NAME_CHANGE, TRAFFIC_CIRCLE, FERRY,
        LEFT_ROUNDABOUT_EXIT_1, LEFT_ROUNDABOUT_EXIT_2, LEFT_ROUNDABOUT_EXIT_3, LEFT_ROUNDABOUT_EXIT_4,
        LEFT_ROUNDABOUT_EXIT_5, LEFT_ROUNDABOUT_EXIT_6, LEFT_ROUNDABOUT_EXIT_7, LEFT_ROUNDABOUT_EXIT_8,
        LEFT_ROUNDABOUT_EXIT_9, LEFT_ROUNDABOUT_EXIT_10, LEFT_ROUNDABOUT_EXIT_11, LEFT_ROUNDABOUT_EXIT_12,
        RIGHT_ROUNDABOUT_EXIT_1, RIGHT_ROUNDABOUT_EXIT_2, RIGHT_ROUNDABOUT_EXIT_3, RIGHT_ROUNDABOUT_EXIT_4,
        RIGHT_ROUNDABOUT_EXIT_5, RIGHT_ROUNDABOUT_EXIT_6, RIGHT_ROUNDABOUT_EXIT_7, RIGHT_ROUNDABOUT_EXIT_8,
        RIGHT_ROUNDABOUT_EXIT_9, RIGHT_ROUNDABOUT_EXIT_10, RIGHT_ROUNDABOUT_EXIT_11, RIGHT_ROUNDABOUT_EXIT_12,
        ENTER, CHANGE, LEAVE
    }

    /** Same order as the transit service's directions (mapped by ordinal). */
    public enum Direction {
        UNDEFINED, FORWARD, RIGHT, LEFT, BEAR_RIGHT, LIGHT_RIGHT, HARD_RIGHT, UTURN_RIGHT, UTURN_LEFT, HARD_LEFT,
        LIGHT_LEFT, BEAR_LEFT
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Maneuver && m_impl.equals(((Maneuver) o).m_impl);
    }

    @Override
    public int hashCode() {
        return m_impl.hashCode();
    }
}

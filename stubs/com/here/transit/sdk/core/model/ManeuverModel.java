// Stand-in for the transit SDK's maneuver model (a walk instruction).
package com.here.transit.sdk.core.model;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

public class ManeuverModel {
    /** Same order as the public Maneuver.Action (mapped by ordinal). */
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

    /** Same order as the public Maneuver.Direction (mapped by ordinal). */
    public enum Direction {
        UNDEFINED, FORWARD, RIGHT, LEFT, BEAR_RIGHT, LIGHT_RIGHT, HARD_RIGHT, UTURN_RIGHT, UTURN_LEFT, HARD_LEFT,
        LIGHT_LEFT, BEAR_LEFT
    }

    public Action action;
    public Direction direction;
    public String name;
    public List<CoordinateModel> geometry = new ArrayList<>();
    public Optional<String> instruction = Optional.absent();
    public Optional<String> nextRoadName = Optional.absent();
    /** Metres. */
    public long distance;
    public Optional<Integer> exitNumber = Optional.absent();
}

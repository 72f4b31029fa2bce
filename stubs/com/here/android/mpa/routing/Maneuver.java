// Stand-in for the map library's routing type Maneuver: what to do at a point of a route.
package com.here.android.mpa.routing;

import com.here.android.mpa.common.GeoCoordinate;

public class Maneuver {
    /**
     * Only two actions here; the library's Action has more kinds, such as JUNCTION, ROUNDABOUT and
     * UTURN.
     */
    public enum Action { STOPOVER, END }

    public enum Turn {
        UNDEFINED, NO_TURN, KEEP_MIDDLE, KEEP_RIGHT, LIGHT_RIGHT, QUITE_RIGHT, HEAVY_RIGHT, KEEP_LEFT, LIGHT_LEFT,
        QUITE_LEFT, HEAVY_LEFT, RETURN, ROUNDABOUT_1, ROUNDABOUT_2, ROUNDABOUT_3, ROUNDABOUT_4, ROUNDABOUT_5,
        ROUNDABOUT_6, ROUNDABOUT_7, ROUNDABOUT_8, ROUNDABOUT_9, ROUNDABOUT_10, ROUNDABOUT_11, ROUNDABOUT_12
    }

    private final GeoCoordinate m_coordinate;
    private final Action m_action;
    private final Turn m_turn;
    private final int m_angle;
    private final String m_nextRoadName;
    private final String m_nextRoadNumber;
    private final int m_distanceFromStart;

    /**
     * angle: the turn relative to the way travelled, 180 plus the change of heading (degrees, clockwise
     * positive): 180 is straight on, 90 a left turn, 270 a right turn; distance in metres.
     */
    public Maneuver(GeoCoordinate coordinate, Action action, Turn turn, int angle, String nextRoadName,
            String nextRoadNumber, int distanceFromStart) {
        m_coordinate = coordinate;
        m_action = action;
        m_turn = turn;
        m_angle = angle;
        m_nextRoadName = nextRoadName;
        m_nextRoadNumber = nextRoadNumber;
        m_distanceFromStart = distanceFromStart;
    }

    public GeoCoordinate getCoordinate() {
        return m_coordinate;
    }

    public Action getAction() {
        return m_action;
    }

    public Turn getTurn() {
        return m_turn;
    }

    public int getAngle() {
        return m_angle;
    }

    public String getNextRoadName() {
        return m_nextRoadName;
    }

    public String getNextRoadNumber() {
        return m_nextRoadNumber;
    }

    public int getDistanceFromStart() {
        return m_distanceFromStart;
    }
}

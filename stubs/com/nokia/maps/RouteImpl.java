// Stand-in for the map engine's internal RouteImpl: a route through a plan's waypoints in straight lines,
// with its length, box, geometry and a maneuver at each waypoint after the start.
package com.nokia.maps;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.routing.Maneuver;
import com.here.android.mpa.routing.Route;
import com.here.android.mpa.routing.RouteOptions;
import com.here.android.mpa.routing.RoutePlan;
import com.here.android.mpa.routing.RouteTta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteImpl {
    private static ObjectCache<Route, RouteImpl> s_cache;
    private static FactoryAccessor<Route, RouteImpl> s_factory;

    static {
        ClassInitializer.initialize(Route.class);
    }

    private final RoutePlan m_plan;
    private final List<GeoCoordinate> m_geometry = new ArrayList<>();
    private final List<Maneuver> m_maneuvers = new ArrayList<>();

    public RouteImpl() {
        m_plan = null;
    }

    /** The straight-line route through the plan's waypoints (at least two). */
    public RouteImpl(RoutePlan plan) {
        m_plan = plan;
        for (int i = 0; i < plan.getWaypointCount(); i++) {
            m_geometry.add(plan.getWaypoint(i).getNavigablePosition());
        }
        int last = m_geometry.size() - 1;
        double fromStart = 0;
        for (int k = 1; k <= last; k++) {
            GeoCoordinate at = m_geometry.get(k);
            double in = bearing(m_geometry.get(k - 1), at);
            double legLength = m_geometry.get(k - 1).distanceTo(at);
            fromStart += legLength;
            if (k < last) {
                double out = bearing(at, m_geometry.get(k + 1));
                // The change of heading, -180..180 degrees, clockwise positive
                double change = ((out - in) % 360 + 540) % 360 - 180;
                m_maneuvers.add(new Maneuver(at, Maneuver.Action.STOPOVER, turn(change),
                        (int) Math.round(180 + change) % 360, roadName(k), roadNumber(k), (int) Math.round(fromStart)));
            } else {
                m_maneuvers.add(new Maneuver(at, Maneuver.Action.END, Maneuver.Turn.NO_TURN, 180,
                        roadName(k - 1), roadNumber(k - 1), (int) Math.round(fromStart)));
            }
        }
    }

    /** Leg i (from waypoint i) is road i + 1. */
    private static String roadName(int leg) {
        return "Road " + (leg + 1);
    }

    private static String roadNumber(int leg) {
        return "R" + (leg + 1);
    }

    /** The turn for a change of heading (-180..180 degrees, clockwise positive). */
    private static Maneuver.Turn turn(double d) {
        double a = Math.abs(d);
        if (a < 10) {
            return Maneuver.Turn.NO_TURN;
        }
        if (a >= 170) {
            return Maneuver.Turn.RETURN;
        }
        boolean right = d > 0;
        if (a < 45) {
            return right ? Maneuver.Turn.LIGHT_RIGHT : Maneuver.Turn.LIGHT_LEFT;
        }
        if (a < 135) {
            return right ? Maneuver.Turn.QUITE_RIGHT : Maneuver.Turn.QUITE_LEFT;
        }
        return right ? Maneuver.Turn.HEAVY_RIGHT : Maneuver.Turn.HEAVY_LEFT;
    }

    /** Initial great-circle bearing from a to b, degrees 0..360 clockwise from north. */
    public static double bearing(GeoCoordinate a, GeoCoordinate b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** The point the given fraction (0..1) of the way from a to b (linear; legs are short). */
    public static GeoCoordinate interpolate(GeoCoordinate a, GeoCoordinate b, double fraction) {
        return new GeoCoordinate(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * fraction,
                a.getLongitude() + (b.getLongitude() - a.getLongitude()) * fraction,
                a.getAltitude() + (b.getAltitude() - a.getAltitude()) * fraction);
    }

    /** Typical travel speed of a transport mode, m/s. */
    public static double typicalSpeed(RouteOptions.TransportMode mode) {
        if (mode == null) {
            return 13.9;
        }
        switch (mode) {
            case PEDESTRIAN:
                return 1.4;
            case BICYCLE:
                return 4.2;
            case PUBLIC_TRANSPORT:
            case SCOOTER:
                return 8.3;
            case TRUCK:
                return 11.1;
            default:
                return 13.9;
        }
    }

    /** Length of the geometry in metres. */
    public int getLength() {
        return (int) Math.round(new GeoPolylineImpl(getRouteGeometry()).length());
    }

    public GeoBoundingBox getBoundingBox() {
        return new GeoPolylineImpl(getRouteGeometry()).getBoundingBox();
    }

    public List<GeoCoordinate> getRouteGeometry() {
        return Collections.unmodifiableList(m_geometry);
    }

    public RoutePlan getRoutePlan() {
        return m_plan;
    }

    public List<Maneuver> getManeuvers() {
        return Collections.unmodifiableList(m_maneuvers);
    }

    /** Time for one leg (between waypoints subleg and subleg + 1) or, for any other index, the whole route. */
    public RouteTta getTta(Route.TrafficPenaltyMode mode, int subleg) {
        double length = getLength();
        if (subleg >= 0 && subleg < m_maneuvers.size()) {
            length = m_maneuvers.get(subleg).getDistanceFromStart()
                    - (subleg > 0 ? m_maneuvers.get(subleg - 1).getDistanceFromStart() : 0);
        }
        RouteOptions.TransportMode transport = m_plan != null ? m_plan.getRouteOptions().getTransportMode() : null;
        return new RouteTta((int) Math.round(length / typicalSpeed(transport)));
    }

    public static void setFactories(ObjectCache<Route, RouteImpl> cache, FactoryAccessor<Route, RouteImpl> factory) {
        s_cache = cache;
        s_factory = factory;
    }

    public static Route create(RouteImpl impl) {
        return impl != null ? s_factory.create(impl) : null;
    }

    public static RouteImpl get(Route route) {
        return route != null ? s_cache.get(route) : null;
    }
}

// Stand-in for the transit route API's request handler: answers a RouteRequest synchronously from the
// network in transit.json with routes that walk to a station, ride one line and walk on (or only walk).
package com.here.transit.api.client;

import com.here.transit.TransitNetwork;
import com.here.transit.api.client.model.AlertInfo;
import com.here.transit.api.client.model.ArrivalInfo;
import com.here.transit.api.client.model.Coordinate;
import com.here.transit.api.client.model.DepartureInfo;
import com.here.transit.api.client.model.FareInfo;
import com.here.transit.api.client.model.IntermediateStopInfo;
import com.here.transit.api.client.model.ManeuverInfo;
import com.here.transit.api.client.model.PlaceInfo;
import com.here.transit.api.client.model.RouteInfo;
import com.here.transit.api.client.model.RouteResponse;
import com.here.transit.api.client.model.SectionInfo;
import com.here.transit.api.client.model.ShapeInfo;
import com.here.transit.sdk.core.model.CoordinateModel;
import com.here.transit.sdk.core.model.ManeuverModel;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Answers only a RouteRequest, in the calling thread; any other request fails with an IOException.
 * It pairs every station within the walking limit of the start with every station near the
 * destination. It keeps each line that serves both stations, whose operator is not excluded and
 * whose mode is allowed, with each timetabled trip that fits the requested time. The trips are
 * sorted by earliest arrival or, for an arrival time, by latest start. A direct walk replaces them
 * when it is no later or when no trip fits, and the response is empty if that walk exceeds 20 km.
 * Otherwise it builds one walk, ride, walk route per distinct trip, up to maxResults and at least
 * one, and leaves out walks shorter than a metre.
 */
public final class RequestHandler<R, Q> {
    /** Metres per second on foot. */
    static final double WALK_SPEED = 1.25;
    /** Metres walked to or from a station unless the request says otherwise. */
    static final int MAX_WALK = 1500;
    /** Beyond this distance a walk alone is no route. */
    static final int MAX_WALK_ONLY = 20000;

    private RequestHandler() {
    }

    public static <R, Q> RequestHandler<R, Q> create() {
        return new RequestHandler<>();
    }

    @SuppressWarnings("unchecked")
    public R execute(Q request) throws IOException {
        if (!(request instanceof RouteRequest)) {
            throw new IOException("Not a route request");
        }
        return (R) route((RouteRequest) request);
    }

    /** One ride: boarding stop a and alighting stop b of a line, and the times at both ends on foot. */
    private static final class Ride {
        TransitNetwork.Line line;
        int a;
        int b;
        boolean forward;
        long departure;
        long arrival;
        long start;
        long end;
    }

    private static RouteResponse route(RouteRequest q) throws IOException {
        if (q.from == null || q.to == null) {
            throw new IOException("A route request needs a start and a destination");
        }
        TransitNetwork net = TransitNetwork.get();
        double multiplier = (q.walkTimeMultiplier != null) ? q.walkTimeMultiplier : 1;
        int maxWalk = (q.maxWalkDistance != null) ? q.maxWalkDistance : MAX_WALK;
        boolean byArrival = Boolean.TRUE.equals(q.arrival);
        long time = (q.time != null) ? q.time.getTime() : System.currentTimeMillis();
        Set<String> excluded = (q.transitOptions != null) ? q.transitOptions.excludedOperators : new HashSet<String>();
        List<Ride> rides = new ArrayList<>();

        for (TransitNetwork.Station from : net.near(q.from.latitude, q.from.longitude, maxWalk)) {
            for (TransitNetwork.Station to : net.near(q.to.latitude, q.to.longitude, maxWalk)) {
                for (TransitNetwork.Line line : net.lines) {
                    int a = line.stations.indexOf(from);
                    int b = line.stations.indexOf(to);
                    if (a < 0 || b < 0 || a == b || excluded.contains(line.operator.optString("id"))
                            || (q.transportTypes != null && !q.transportTypes.contains(line.mode))) {
                        continue;
                    }
                    boolean forward = a < b;
                    long ride = (TransitNetwork.offset(line, b, forward) - TransitNetwork.offset(line, a, forward)) * 60000L;
                    long walkTo = walkMillis(distance(q.from, from.at), multiplier);
                    long walkOn = walkMillis(distance(to.at, q.to), multiplier);
                    for (long departure : net.stopTimes(line, a, forward, time)) {
                        Ride r = new Ride();
                        r.line = line;
                        r.a = a;
                        r.b = b;
                        r.forward = forward;
                        r.departure = departure;
                        r.arrival = departure + ride;
                        r.start = departure - walkTo;
                        r.end = r.arrival + walkOn;
                        if (byArrival ? r.end <= time : r.start >= time) {
                            rides.add(r);
                        }
                    }
                }
            }
        }
        // the earliest arrivals first, or for an arrival time the latest starts first
        rides.sort(byArrival ? Comparator.comparingLong((Ride r) -> -r.start) : Comparator.comparingLong((Ride r) -> r.end));

        RouteResponse response = new RouteResponse();
        double direct = distance(q.from, q.to);
        long walk = walkMillis(direct, multiplier);
        if (rides.isEmpty() || (byArrival ? time - walk >= rides.get(0).start : time + walk <= rides.get(0).end)) {
            // no ride, or walking all the way is quicker than any
            if (direct <= MAX_WALK_ONLY) {
                long start = byArrival ? time - walk : time;
                RouteInfo route = new RouteInfo();
                route.getSections().add(walk(net, q, placeDeparture(net, q.from, start), placeArrival(net, q.to, start + walk), q.from, q.to, multiplier));
                finish(route);
                response.getRoutes().add(route);
            }
            return response;
        }
        Set<String> trips = new HashSet<>();
        for (Ride r : rides) {
            // one route per trip: other stations on the same trip give a worse route
            String trip = r.line.name + r.forward + (r.departure - TransitNetwork.offset(r.line, r.a, r.forward) * 60000L);
            if (response.getRoutes().size() < Math.max(1, q.maxResults) && trips.add(trip)) {
                response.getRoutes().add(transitRoute(net, q, r, multiplier));
            }
        }
        return response;
    }

    private static RouteInfo transitRoute(TransitNetwork net, RouteRequest q, Ride r, double multiplier) {
        TransitNetwork.Station from = r.line.stations.get(r.a);
        TransitNetwork.Station to = r.line.stations.get(r.b);
        RouteInfo route = new RouteInfo();
        // a walk shorter than a metre is left out
        if (distance(q.from, from.at) >= 1) {
            route.getSections().add(walk(net, q, placeDeparture(net, q.from, r.start), net.stop(new ArrivalInfo(), r.line, r.a, r.departure, true), q.from, from.at, multiplier));
        }

        SectionInfo ride = new SectionInfo();
        ride.name = Optional.of(r.line.name);
        ride.transportType = Optional.of(r.line.mode);
        ride.departure = net.departure(r.line, r.a, r.forward, r.departure, true);
        ride.arrival = net.stop(new ArrivalInfo(), r.line, r.b, r.arrival, true);
        ride.duration = (r.arrival - r.departure) / 1000;
        ShapeInfo shape = new ShapeInfo();
        double length = 0;
        int step = r.forward ? 1 : -1;
        for (int i = r.a; ; i += step) {
            TransitNetwork.Station s = r.line.stations.get(i);
            shape.getPoints().add(s.at);
            if (i == r.b) {
                break;
            }
            TransitNetwork.Station next = r.line.stations.get(i + step);
            length += distance(s.at, next.at);
            if (i != r.a && q.detailLevel == RouteRequest.DetailLevel.ALL) {
                IntermediateStopInfo stop = new IntermediateStopInfo();
                stop.station = net.stationInfo(s);
                ride.getIntermediateStops().add(stop);
            }
        }
        ride.length = (int) Math.round(length);
        if (q.detailLevel == RouteRequest.DetailLevel.ALL) {
            ride.shape = Optional.of(shape);
        }
        JSONObject operator = r.line.operator;
        JSONObject fare = operator.optJSONObject("fare");
        if (fare != null) {
            FareInfo f = new FareInfo();
            f.name = fare.optString("name");
            f.currency = fare.optString("currency");
            f.price = fare.optDouble("price");
            ride.getFares().add(f);
            route.getFares().add(f);
        }
        ride.getLinks().addAll(TransitNetwork.operatorModel(operator).getLinks());
        if (r.line.alert != null) {
            AlertInfo alert = new AlertInfo();
            alert.text = r.line.alert;
            ride.getAlerts().add(alert);
        }
        route.getSections().add(ride);

        if (distance(to.at, q.to) >= 1) {
            route.getSections().add(walk(net, q, net.stop(new DepartureInfo(), r.line, r.b, r.arrival, false), placeArrival(net, q.to, r.end), to.at, q.to, multiplier));
        }
        finish(route);
        return route;
    }

    /** The route's ends and length from its sections. */
    private static void finish(RouteInfo route) {
        List<SectionInfo> sections = route.getSections();
        route.departure = sections.get(0).departure;
        route.arrival = sections.get(sections.size() - 1).arrival;
        for (SectionInfo s : sections) {
            route.length += s.length;
        }
    }

    private static SectionInfo walk(TransitNetwork net, RouteRequest q, DepartureInfo departure, ArrivalInfo arrival, Coordinate from, Coordinate to, double multiplier) {
        SectionInfo s = new SectionInfo();
        double length = distance(from, to);
        s.departure = departure;
        s.arrival = arrival;
        s.length = (int) Math.round(length);
        s.duration = walkMillis(length, multiplier) / 1000;
        if (q.detailLevel == RouteRequest.DetailLevel.ALL) {
            ShapeInfo shape = new ShapeInfo();
            shape.getPoints().add(from);
            shape.getPoints().add(to);
            s.shape = Optional.of(shape);
        }
        if (q.includeWalkDetails) {
            String target = arrival.name.orElse("");
            ManeuverInfo depart = maneuver(ManeuverModel.Action.DEPART, ManeuverModel.Direction.FORWARD, departure.name.orElse(""), s.length,
                    "Walk " + s.length + " m" + (target.isEmpty() ? "" : " to " + target) + ".", from, to);
            depart.nextRoadName = com.google.common.base.Optional.of(target);
            s.getManeuvers().add(depart);
            s.getManeuvers().add(maneuver(ManeuverModel.Action.ARRIVE, ManeuverModel.Direction.UNDEFINED, target, 0,
                    target.isEmpty() ? "Arrive at your destination." : "Arrive at " + target + ".", to));
        }
        return s;
    }

    private static ManeuverInfo maneuver(ManeuverModel.Action action, ManeuverModel.Direction direction, String name, long distance, String instruction, Coordinate... points) {
        ManeuverInfo m = new ManeuverInfo();
        m.action = action;
        m.direction = direction;
        m.name = name;
        m.distance = distance;
        m.instruction = com.google.common.base.Optional.of(instruction);
        for (Coordinate c : points) {
            m.geometry.add(new CoordinateModel(c.latitude, c.longitude));
        }
        return m;
    }

    private static PlaceInfo place(TransitNetwork net, Coordinate c) {
        PlaceInfo place = new PlaceInfo();
        place.coordinate = c;
        place.city = net.cityName(c);
        return place;
    }

    private static DepartureInfo placeDeparture(TransitNetwork net, Coordinate c, long time) {
        DepartureInfo departure = new DepartureInfo();
        departure.place = Optional.of(place(net, c));
        departure.time = Optional.of(new Date(time));
        return departure;
    }

    private static ArrivalInfo placeArrival(TransitNetwork net, Coordinate c, long time) {
        ArrivalInfo arrival = new ArrivalInfo();
        arrival.place = Optional.of(place(net, c));
        arrival.time = Optional.of(new Date(time));
        return arrival;
    }

    private static double distance(Coordinate a, Coordinate b) {
        return TransitNetwork.distance(a.latitude, a.longitude, b.latitude, b.longitude);
    }

    private static long walkMillis(double metres, double multiplier) {
        return Math.round(metres / WALK_SPEED * multiplier) * 1000;
    }
}

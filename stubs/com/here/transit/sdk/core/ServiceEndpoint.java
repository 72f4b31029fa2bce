// Stand-in for the transit SDK's service endpoints: answers multi-board and nearby-coverage requests
// synchronously from the network in transit.json.
package com.here.transit.sdk.core;

import com.google.common.base.Optional;
import com.here.transit.TransitNetwork;
import com.here.transit.sdk.core.model.CityModel;
import com.here.transit.sdk.core.model.CoverageLevel;
import com.here.transit.sdk.core.model.ExploredCoverageModel;
import com.here.transit.sdk.core.model.MissingCoverageModel;
import com.here.transit.sdk.core.model.MultiBoardResultModel;
import com.here.transit.sdk.core.model.NearbyCoverageModel;
import com.here.transit.sdk.core.model.OperatorModel;
import com.here.transit.sdk.core.model.StationBoardModel;
import com.here.transit.sdk.core.model.TransportModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ServiceEndpoint<R, Q> {
    /** Metres around a coordinate searched for stations. */
    static final int RADIUS = 1500;
    static final int MAX_RESULTS = 50;

    private interface Call<R, Q> {
        R run(Q request) throws IOException;
    }

    private final Call<R, Q> call;

    private ServiceEndpoint(Call<R, Q> call) {
        this.call = call;
    }

    public static ServiceEndpoint<MultiBoardResultModel, MultiBoardCoreRequest> multiBoard() {
        return new ServiceEndpoint<>(ServiceEndpoint::boards);
    }

    public static ServiceEndpoint<NearbyCoverageModel, NearbyCoverageCoreRequest> nearbyCoverage() {
        return new ServiceEndpoint<>(ServiceEndpoint::coverage);
    }

    public R execute(Q request) throws IOException {
        return call.run(request);
    }

    private static final class Trip {
        long time;
        TransitNetwork.Line line;
        int stop;
        boolean forward;
    }

    /** The stations near the coordinate (or with the given ids), each with its next departures. */
    private static MultiBoardResultModel boards(MultiBoardCoreRequest q) throws IOException {
        TransitNetwork net = TransitNetwork.get();
        List<TransitNetwork.Station> stations = new ArrayList<>();
        if (q.coordinate != null) {
            stations = net.near(q.coordinate.latitude, q.coordinate.longitude, RADIUS);
        } else if (q.stationIds != null && !q.stationIds.isEmpty()) {
            for (TransitNetwork.Station s : net.stations) {
                if (q.stationIds.contains(s.id)) {
                    stations.add(s);
                }
            }
        } else {
            throw new IOException("A board request needs a coordinate or station ids");
        }
        long now = (q.date != null) ? q.date.getTime() : System.currentTimeMillis();
        MultiBoardResultModel result = new MultiBoardResultModel();
        Map<String, TransportModel> transports = new LinkedHashMap<>();

        for (TransitNetwork.Station s : stations.subList(Math.min(q.start, stations.size()), stations.size())) {
            List<Trip> trips = new ArrayList<>();
            for (TransitNetwork.Line line : net.lines) {
                int i = line.stations.indexOf(s);
                if (i < 0 || (q.transportTypes != null && !q.transportTypes.contains(line.mode))) {
                    continue;
                }
                for (boolean forward : new boolean[] {true, false}) {
                    // nothing leaves a terminus towards itself
                    if (i == (forward ? line.stations.size() - 1 : 0)) {
                        continue;
                    }
                    for (long time : net.stopTimes(line, i, forward, now)) {
                        if (time >= now) {
                            Trip t = new Trip();
                            t.time = time;
                            t.line = line;
                            t.stop = i;
                            t.forward = forward;
                            trips.add(t);
                        }
                    }
                }
            }
            trips.sort(Comparator.comparingLong(t -> t.time));
            StationBoardModel board = new StationBoardModel();
            board.station = net.stationInfo(s);
            for (Trip t : trips.subList(Math.min(q.offset, trips.size()), Math.min(q.offset + q.limit, trips.size()))) {
                board.getDepartures().add(net.departure(t.line, t.stop, t.forward, t.time, q.realTime));
                transports.put(t.line.name + t.forward, TransitNetwork.transport(t.line, t.forward));
            }
            result.getStations().add(board);
        }
        result.getTransports().addAll(transports.values());
        return result;
    }

    /** The city whose area holds the coordinate, its operators lacking full data, and what runs nearby. */
    private static NearbyCoverageModel coverage(NearbyCoverageCoreRequest q) throws IOException {
        if (q.coordinate == null) {
            throw new IOException("A coverage request needs a coordinate");
        }
        TransitNetwork net = TransitNetwork.get();
        JSONObject city = net.cityAt(q.coordinate.latitude, q.coordinate.longitude);
        List<TransitNetwork.Station> near = net.near(q.coordinate.latitude, q.coordinate.longitude, RADIUS);
        NearbyCoverageModel m = new NearbyCoverageModel();
        m.radius = RADIUS;
        m.maxResults = MAX_RESULTS;
        m.count = Math.min(near.size(), MAX_RESULTS);
        m.id = "";
        m.coverageType = Optional.of(CoverageLevel.NONE);
        MissingCoverageModel missing = null;

        if (city != null) {
            CityModel c = new CityModel();
            c.name = city.optString("name");
            c.coverageType = CoverageLevel.valueOf(city.optString("coverage"));
            JSONArray ids = city.optJSONArray("operators");
            for (int i = 0; i < ids.length(); i++) {
                OperatorModel operator = TransitNetwork.operatorModel(net.operators.get(ids.optString(i)));
                c.getOperators().add(operator);
                if (operator.coverageType.get() != CoverageLevel.FULL) {
                    if (missing == null) {
                        missing = new MissingCoverageModel();
                        missing.coverageType = Optional.of(c.coverageType);
                    }
                    // such operators have no lines in the data, so no transports either
                    missing.getOperators().add(operator);
                }
            }
            m.id = city.optString("id");
            m.coverageType = Optional.of(c.coverageType);
            m.city = Optional.of(c);
        }
        m.complete = city != null && missing == null;

        if (q.includeExplored) {
            ExploredCoverageModel explored = new ExploredCoverageModel();
            explored.missingCoverage = Optional.fromNullable(missing);
            for (TransitNetwork.Line line : net.lines) {
                if (!java.util.Collections.disjoint(line.stations, near)) {
                    explored.getTransports().add(TransitNetwork.transport(line, true));
                    explored.getTransports().add(TransitNetwork.transport(line, false));
                }
            }
            m.exploredCoverage = Optional.of(explored);
        }
        return m;
    }
}

// Stand-in for the transit service's own data: the network in transit.json (stations, operators, lines
// with their timetables, covered cities), shared by the stand-in endpoints of the SDK and the route API.
package com.here.transit;

import android.graphics.Color;

import com.google.common.base.Optional;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.transit.api.client.model.ArrivalInfo;
import com.here.transit.api.client.model.Coordinate;
import com.here.transit.api.client.model.DepartureInfo;
import com.here.transit.api.client.model.RealTimeStatusInfo;
import com.here.transit.api.client.model.StationInfo;
import com.here.transit.sdk.core.model.CoverageLevel;
import com.here.transit.sdk.core.model.LinkModel;
import com.here.transit.sdk.core.model.OperatorModel;
import com.here.transit.sdk.core.model.TransportMode;
import com.here.transit.sdk.core.model.TransportModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Loads transit.json once, on the first get() call, into a shared instance of stations, operators,
 * lines and cities, and turns its timetables into the route API's stop, departure and transport
 * objects; a resource that cannot be read or parsed makes get() throw IllegalStateException. Trip
 * times come from each line's first and last start, its headway and its per-stop minute offsets,
 * counted in the network's time zone over the day before, the day of and the day after a given
 * instant. The reverse direction measures offsets back from the last stop. A line's delay adds an
 * expected real-time time to a stop, but the planned time stays as it is.
 */
public final class TransitNetwork {
    public static final class Station {
        public String id;
        public String name;
        public Coordinate at;
    }

    public static final class Line {
        public String name;
        public TransportMode mode;
        public int color;
        public JSONObject operator;
        public List<Station> stations = new ArrayList<>();
        /** Minutes from the first stop to each stop. */
        public int[] minutes;
        /** First and last trip from a terminus, minutes after midnight. */
        public int first;
        public int last;
        public int headway;
        /** Minutes the line currently runs late (real-time information). */
        public int delay;
        public String alert;
    }

    private static TransitNetwork instance;

    public final List<Station> stations = new ArrayList<>();
    public final List<Line> lines = new ArrayList<>();
    public final Map<String, JSONObject> operators = new HashMap<>();
    private final List<JSONObject> cities = new ArrayList<>();
    private final TimeZone zone;

    public static synchronized TransitNetwork get() {
        if (instance == null) {
            try (InputStream in = TransitNetwork.class.getResourceAsStream("/com/here/transit/transit.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                instance = new TransitNetwork(new JSONObject(out.toString("UTF-8")));
            } catch (Exception e) {
                throw new IllegalStateException("transit.json unreadable", e);
            }
        }
        return instance;
    }

    private TransitNetwork(JSONObject root) throws Exception {
        zone = TimeZone.getTimeZone(root.getString("timeZone"));
        Map<String, Station> stationsById = new HashMap<>();
        JSONArray a = root.getJSONArray("stations");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Station s = new Station();
            s.id = o.getString("id");
            s.name = o.getString("name");
            s.at = new Coordinate(o.getDouble("lat"), o.getDouble("lon"));
            stations.add(s);
            stationsById.put(s.id, s);
        }
        a = root.getJSONArray("operators");
        for (int i = 0; i < a.length(); i++) {
            operators.put(a.getJSONObject(i).getString("id"), a.getJSONObject(i));
        }
        a = root.getJSONArray("lines");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Line l = new Line();
            l.name = o.getString("name");
            l.mode = TransportMode.valueOf(o.getString("mode"));
            l.color = Color.parseColor(o.getString("color"));
            l.operator = operators.get(o.getString("operator"));
            JSONArray ids = o.getJSONArray("stations");
            JSONArray minutes = o.getJSONArray("minutes");
            l.minutes = new int[ids.length()];
            for (int j = 0; j < ids.length(); j++) {
                l.stations.add(stationsById.get(ids.getString(j)));
                l.minutes[j] = minutes.getInt(j);
            }
            l.first = minutesOf(o.getString("first"));
            l.last = minutesOf(o.getString("last"));
            l.headway = o.getInt("headway");
            l.delay = o.optInt("delay");
            l.alert = o.optString("alert", null);
            lines.add(l);
        }
        a = root.getJSONArray("cities");
        for (int i = 0; i < a.length(); i++) {
            cities.add(a.getJSONObject(i));
        }
    }

    private static int minutesOf(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        return new GeoCoordinate(lat1, lon1).distanceTo(new GeoCoordinate(lat2, lon2));
    }

    /** Stations within radius metres, nearest first. */
    public List<Station> near(final double lat, final double lon, double radius) {
        List<Station> found = new ArrayList<>();
        for (Station s : stations) {
            if (distance(lat, lon, s.at.latitude, s.at.longitude) <= radius) {
                found.add(s);
            }
        }
        Collections.sort(found, (x, y) -> Double.compare(distance(lat, lon, x.at.latitude, x.at.longitude), distance(lat, lon, y.at.latitude, y.at.longitude)));
        return found;
    }

    /** The first city whose area holds the point, or null. */
    public JSONObject cityAt(double lat, double lon) {
        for (JSONObject c : cities) {
            if (distance(lat, lon, c.optDouble("lat"), c.optDouble("lon")) <= c.optInt("radius")) {
                return c;
            }
        }
        return null;
    }

    /** Minutes from the start of a trip to stop i, in the given direction. */
    public static int offset(Line line, int i, boolean forward) {
        return forward ? line.minutes[i] : line.minutes[line.minutes.length - 1] - line.minutes[i];
    }

    /** Every time (ms) a trip in the given direction leaves stop i on the day before, of and after around. */
    public List<Long> stopTimes(Line line, int i, boolean forward, long around) {
        Calendar day = Calendar.getInstance(zone);
        day.setTimeInMillis(around);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DATE, -1);
        List<Long> times = new ArrayList<>();
        for (int d = 0; d < 3; d++) {
            for (int start = line.first; start <= line.last; start += line.headway) {
                times.add(day.getTimeInMillis() + (start + offset(line, i, forward)) * 60000L);
            }
            day.add(Calendar.DATE, 1);
        }
        return times;
    }

    public StationInfo stationInfo(Station s) {
        StationInfo info = new StationInfo();
        info.id = s.id;
        info.name = s.name;
        info.coordinate = s.at;
        info.city = cityName(s.at);
        return info;
    }

    public java.util.Optional<String> cityName(Coordinate c) {
        JSONObject city = cityAt(c.latitude, c.longitude);
        return java.util.Optional.ofNullable((city != null) ? city.optString("name") : null);
    }

    public static OperatorModel operatorModel(JSONObject o) {
        OperatorModel m = new OperatorModel();
        m.id = o.optString("id");
        m.name = Optional.of(o.optString("name"));
        m.code = Optional.of(o.optString("code"));
        m.label = Optional.of(o.optString("label"));
        m.coverageType = Optional.of(CoverageLevel.valueOf(o.optString("coverage")));
        JSONArray links = o.optJSONArray("links");
        for (int i = 0; i < links.length(); i++) {
            JSONObject l = links.optJSONObject(i);
            LinkModel link = new LinkModel();
            link.type = LinkModel.Type.valueOf(l.optString("type"));
            link.id = l.optString("id");
            link.name = Optional.of(l.optString("name"));
            link.description = Optional.of(l.optString("description"));
            m.getLinks().add(link);
        }
        return m;
    }

    /** The line running towards the terminus of the given direction. */
    public static TransportModel transport(Line line, boolean forward) {
        TransportModel t = new TransportModel();
        t.name = line.name;
        t.direction = Optional.of(line.stations.get(forward ? line.stations.size() - 1 : 0).name);
        t.type = line.mode;
        t.color = line.color;
        return t;
    }

    /** A departure from stop i of the line at the planned time. */
    public DepartureInfo departure(Line line, int i, boolean forward, long time, boolean realTime) {
        DepartureInfo d = stop(new DepartureInfo(), line, i, time, realTime);
        d.transport = java.util.Optional.of(transport(line, forward));
        return d;
    }

    /** Fills in stop i of the line at the planned time; with realTime a late line adds its expected time. */
    public <T extends ArrivalInfo> T stop(T a, Line line, int i, long time, boolean realTime) {
        Station s = line.stations.get(i);
        a.station = java.util.Optional.of(stationInfo(s));
        a.name = java.util.Optional.of(s.name);
        a.time = java.util.Optional.of(new Date(time));
        if (realTime && line.delay != 0) {
            RealTimeStatusInfo rt = new RealTimeStatusInfo();
            rt.time = java.util.Optional.of(new Date(time + line.delay * 60000L));
            a.realTimeInfo = java.util.Optional.of(rt);
        }
        return a;
    }
}

// Stand-in for the map library's guidance type NavigationManager: simulated guidance along a route's
// geometry (simulate) or guidance following the positioning fixes (startNavigation), on the main looper.
package com.here.android.mpa.guidance;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPosition;
import com.here.android.mpa.common.PositioningManager;
import com.here.android.mpa.common.RoadElement;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.routing.Maneuver;
import com.here.android.mpa.routing.Route;
import com.here.android.mpa.routing.RouteOptions;
import com.here.android.mpa.routing.RouteTta;
import com.nokia.maps.MapsEngine;
import com.nokia.maps.NavigationManagerImpl;
import com.nokia.maps.RouteImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

public class NavigationManager {
    public enum Error { NONE, INVALID_PARAMETERS, INVALID_OPERATION, OPERATION_NOT_ALLOWED }

    public enum NavigationState { IDLE, RUNNING, PAUSED }

    /** NAVIGATION while guiding along a route (simulated or real). */
    public enum NavigationMode { NONE, NAVIGATION }

    public enum MapUpdateMode { NONE, POSITION_ANIMATION, ROADVIEW }

    public enum NaturalGuidanceMode { JUNCTION, TRAFFIC_LIGHT, STOP_SIGN }

    public enum TrafficAvoidanceMode { DYNAMIC }

    public enum RealisticViewMode { DAY }

    public enum UnitSystem { IMPERIAL_US }

    public abstract static class NavigationManagerEventListener {
        public void onRunningStateChanged() {
        }

        public void onEnded(NavigationMode mode) {
        }

        public void onNavigationModeChanged() {
        }

        public void onMapUpdateModeChanged(MapUpdateMode mode) {
        }

        /**
         * Never called in this stub, which does not replace the route it guides along.
         */
        public void onRouteUpdated(Route route) {
        }

        /**
         * Never called in this stub.
         */
        public void onCountryInfo(String country, String region) {
        }

        /** index: the waypoint of the route's plan that was reached. */
        public void onStopoverReached(int index) {
        }
    }

    public abstract static class PositionListener {
        public void onPositionUpdated(GeoPosition position) {
        }
    }

    public abstract static class ManeuverEventListener {
        public void onManeuverEvent() {
        }
    }

    public abstract static class NewInstructionEventListener {
        public void onNewInstructionEvent() {
        }
    }

    public abstract static class AudioFeedbackListener {
        public void onAudioStart() {
        }

        public void onAudioEnd() {
        }
    }

    public abstract static class GpsSignalListener {
        public void onGpsLost() {
        }

        public void onGpsRestored() {
        }
    }

    public abstract static class LaneInformationListener {
        public void onLaneInformation(List<LaneInformation> lanes, RoadElement roadElement) {
        }
    }

    /**
     * No reroute listener is ever called here: a fix away from the route is only projected onto
     * it, whereas the library's manager computes a new route when the user leaves it.
     */
    public abstract static class RerouteListener {
        public void onRerouteBegin() {
        }

        public void onRerouteEnd(Route route) {
        }

        public void onRerouteFailed() {
        }
    }

    /** Zooms the map that guidance follows. */
    public class RoadView {
        public void zoomIn() {
            m_map.setZoomLevel(m_map.getZoomLevel() + 1, Map.Animation.LINEAR);
        }

        public void zoomOut() {
            m_map.setZoomLevel(m_map.getZoomLevel() - 1, Map.Animation.LINEAR);
        }
    }

    /** Simulated time per simulation step, and the delay between two steps on the main looper. */
    public static final long STEP_MS = 1000;

    /** A fix this close to the destination (metres) ends real guidance. */
    private static final double ARRIVAL_RADIUS_M = 20.0;

    private static NavigationManager s_instance;

    private Context m_owner;

    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private final AudioPlayer m_audioPlayer = new AudioPlayer();
    private final RoadView m_roadView = new RoadView();
    private Map m_map;
    private VoiceSkin m_voiceSkin;
    private MapUpdateMode m_mapUpdateMode = MapUpdateMode.NONE;

    private NavigationState m_state = NavigationState.IDLE;
    private NavigationMode m_mode = NavigationMode.NONE;
    private boolean m_simulating;
    private List<GeoCoordinate> m_geometry = new ArrayList<>();
    private double[] m_along = new double[0];
    private List<Maneuver> m_maneuvers = new ArrayList<>();
    private int m_nextManeuver;
    private double m_length;
    private double m_elapsed;
    private double m_speed;
    private long m_travelMs;
    private long m_startUptime;
    private String m_lastInstruction;
    private boolean m_fixListenerAdded;
    private boolean m_gpsLost;

    private final List<WeakReference<NavigationManagerEventListener>> m_eventListeners = new ArrayList<>();
    private final List<WeakReference<PositionListener>> m_positionListeners = new ArrayList<>();
    private final List<WeakReference<ManeuverEventListener>> m_maneuverListeners = new ArrayList<>();
    private final List<WeakReference<NewInstructionEventListener>> m_instructionListeners = new ArrayList<>();
    private final List<WeakReference<AudioFeedbackListener>> m_audioListeners = new ArrayList<>();
    private final List<WeakReference<GpsSignalListener>> m_gpsListeners = new ArrayList<>();
    private final List<WeakReference<LaneInformationListener>> m_laneListeners = new ArrayList<>();
    private final List<WeakReference<RerouteListener>> m_rerouteListeners = new ArrayList<>();

    private final Runnable m_stepTask = new Runnable() {
        @Override
        public void run() {
            simulationStep();
        }
    };

    /** Follows the positioning fixes while guiding in real mode. */
    private final PositioningManager.OnPositionChangedListener m_fixListener = new PositioningManager.OnPositionChangedListener() {
        @Override
        public void onPositionUpdated(PositioningManager.LocationMethod method, GeoPosition position, boolean isMapMatched) {
            onFix(position);
        }

        @Override
        public void onPositionFixChanged(PositioningManager.LocationMethod method, PositioningManager.LocationStatus status) {
            if (m_state == NavigationState.IDLE || m_simulating) {
                return;
            }
            boolean lost = status != PositioningManager.LocationStatus.AVAILABLE;
            if (lost != m_gpsLost) {
                m_gpsLost = lost;
                for (GpsSignalListener l : live(m_gpsListeners)) {
                    if (lost) {
                        l.onGpsLost();
                    } else {
                        l.onGpsRestored();
                    }
                }
            }
        }
    };

    private NavigationManager() {
    }

    /** One per application (a new application, as in each Robolectric test, gets a fresh one). */
    public static synchronized NavigationManager getInstance() {
        Context app = MapsEngine.getContext();
        if (s_instance == null || s_instance.m_owner != app) {
            s_instance = new NavigationManager();
            s_instance.m_owner = app;
        }
        return s_instance;
    }

    // ---- settings

    public Error setMap(Map map) {
        m_map = map;
        return Error.NONE;
    }

    public Error setMapUpdateMode(MapUpdateMode mode) {
        if (mode != m_mapUpdateMode) {
            m_mapUpdateMode = mode;
            for (NavigationManagerEventListener l : live(m_eventListeners)) {
                l.onMapUpdateModeChanged(mode);
            }
        }
        return Error.NONE;
    }

    /**
     * The unit system is ignored in this stub, which only returns NONE; the library's manager uses
     * it for the distances its guidance gives.
     */
    public Error setDistanceUnit(UnitSystem unitSystem) {
        return Error.NONE;
    }

    /**
     * The mode is ignored here and NONE returned, whereas the library's manager uses it to steer
     * guidance around traffic.
     */
    public Error setTrafficAvoidanceMode(TrafficAvoidanceMode mode) {
        return Error.NONE;
    }

    /**
     * Ignored in this stub, which shows no realistic junction views, unlike the library's manager.
     */
    public Error setRealisticViewMode(RealisticViewMode mode) {
        return Error.NONE;
    }

    /**
     * The modes are ignored here, so instructions never name junctions, traffic lights or stop
     * signs, unlike the library's natural guidance.
     */
    public Error setNaturalGuidanceMode(EnumSet<NaturalGuidanceMode> modes) {
        return Error.NONE;
    }

    /** Returns whether the setting was taken. */
    public boolean setSpeedWarningEnabled(boolean enabled) {
        // Always true, and this stub never warns about speed, whatever the argument; the library's
        // manager then checks the speed against limits.
        return true;
    }

    public Error setVoiceSkin(VoiceSkin skin) {
        if (skin == null) {
            return Error.INVALID_PARAMETERS;
        }
        m_voiceSkin = skin;
        return Error.NONE;
    }

    public VoiceSkin getVoiceSkin() {
        return m_voiceSkin;
    }

    public AudioPlayer getAudioPlayer() {
        return m_audioPlayer;
    }

    /** The zoom of the followed map; null without a map. */
    public RoadView getRoadView() {
        return m_map != null ? m_roadView : null;
    }

    // ---- listeners (held weakly)

    public void addNavigationManagerEventListener(WeakReference<NavigationManagerEventListener> listener) {
        m_eventListeners.add(listener);
    }

    public void addPositionListener(WeakReference<PositionListener> listener) {
        m_positionListeners.add(listener);
    }

    public void addManeuverEventListener(WeakReference<ManeuverEventListener> listener) {
        m_maneuverListeners.add(listener);
    }

    public void addNewInstructionEventListener(WeakReference<NewInstructionEventListener> listener) {
        m_instructionListeners.add(listener);
    }

    public void addAudioFeedbackListener(WeakReference<AudioFeedbackListener> listener) {
        m_audioListeners.add(listener);
    }

    public void addGpsSignalListener(WeakReference<GpsSignalListener> listener) {
        m_gpsListeners.add(listener);
    }

    public void addLaneInformationListener(WeakReference<LaneInformationListener> listener) {
        m_laneListeners.add(listener);
    }

    public void addRerouteListener(WeakReference<RerouteListener> listener) {
        m_rerouteListeners.add(listener);
    }

    private static <T> List<T> live(List<WeakReference<T>> refs) {
        List<T> result = new ArrayList<>();
        for (int i = 0; i < refs.size(); i++) {
            T l = refs.get(i).get();
            if (l == null) {
                refs.remove(i--);
            } else {
                result.add(l);
            }
        }
        return result;
    }

    // ---- guidance

    /**
     * Moves along the route at speed (m/s): RUNNING at once, then one step per STEP_MS on the main
     * looper, the first (at the start) posted right away; the running-state event is posted before it.
     */
    public Error simulate(Route route, long speed) {
        if (route == null || speed <= 0 || route.getRouteGeometry().isEmpty()) {
            return Error.INVALID_PARAMETERS;
        }
        begin(route, speed, true);
        m_handler.post(m_stepTask);
        return Error.NONE;
    }

    /**
     * Guides along the route following the positioning fixes (positioning is started if it is not);
     * OPERATION_NOT_ALLOWED without a location permission.
     */
    public Error startNavigation(Route route) {
        if (route == null || route.getRouteGeometry().isEmpty()) {
            return Error.INVALID_PARAMETERS;
        }
        Context context = MapsEngine.getContext();
        if (context != null
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return Error.OPERATION_NOT_ALLOWED;
        }
        PositioningManager positioning = PositioningManager.getInstance();
        if (!m_fixListenerAdded) {
            positioning.addListener(new WeakReference<PositioningManager.OnPositionChangedListener>(m_fixListener));
            m_fixListenerAdded = true;
        }
        if (!positioning.isActive()) {
            positioning.start(PositioningManager.LocationMethod.GPS_NETWORK);
        }
        RouteOptions.TransportMode transport = route.getRoutePlan() != null
                ? route.getRoutePlan().getRouteOptions().getTransportMode() : null;
        begin(route, RouteImpl.typicalSpeed(transport), false);
        return Error.NONE;
    }

    private void begin(Route route, double speed, boolean simulating) {
        m_handler.removeCallbacks(m_stepTask);
        m_geometry = new ArrayList<>(route.getRouteGeometry());
        m_along = new double[m_geometry.size()];
        for (int i = 1; i < m_geometry.size(); i++) {
            m_along[i] = m_along[i - 1] + m_geometry.get(i - 1).distanceTo(m_geometry.get(i));
        }
        m_length = m_along[m_along.length - 1];
        m_maneuvers = new ArrayList<>(route.getManeuvers());
        m_nextManeuver = 0;
        m_elapsed = 0;
        m_travelMs = 0;
        m_startUptime = SystemClock.uptimeMillis();
        m_speed = speed;
        m_simulating = simulating;
        m_gpsLost = false;
        m_state = NavigationState.RUNNING;
        m_mode = NavigationMode.NAVIGATION;
        // posted so that listeners added right after this call hear it
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                for (NavigationManagerEventListener l : live(m_eventListeners)) {
                    l.onNavigationModeChanged();
                    l.onRunningStateChanged();
                }
            }
        });
    }

    private void simulationStep() {
        if (m_state != NavigationState.RUNNING || !m_simulating) {
            return;
        }
        double at = m_elapsed;
        moveTo(at, null);
        if (m_state == NavigationState.RUNNING) {
            m_elapsed = Math.min(m_length, at + m_speed * STEP_MS / 1000.0);
            m_travelMs += Math.round((m_elapsed - at) / m_speed * 1000.0);
            m_handler.postDelayed(m_stepTask, STEP_MS);
        }
    }

    private void onFix(GeoPosition fix) {
        if (m_state != NavigationState.RUNNING || m_simulating) {
            return;
        }
        double along = project(fix.getCoordinate());
        if (fix.getCoordinate().distanceTo(m_geometry.get(m_geometry.size() - 1)) <= ARRIVAL_RADIUS_M) {
            along = m_length;
        }
        if (fix.getSpeed() > 0) {
            m_speed = fix.getSpeed();
        }
        m_travelMs = SystemClock.uptimeMillis() - m_startUptime;
        moveTo(Math.max(m_elapsed, along), fix);
    }

    /** Passes the maneuvers up to distance, feeds the position listeners, ends at the destination. */
    private void moveTo(double distance, GeoPosition fix) {
        m_elapsed = distance;
        // maneuver distances are whole metres
        while (m_nextManeuver < m_maneuvers.size() && m_maneuvers.get(m_nextManeuver).getDistanceFromStart() <= distance + 0.5) {
            Maneuver passed = m_maneuvers.get(m_nextManeuver++);
            speak(instruction(passed));
            if (passed.getAction() == Maneuver.Action.STOPOVER) {
                for (NavigationManagerEventListener l : live(m_eventListeners)) {
                    l.onStopoverReached(m_nextManeuver);
                }
            }
            for (ManeuverEventListener l : live(m_maneuverListeners)) {
                l.onManeuverEvent();
            }
            for (NewInstructionEventListener l : live(m_instructionListeners)) {
                l.onNewInstructionEvent();
            }
        }
        GeoPosition position = fix;
        if (position == null) {
            int i = segmentAt(distance);
            GeoCoordinate from = m_geometry.get(i);
            GeoCoordinate to = m_geometry.get(Math.min(i + 1, m_geometry.size() - 1));
            double segment = m_along[Math.min(i + 1, m_along.length - 1)] - m_along[i];
            double fraction = segment > 0 ? (distance - m_along[i]) / segment : 0;
            position = new GeoPosition(RouteImpl.interpolate(from, to, fraction), m_speed, RouteImpl.bearing(from, to));
        }
        if (m_map != null && m_mapUpdateMode != MapUpdateMode.NONE) {
            m_map.setCenter(position.getCoordinate(), Map.Animation.NONE);
        }
        for (PositionListener l : live(m_positionListeners)) {
            l.onPositionUpdated(position);
        }
        if (m_state == NavigationState.RUNNING && distance >= m_length) {
            stop();
        }
    }

    /** Index of the geometry segment holding distance. */
    private int segmentAt(double distance) {
        int i = 0;
        while (i < m_along.length - 2 && m_along[i + 1] < distance) {
            i++;
        }
        return i;
    }

    /** Distance along the route of the route point nearest to c. */
    private double project(GeoCoordinate c) {
        double best = Double.MAX_VALUE;
        double along = 0;
        for (int i = 0; i + 1 < m_geometry.size(); i++) {
            GeoCoordinate a = m_geometry.get(i);
            GeoCoordinate b = m_geometry.get(i + 1);
            // local flat frame around a, in degrees of latitude
            double k = Math.cos(Math.toRadians(a.getLatitude()));
            double bx = (b.getLongitude() - a.getLongitude()) * k, by = b.getLatitude() - a.getLatitude();
            double cx = (c.getLongitude() - a.getLongitude()) * k, cy = c.getLatitude() - a.getLatitude();
            double len2 = bx * bx + by * by;
            double t = len2 > 0 ? Math.max(0, Math.min(1, (cx * bx + cy * by) / len2)) : 0;
            double d = c.distanceTo(RouteImpl.interpolate(a, b, t));
            if (d < best) {
                best = d;
                along = m_along[i] + t * (m_along[i + 1] - m_along[i]);
            }
        }
        return along;
    }

    private static String instruction(Maneuver m) {
        if (m.getAction() == Maneuver.Action.END) {
            return "You have reached your destination";
        }
        String road = m.getNextRoadName();
        String text;
        switch (m.getTurn()) {
            case NO_TURN:
                text = "Continue on " + road;
                break;
            case LIGHT_RIGHT:
                text = "Turn slightly right onto " + road;
                break;
            case QUITE_RIGHT:
                text = "Turn right onto " + road;
                break;
            case HEAVY_RIGHT:
                text = "Turn sharply right onto " + road;
                break;
            case LIGHT_LEFT:
                text = "Turn slightly left onto " + road;
                break;
            case QUITE_LEFT:
                text = "Turn left onto " + road;
                break;
            case HEAVY_LEFT:
                text = "Turn sharply left onto " + road;
                break;
            case RETURN:
                text = "Make a U-turn onto " + road;
                break;
            default:
                text = "Follow " + road;
                break;
        }
        return m.getAction() == Maneuver.Action.STOPOVER ? "You have reached your stopover. " + text : text;
    }

    /** The text goes through the voice engine's text listeners, then is played (audio start/end). */
    private void speak(String text) {
        m_lastInstruction = text;
        // The audio start and end events below fire back to back, with nothing played between
        // them, while the library's manager sends them around its actual voice output.
        NavigationManagerImpl.getInstance().getVoiceEngine().speak(text);
        for (AudioFeedbackListener l : live(m_audioListeners)) {
            l.onAudioStart();
        }
        for (AudioFeedbackListener l : live(m_audioListeners)) {
            l.onAudioEnd();
        }
    }

    /** Says the last instruction again. */
    public boolean repeatVoiceCommand() {
        if (m_state == NavigationState.IDLE || m_lastInstruction == null) {
            return false;
        }
        speak(m_lastInstruction);
        return true;
    }

    public Error pause() {
        if (m_state != NavigationState.RUNNING) {
            return Error.INVALID_OPERATION;
        }
        m_handler.removeCallbacks(m_stepTask);
        m_state = NavigationState.PAUSED;
        fireRunningStateChanged();
        return Error.NONE;
    }

    public Error resume() {
        if (m_state != NavigationState.PAUSED) {
            return Error.INVALID_OPERATION;
        }
        m_state = NavigationState.RUNNING;
        if (m_simulating) {
            m_handler.postDelayed(m_stepTask, STEP_MS);
        }
        fireRunningStateChanged();
        return Error.NONE;
    }

    /** Ends guidance (IDLE, then onRunningStateChanged and onEnded); does nothing when idle. */
    public void stop() {
        if (m_state == NavigationState.IDLE) {
            return;
        }
        m_handler.removeCallbacks(m_stepTask);
        NavigationMode mode = m_mode;
        m_state = NavigationState.IDLE;
        m_mode = NavigationMode.NONE;
        m_audioPlayer.stop();
        for (NavigationManagerEventListener l : live(m_eventListeners)) {
            l.onRunningStateChanged();
            l.onNavigationModeChanged();
            l.onEnded(mode);
        }
    }

    private void fireRunningStateChanged() {
        for (NavigationManagerEventListener l : live(m_eventListeners)) {
            l.onRunningStateChanged();
        }
    }

    // ---- progress

    public NavigationState getRunningState() {
        return m_state;
    }

    public NavigationMode getNavigationMode() {
        return m_mode;
    }

    public Maneuver getNextManeuver() {
        return m_state != NavigationState.IDLE && m_nextManeuver < m_maneuvers.size() ? m_maneuvers.get(m_nextManeuver) : null;
    }

    /** Metres to the next maneuver; Integer.MAX_VALUE when there is none. */
    public long getNextManeuverDistance() {
        Maneuver next = getNextManeuver();
        return next != null ? Math.round(Math.max(0, next.getDistanceFromStart() - m_elapsed)) : Integer.MAX_VALUE;
    }

    /** Metres to the destination; Integer.MAX_VALUE when idle. */
    public long getDestinationDistance() {
        return m_state != NavigationState.IDLE ? Math.round(m_length - m_elapsed) : Integer.MAX_VALUE;
    }

    /** Metres travelled along the route since the start. */
    public long getElapsedDistance() {
        return Math.round(m_elapsed);
    }

    /** m/s over the guidance so far (0 before any time has passed). */
    public double getAverageSpeed() {
        return m_travelMs > 0 ? m_elapsed * 1000.0 / m_travelMs : 0.0;
    }

    /** Travel time left to the destination (wholeRoute) or to the next stopover; null when idle. */
    public RouteTta getTta(Route.TrafficPenaltyMode mode, boolean wholeRoute) {
        return m_state != NavigationState.IDLE ? new RouteTta((int) Math.round(remaining(wholeRoute) / m_speed)) : null;
    }

    /** Now plus the travel time left (now when idle). */
    public Date getEta(boolean wholeRoute, Route.TrafficPenaltyMode mode) {
        long ms = m_state != NavigationState.IDLE ? Math.round(remaining(wholeRoute) / m_speed * 1000.0) : 0;
        return new Date(System.currentTimeMillis() + ms);
    }

    private double remaining(boolean wholeRoute) {
        if (!wholeRoute) {
            for (int i = m_nextManeuver; i < m_maneuvers.size(); i++) {
                Maneuver m = m_maneuvers.get(i);
                if (m.getAction() == Maneuver.Action.STOPOVER) {
                    return Math.max(0, m.getDistanceFromStart() - m_elapsed);
                }
            }
        }
        return Math.max(0, m_length - m_elapsed);
    }
}

/*
 * Drives Navigator along a calculated three-point leg and records listener calls and output
 * messages in one list, whose order and content the tests check. Each test calculates the leg
 * first and then builds a navigator. Its context engine reports START as the position and appends
 * every output message to the same list. The tests cover simulated guidance to its end, real
 * guidance refused without location permission, a switch from real to simulated guidance
 * mid-route, and starts that the engine refuses.
 */
package com.nokia.maps.nlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.routing.RouteOptions;
import com.nokia.maps.CallbackList;
import com.nokia.maps.NavigationManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {

    static final GeoCoordinate START = new GeoCoordinate(52.5219, 13.4132, 0.0);

    private final List<String> events = new ArrayList<>();

    private final Map map = new Map();

    /**
     * An event is the name with the callback data appended when present: name "audio" with data
     * false gives "audiofalse", and null data gives just the name.
     */
    private CallbackList.Callback record(String name) {
        return new CallbackList.Callback() {
            @Override
            public boolean onCallback(Object sender, Object data) {
                return events.add(name + (data != null ? data : ""));
            }
        };
    }

    // start -> stop -> cafe, calculated
    private NlpRoute leg() {
        // The route listener is attached before calculation, so the calculation result "routeNONE"
        // is the first event in the list.
        NlpRoute leg = new NlpRoute().setOrigin(new NlpPlace("start", START)).addListener(record("route"));
        leg.addWaypoint(new NlpPlace("stop", new GeoCoordinate(52.5219, 13.4016, 0.0)));
        leg.addWaypoint(new NlpPlace("cafe", new GeoCoordinate(52.5186, 13.4081, 0.0)));
        leg.calculateRoute(RouteOptions.TransportMode.CAR, RouteOptions.Type.FASTEST);
        Wait.until(leg::hasRoute);
        return leg;
    }

    private Navigator navigator() {
        Navigator navigator = new Navigator(new NlpContextEngine() {
            @Override
            public FinderProvider getFinderProvider() {
                // The position is always START, and each output message is recorded as an event
                // next to the listener events.
                return () -> START;
            }

            @Override
            public OutputController getOutputController() {
                return message -> events.add(message);
            }
        }, map);
        navigator.runningStateListeners.addListener(record("running"));
        navigator.audioListeners.addListener(record("audio"));
        navigator.navigationEndListeners.addListener(record("end"));
        return navigator;
    }

    // Guidance: simulated guidance along a calculated leg: events, spoken-text correction, stopover, end.
    @Test
    public void simulatesGuidanceAlongALeg() {
        NlpRoute leg = leg();
        Navigator navigator = navigator();
        // start alone does not begin navigation; only startRoute does.
        navigator.start();
        assertFalse(navigator.isNavigating());

        // Simulation is set before startRoute. The running event shows that guidance began, and by
        // then the map tilt is the default from Settings.
        navigator.setSimulationMode(true).startRoute(leg);
        Wait.until(() -> events.contains("running"));
        assertEquals((float) Settings.s_defaultMapTilt, map.getTilt(), 0.0f);
        assertTrue(navigator.isGuidanceActive());
        // The voice engine expands the abbreviation St to Street in the text it speaks.
        assertEquals("Turn right onto Main Street",
                NavigationManagerImpl.getInstance().getVoiceEngine().speak("Turn right onto Main St"));

        Wait.until(() -> events.contains("end"));
        assertEquals("routeNONE", events.get(0));
        assertTrue(events.contains("audiotrue") && events.contains("audiofalse"));
        // After the end the stopover has been passed: the leg keeps one waypoint, still ending at
        // cafe, and the navigator no longer holds a route.
        assertEquals("cafe", leg.getDestinationName());
        assertEquals(1, leg.getWaypointCount());
        assertFalse(navigator.isNavigating());
        assertNull(navigator.getRoute());
    }

    // Real guidance without location permission shows the access error and ends; switching to
    // simulation during guidance goes on along the same leg, without an end event.
    @Test
    public void realGuidanceNeedsPermissionAndSwitchesToSimulation() {
        NlpRoute leg = leg();
        Navigator navigator = navigator();
        // Without ACCESS_FINE_LOCATION, real guidance sends the access-denied message through the
        // output controller and fires the end event.
        navigator.startRoute(leg);
        Wait.until(() -> events.contains("end"));
        assertTrue(events.contains(Strings.s_errorAccessDenied));

        // Granting the permission on the Robolectric application shadow lets the second start
        // reach active guidance.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        navigator.startRoute(leg);
        Wait.until(navigator::isGuidanceActive);
        // Clearing the events isolates what the switch itself produces. The route stays the same
        // object, no end event comes at the switch, and the simulated drive passes the stopover.
        events.clear();
        navigator.setSimulationMode(true);
        assertSame(leg, navigator.getRoute());
        assertFalse(events.contains("end"));
        Wait.until(() -> !navigator.isNavigating());
        assertEquals(1, leg.getWaypointCount());
    }

    // A start that the engine refuses, real or simulated (a leg not yet calculated), ends at once.
    @Test
    public void refusedStartEnds() {
        Navigator navigator = navigator();
        // A fresh NlpRoute has no calculated route, so both the real and the simulated start are
        // refused and end at once.
        navigator.startRoute(new NlpRoute());
        Wait.until(() -> events.contains("end"));
        assertFalse(navigator.isNavigating());
        events.clear();
        navigator.setSimulationMode(true).startRoute(new NlpRoute());
        Wait.until(() -> events.contains("end"));
    }
}

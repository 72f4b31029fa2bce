/*
 * Tests RouteCalculation, which plans one route from the start coordinate given to
 * setSegmentFilter to each candidate place of the PlaceFinder given to setOrigin. The tests check
 * that candidates end up sorted nearest first and that routes are selected by function. Preferring
 * fast routes may reorder the stops but keeps the destination last, and a second calculate
 * replaces a running one. They also check that cancelAll cannot deadlock with a start listener and
 * that a calculation without candidates is refused. The calculate helper adds a completion
 * listener before starting and polls the looper until it fires.
 */
package com.nokia.maps.nlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.nlp.Intention.Function;
import com.here.android.mpa.routing.Route;
import com.nokia.maps.CallbackList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RouteCalculationTest {

    static NlpPlace place(String name, double lat, double lng) {
        return new NlpPlace(name, new GeoCoordinate(lat, lng, 0.0));
    }

    /** Starts the calculation and runs the looper until its completion listeners are told. */
    private static void calculate(RouteCalculation calculation) {
        boolean[] done = new boolean[1];
        // The listener is added before calculate, so a completion that comes quickly is not
        // missed.
        calculation.addCompletionListener(new CallbackList.Callback() {
            @Override
            public boolean onCallback(Object sender, Object data) {
                // The assignment sets the flag and also yields true as the callback's return
                // value.
                return done[0] = true;
            }
        });
        // calculate returns true when the calculation started; refusesWithoutCandidates shows it
        // returning false.
        assertTrue(calculation.calculate());
        Wait.until(() -> done[0]);
    }

    // Route calculation: one route per candidate, nearest destination first, selection by function.
    @Test
    public void calculatesSortsAndSelectsRoutes() {
        NlpPlace far = place("c1", 52.4990, 13.4180);
        NlpPlace near = place("c2", 52.5186, 13.4081);
        NlpPlace mid = place("c3", 52.5219, 13.4016);
        // In straight lines from the start, near is about 0.5 km away, mid about 0.8 km and far
        // about 2.5 km, yet they are passed in the order far, near, mid.
        PlaceFinder candidates = PlaceFinder.fromPlaces(new ArrayList<>(Arrays.asList(far, near, mid)));
        RouteCalculation calculation = new RouteCalculation().setSegmentFilter(place("start", 52.5219, 13.4132));
        calculation.setOrigin(candidates);
        calculate(calculation);

        // After completion the finder's own list has been reordered nearest first.
        assertEquals(Arrays.asList(near, mid, far), candidates.getPlaces());
        NlpRoute first = calculation.getSelectedRoute();
        assertSame(near, first.getLastWaypoint());
        // The first route, to near, is shorter over the whole route than the second, to mid.
        assertTrue(first.getDistanceToWaypoint(Route.WHOLE_ROUTE) < calculation.getRouteWrappers().get(1).getDistanceToWaypoint(Route.WHOLE_ROUTE));
        // Selection wraps around both ways: USE_PREV from the first route gives the last one, far,
        // and USE_NEXT from there returns to near.
        assertSame(far, calculation.selectRouteBy(Function.USE_PREV).getLastWaypoint());
        assertSame(near, calculation.selectRouteBy(Function.USE_NEXT).getLastWaypoint());
        // Once the routes are done the calculation counts as inactive.
        assertTrue(calculation.isInactive());
    }

    // Preferring fast routes reorders the stops, but a route via a stop still ends at its destination.
    @Test
    public void preferFastKeepsDestinationLast() {
        // Kiosk is the destination, about 130 m from the start, and library is the via stop, about
        // 1.5 km away; even so, the waypoints end with kiosk.
        NlpPlace kiosk = place("kiosk", 52.5230, 13.4140);
        NlpPlace library = place("library", 52.5300, 13.4300);
        RouteCalculation calculation = new RouteCalculation().setSegmentFilter(place("start", 52.5219, 13.4132))
                .setPreferFast(true);
        calculation.setOrigin(PlaceFinder.fromPlace(kiosk));
        calculation.setViaPlan(PlaceFinder.fromPlace(library));
        calculate(calculation);
        assertEquals(Arrays.asList(library, kiosk), calculation.getSelectedRoute().getWaypoints());
    }

    // Calculating again before the first run ends replaces its routes and completes.
    @Test
    public void recalculatesBeforeTheFirstRunEnds() {
        RouteCalculation calculation = new RouteCalculation().setSegmentFilter(place("start", 52.5219, 13.4132));
        calculation.setOrigin(PlaceFinder.fromPlace(place("c1", 52.4990, 13.4180)));
        // The first run is not awaited, so the second setOrigin and calculate replace it while it
        // may still be running, leaving one route to near.
        assertTrue(calculation.calculate());
        NlpPlace near = place("c2", 52.5186, 13.4081);
        calculation.setOrigin(PlaceFinder.fromPlace(near));
        calculate(calculation);
        assertEquals(1, calculation.getRouteCount());
        assertSame(near, calculation.getSelectedRoute().getLastWaypoint());
    }

    // cancelAll from another thread while a start listener asks whether its calculation is live
    // does not deadlock.
    @Test
    public void cancelAllWhileStartingDoesNotDeadlock() throws InterruptedException {
        RouteCalculation calculation = new RouteCalculation().setSegmentFilter(place("start", 52.5219, 13.4132));
        calculation.setOrigin(PlaceFinder.fromPlace(place("c1", 52.4990, 13.4180)));
        Thread canceller = new Thread(RouteCalculation::cancelAll);
        Thread starter = new Thread(calculation::calculate);
        // Daemon threads keep a hung thread from stopping the JVM from exiting if the deadlock
        // check fails.
        canceller.setDaemon(true);
        starter.setDaemon(true);
        // The start listener runs on the starter thread inside calculate. It starts cancelAll,
        // waits until that thread is blocked on a monitor, and then calls isInactive, which must
        // return even while the canceller waits.
        calculation.addStartListener(new CallbackList.Callback() {
            @Override
            public boolean onCallback(Object sender, Object data) {
                canceller.start();
                while (canceller.getState() != Thread.State.BLOCKED) {
                    Thread.yield();
                }
                return calculation.isInactive();
            }
        });
        starter.start();
        // Bounded joins make the test fail instead of hanging if either thread is still alive
        // after five seconds.
        starter.join(5000);
        canceller.join(5000);
        assertFalse(starter.isAlive() || canceller.isAlive());
    }

    // No usable start candidates: nothing is calculated and the calculation leaves the registry.
    @Test
    public void refusesWithoutCandidates() {
        RouteCalculation calculation = new RouteCalculation().setSegmentFilter(place("start", 52.5219, 13.4132));
        // An empty PlaceFinder offers no candidates, so calculate returns false at once and the
        // calculation ends inactive and empty.
        calculation.setOrigin(new PlaceFinder(1));
        assertFalse(calculation.calculate());
        assertTrue(calculation.isInactive());
        assertTrue(calculation.isEmpty());
    }
}

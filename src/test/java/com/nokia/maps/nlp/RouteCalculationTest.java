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

    // N5: one route per candidate, nearest destination first, selection by function.
    @Test
    public void calculatesSortsAndSelectsRoutes() {
        NlpPlace far = place("c1", 52.4990, 13.4180);
        NlpPlace near = place("c2", 52.5186, 13.4081);
        NlpPlace mid = place("c3", 52.5219, 13.4016);
        PlaceFinder candidates = PlaceFinder.fromPlaces(new ArrayList<>(Arrays.asList(far, near, mid)));
        boolean[] done = new boolean[1];
        RouteCalculation calculation = new RouteCalculation()
                .setSegmentFilter(place("start", 52.5219, 13.4132))
                .addCompletionListener(new CallbackList.Callback() {
                    @Override
                    public boolean onCallback(Object sender, Object data) {
                        return done[0] = true;
                    }
                });
        calculation.setOrigin(candidates);
        assertTrue(calculation.calculate());
        Wait.until(() -> done[0]);

        assertEquals(Arrays.asList(near, mid, far), candidates.getPlaces());
        NlpRoute first = calculation.getSelectedRoute();
        assertSame(near, first.getLastWaypoint());
        assertTrue(first.getDistanceToWaypoint(Route.WHOLE_ROUTE) < calculation.getRouteWrappers().get(1).getDistanceToWaypoint(Route.WHOLE_ROUTE));
        assertSame(far, calculation.selectRouteBy(Function.USE_PREV).getLastWaypoint());
        assertSame(near, calculation.selectRouteBy(Function.USE_NEXT).getLastWaypoint());
        assertTrue(calculation.isInactive());
    }

    // No usable start candidates: nothing is calculated and the calculation leaves the registry.
    @Test
    public void refusesWithoutCandidates() {
        RouteCalculation calculation = new RouteCalculation().setSegmentFilter(place("start", 52.5219, 13.4132));
        calculation.setOrigin(new PlaceFinder(1));
        assertFalse(calculation.calculate());
        assertTrue(calculation.isInactive());
        assertTrue(calculation.isEmpty());
    }
}

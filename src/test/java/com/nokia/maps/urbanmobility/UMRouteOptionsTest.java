/*
 * Checks that the UMRouteOptions copy constructor, equals, hashCode and toString agree with each
 * other. It also checks which defaults a copy of plain RouteOptions gets. The second test checks
 * that, with no allowed-transport set chosen, a transit type forbidden in the base options keeps
 * city trains out of a real route request.
 */
package com.nokia.maps.urbanmobility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.here.android.mpa.common.TransitType;
import com.here.android.mpa.routing.RouteOptions;
import com.here.android.mpa.routing.UMRouteOptions;
import com.here.android.mpa.urbanmobility.ParkAndRideRouteOptions;
import com.here.android.mpa.urbanmobility.RouteSection;
import com.here.android.mpa.urbanmobility.TransitOptions;
import com.here.android.mpa.urbanmobility.TransportType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.EnumSet;

@RunWith(RobolectricTestRunner.class)
public class UMRouteOptionsTest {
    @Test
    public void copiesComparesAndPrints() {
        UMRouteOptions options = new UMRouteOptions();
        options.setRouteCount(3);
        options.setTransitWalkMaxDistance(500);
        options.setFilteringProfile(UMRouteOptions.FilteringProfile.RESTRICTED);
        options.setAllowedTransports(EnumSet.of(TransportType.BUS, TransportType.TRAM));
        TransitOptions transit = new TransitOptions();
        transit.setExcludedOperators(Collections.singleton("MB"));
        options.setTransitOptions(transit);
        ParkAndRideRouteOptions parkAndRide = new ParkAndRideRouteOptions();
        parkAndRide.setMaxDrivingDistance(5000);
        options.setParkAndRideRouteOptions(parkAndRide);

        // The copy is expected to carry every setting above, including the nested transit and
        // park-and-ride options.
        UMRouteOptions copy = new UMRouteOptions(options);
        assertEquals(options, copy);
        assertEquals(options.hashCode(), copy.hashCode());
        assertEquals(3, copy.getRouteCount());
        assertTrue(copy.toString().contains("transitWalkMaxDistance=500"));
        // the copy has its own park-and-ride options; the source shares the caller's
        parkAndRide.setMaxDrivingDistance(100);
        // The source's driving distance is now 100 while the copy keeps 5000, so the two no longer
        // compare equal.
        assertNotEquals(options, copy);

        // from plain options: their settings, and the transit settings' defaults
        UMRouteOptions fromBase = new UMRouteOptions(new RouteOptions().setRouteCount(2));
        assertEquals(2, fromBase.getRouteCount());
        // -1 is the walk-distance value of options that never set it.
        assertEquals(-1, fromBase.getTransitWalkMaxDistance());
        assertEquals(EnumSet.allOf(TransportType.class), fromBase.getAllowedTransports());
        // Copying a copy must keep equality, here for the default transit settings.
        assertEquals(fromBase, new UMRouteOptions(fromBase));

        // no chosen set (derive it from the base options) survives a copy
        options.setAllowedTransports(null);
        assertNull(new UMRouteOptions(options).getAllowedTransports());
    }

    @Test
    public void derivedTransportsLeaveOutForbiddenTypes() throws Exception {
        UMRouteOptions options = new UMRouteOptions();
        options.setAllowedTransports(null);
        // With no chosen set, forbidding RAIL_REGIONAL through the base options must also keep
        // CITY_TRAIN sections out of the route.
        options.setPublicTransportTypeAllowed(TransitType.RAIL_REGIONAL, false);
        UMRouteResponse response = Reply.route(Reply.NEAR_ALEXANDERPLATZ, Reply.HAUPTBAHNHOF, options).result;
        boolean rides = false;
        for (RouteSection section : response.getResults().get(0).getUMRoute().getSections()) {
            assertNotEquals(TransportType.CITY_TRAIN, section.getTransportType());
            // rides records that a non-walking section exists, so a route that only walks cannot
            // pass the test.
            rides |= section.getTransportType() != TransportType.UNKNOWN;
        }
        assertTrue(rides);
    }
}

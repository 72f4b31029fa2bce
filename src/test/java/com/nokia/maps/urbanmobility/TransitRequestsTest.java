/*
 * Runs the departure-board, nearby-coverage and transit-route requests under Robolectric and
 * checks what reaches their listener. Each test builds a request, sets its options and calls
 * execute(). It then blocks in the Reply listener's await() and reads the result or error field
 * from the reply that await() hands back; Reply.route hands back such a reply for a route between
 * two coordinates. After a request, lastLog reads the newest message that the AnalyticsTracker or
 * RouteStatistics tag wrote to android.util.Log, as captured by ShadowLog, so a log line is
 * checked only once await() has returned.
 */
package com.nokia.maps.urbanmobility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.routing.UMRoute;
import com.here.android.mpa.routing.UMRouteOptions;
import com.here.android.mpa.routing.UMRouteResult;
import com.here.android.mpa.urbanmobility.CoverageType;
import com.here.android.mpa.urbanmobility.Departure;
import com.here.android.mpa.urbanmobility.ErrorCode;
import com.here.android.mpa.urbanmobility.MultiBoardResult;
import com.here.android.mpa.urbanmobility.NearbyCoverageResult;
import com.here.android.mpa.urbanmobility.RouteSection;
import com.here.android.mpa.urbanmobility.StationWithDepartureBoard;
import com.here.android.mpa.urbanmobility.TransportType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TransitRequestsTest {
    @Test
    public void departureBoardsByCoordinateAndByIds() throws Exception {
        // The reply is also the listener, so it is given to the request before execute() and
        // awaited after it.
        Reply<MultiBoardResult> reply = new Reply<>();
        // The coordinate form asks for the boards of stations near that point; the second request
        // below uses a set of station ids instead.
        MultiBoardRequestImpl request = new MultiBoardRequestImpl("", "", "", Reply.NEAR_ALEXANDERPLATZ, reply);
        request.setDate(Reply.MORNING);
        request.setRealTime(true);
        request.setTransportTypes(EnumSet.of(TransportType.CITY_TRAIN));
        request.setLimit(2);
        assertTrue(request.execute());

        // getStations() is cast to a List so the first station can be indexed, and a collection of
        // another type would throw ClassCastException here; the name check relies on the order the
        // result gives.
        List<StationWithDepartureBoard> stations = (List<StationWithDepartureBoard>) reply.await().result.getStations();
        assertEquals("Alexanderplatz", stations.get(0).getStation().getName());
        for (StationWithDepartureBoard station : stations) {
            // With setLimit(2), each station's board is expected to hold 0, 1 or 2 departures; the
            // limit applies per board, not over all stations.
            assertTrue(station.getDepartureBoard().getDepartures().size() <= 2);
            for (Departure departure : station.getDepartureBoard().getDepartures()) {
                // Every departure must match the CITY_TRAIN filter, so a single bus or tram on any
                // board fails the test.
                assertEquals(TransportType.CITY_TRAIN, departure.getTransport().getTransportType());
            }
        }
        // the S5 runs late, so the tracker hears of real-time information
        assertTrue(lastLog("AnalyticsTracker").endsWith("MultiBoardRequest succeeded realTimeInfo=true"));

        Reply<MultiBoardResult> byId = new Reply<>();
        // The same request type looks up a station by its id instead of a coordinate; id S4 is
        // expected to be Hauptbahnhof.
        new MultiBoardRequestImpl("", "", "", Collections.singleton("S4"), byId).execute();
        // iterator().next() takes the first station and throws NoSuchElementException if the
        // result has none.
        StationWithDepartureBoard station = byId.await().result.getStations().iterator().next();
        assertEquals("Hauptbahnhof", station.getStation().getName());
        assertFalse(station.getDepartureBoard().getDepartures().isEmpty());
        // await() hands back the reply itself, so byId.result is the same result that was read
        // above.
        assertFalse(byId.result.getTransports().isEmpty());
    }

    @Test
    public void nearbyCoverage() throws Exception {
        Reply<NearbyCoverageResult> berlin = coverage(Reply.NEAR_ALEXANDERPLATZ);
        assertEquals(CoverageType.FULL, berlin.result.getCoverageType());
        assertEquals("Berlin", berlin.result.getCity().getName());
        assertTrue(berlin.result.isComplete());

        Reply<NearbyCoverageResult> potsdam = coverage(new GeoCoordinate(52.3906, 13.0645));
        assertEquals(CoverageType.PARTIAL, potsdam.result.getCoverageType());
        assertFalse(potsdam.result.isComplete());
        // Explored coverage is present only because coverage() turns it on for every request.
        assertNotNull(potsdam.result.getExploredCoverage());

        // nowhere near a city: no city and no explored coverage, and NONE rather than UNKNOWN
        Reply<NearbyCoverageResult> nowhere = coverage(new GeoCoordinate(48.137, 11.575));
        assertEquals(CoverageType.NONE, nowhere.result.getCoverageType());
        assertNull(nowhere.result.getCity());
    }

    @Test
    public void transitRoute() throws Exception {
        // Reply.route runs a route request with default UMRouteOptions, and the test takes its
        // result.
        UMRouteResponse response = Reply.route(Reply.NEAR_ALEXANDERPLATZ, Reply.HAUPTBAHNHOF, new UMRouteOptions()).result;
        // A null error code marks a successful response; getResults().get(0) then takes the first
        // proposed route.
        assertNull(response.getErrorCode());
        UMRouteResult result = response.getResults().get(0);
        UMRoute route = result.getUMRoute();
        List<RouteSection> sections = route.getSections();
        // Exactly two sections are expected: a walk to Alexanderplatz station, then the city-train
        // ride.
        assertEquals(2, sections.size());
        RouteSection walk = sections.get(0);
        RouteSection ride = sections.get(1);
        // A walking section is expected to have transport type UNKNOWN, yet a non-empty maneuver
        // list.
        assertEquals(TransportType.UNKNOWN, walk.getTransportType());
        assertFalse(walk.getManeuvers().isEmpty());
        assertEquals("Alexanderplatz", walk.getArrival().getStation().getName());
        assertEquals(TransportType.CITY_TRAIN, ride.getTransportType());
        assertEquals(0xFFFF7D00, ride.getDeparture().getTransport().getColor());
        assertEquals(2, ride.getIntermediateStops().size());
        assertNotNull(ride.getArrival().getRealTimeInfo());
        // The route's own departure and arrival must be those of its first and last section.
        assertEquals(route.getDeparture(), walk.getDeparture());
        assertEquals(route.getArrival(), ride.getArrival());
        // A delta of 0.0 demands the exact price 3.5 from the first tariff.
        assertEquals(3.5, route.getTariffs().iterator().next().getPrice(), 0.0);
        // The plain route's length must equal the sum of its sections, here the walk plus the
        // ride.
        assertEquals(walk.getLength() + ride.getLength(), result.getRoute().getLength());
        // The statistics line must report both the tariff and the real-time arrival checked above.
        assertTrue(lastLog("RouteStatistics").contains("tariffs=true realTimeInfo=true"));

        // the same request again gives equal results, which a set holds once
        UMRouteResult again = Reply.route(Reply.NEAR_ALEXANDERPLATZ, Reply.HAUPTBAHNHOF, new UMRouteOptions()).result.getResults().get(0);
        // This is value equality, since two separate requests give distinct result objects.
        assertEquals(result, again);
        // A HashSet keeps only one of the two if hashCode agrees with equals, so this checks both
        // together.
        assertEquals(1, new HashSet<>(List.of(result, again)).size());
    }

    @Test
    public void failuresReachTheListener() throws Exception {
        // no route between the two: INVALID_RESPONSE, reported as a failed route
        Reply<UMRouteResponse> noRoute = Reply.route(Reply.HAUPTBAHNHOF, new GeoCoordinate(48.137, 11.575), new UMRouteOptions());
        // Only the error code is checked here; the route statistics log must then begin with route
        // failed.
        assertEquals(ErrorCode.INVALID_RESPONSE, noRoute.error);
        assertTrue(lastLog("RouteStatistics").startsWith("route failed"));

        // the service rejects a board request without stations: onRequestFailed, then the error
        Reply<MultiBoardResult> failed = new Reply<>();
        new MultiBoardRequestImpl("", "", "", Collections.<String>emptySet(), failed).execute();
        assertEquals(ErrorCode.NETWORK_COMMUNICATION, failed.await().error);
        // The analytics line is matched whole, so a failed board request must report
        // realTimeInfo=false.
        assertEquals("MultiBoardRequest failed realTimeInfo=false", lastLog("AnalyticsTracker"));
        // Only the error callback ran, so no result was stored.
        assertNull(failed.result);
    }

    /**
     * Turns on explored coverage for every coverage request, which the partial-coverage check
     * relies on, and waits for the answer before returning the reply.
     */
    private static Reply<NearbyCoverageResult> coverage(GeoCoordinate coordinate) throws InterruptedException {
        Reply<NearbyCoverageResult> reply = new Reply<>();
        NearbyCoverageRequestImpl request = new NearbyCoverageRequestImpl("", "", "", coordinate, reply);
        request.setIncludeExplored(true);
        request.execute();
        return reply.await();
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // The last message captured for the tag is the newest one.
        return logs.get(logs.size() - 1).msg;
    }
}

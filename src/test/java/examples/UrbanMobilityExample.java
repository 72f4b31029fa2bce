/*
 * Runs three transit requests one after another in a Robolectric test, each with its own Reply
 * listener. Each request is started with execute(), and await() then drives the main looper until
 * the listener holds an answer. A result is printed, while an error answer or a timeout stops the
 * run with an exception, so later requests are not made.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.routing.RoutePlan;
import com.here.android.mpa.routing.RouteWaypoint;
import com.here.android.mpa.routing.UMRoute;
import com.here.android.mpa.routing.UMRouteOptions;
import com.here.android.mpa.routing.UMRouteResult;
import com.here.android.mpa.urbanmobility.Departure;
import com.here.android.mpa.urbanmobility.ErrorCode;
import com.here.android.mpa.urbanmobility.MultiBoardRequest;
import com.here.android.mpa.urbanmobility.MultiBoardResult;
import com.here.android.mpa.urbanmobility.NearbyCoverageRequest;
import com.here.android.mpa.urbanmobility.NearbyCoverageResult;
import com.here.android.mpa.urbanmobility.RequestManager;
import com.here.android.mpa.urbanmobility.RouteSection;
import com.here.android.mpa.urbanmobility.StationWithDepartureBoard;
import com.nokia.maps.urbanmobility.UMRouteRequest;
import com.nokia.maps.urbanmobility.UMRouteResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Asks the transit service for the departure boards near a coordinate, the coverage there and a
 * transit route between two coordinates, and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class UrbanMobilityExample {
    private static final GeoCoordinate ALEXANDERPLATZ = new GeoCoordinate(52.5219, 13.4132);
    private static final GeoCoordinate HAUPTBAHNHOF = new GeoCoordinate(52.5251, 13.3694);

    @Test
    public void run() throws InterruptedException {
        Reply<MultiBoardResult> boards = new Reply<>();
        MultiBoardRequest boardRequest = new MultiBoardRequest(ALEXANDERPLATZ, boards);
        // At most 3 departures per station board are asked for.
        boardRequest.setLimit(3);
        boardRequest.execute();
        // This Reply's await() returns the result itself rather than the reply, and throws if none
        // arrived.
        for (StationWithDepartureBoard station : boards.await().getStations()) {
            System.out.println("Station " + station.getStation().getName());
            for (Departure departure : station.getDepartureBoard().getDepartures()) {
                System.out.println("  " + departure.getTime() + "  " + departure.getTransport().getName()
                        + " -> " + departure.getTransport().getDirection());
            }
        }

        Reply<NearbyCoverageResult> coverage = new Reply<>();
        new NearbyCoverageRequest(ALEXANDERPLATZ, coverage).execute();
        NearbyCoverageResult covered = coverage.await();
        // getCity() can be null where no city is covered, so it is checked before getName().
        System.out.println("Coverage " + covered.getCoverageType() + " in "
                + (covered.getCity() != null ? covered.getCity().getName() : "no city"));

        // The plan holds the two waypoints and UMRouteOptions, and UMRouteRequest sends it as a
        // transit route request.
        RoutePlan plan = new RoutePlan().addWaypoint(new RouteWaypoint(ALEXANDERPLATZ))
                .addWaypoint(new RouteWaypoint(HAUPTBAHNHOF)).setRouteOptions(new UMRouteOptions());
        Reply<UMRouteResponse> route = new Reply<>();
        new UMRouteRequest("", "", "", plan, route).execute();
        for (UMRouteResult result : route.await().getResults()) {
            UMRoute umRoute = result.getUMRoute();
            // The length comes from the plain Route view of the result, and the fares and sections
            // come from its UMRoute view.
            System.out.println("Route of " + result.getRoute().getLength() + " m, "
                    + umRoute.getTariffs().size() + " fare(s)");
            for (RouteSection section : umRoute.getSections()) {
                System.out.println("  " + section.getTransportType() + " " + section.getName() + ": "
                        + section.getDeparture().getTime() + " -> " + section.getArrival().getTime()
                        + ", " + section.getLength() + " m");
            }
        }
    }

    /** Keeps the answer and idles the main looper, where it arrives, until it is there. */
    private static class Reply<T> implements RequestManager.ResponseListener<T> {
        /**
         * Both fields stay null until the matching callback runs; await() stops polling once
         * either one is set.
         */
        private T m_result;
        private ErrorCode m_error;

        @Override
        public void onSuccess(T result) {
            m_result = result;
        }

        @Override
        public void onError(ErrorCode error) {
            m_error = error;
        }

        T await() throws InterruptedException {
            // This allows up to 500 rounds of a 10 ms sleep plus an idle of the main looper, about
            // 5 seconds in all; each idle runs the queued callbacks that fill a field.
            for (int i = 0; i < 500 && m_result == null && m_error == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A timeout leaves both fields null, so the message then shows null as the error; an
            // error answer shows its code.
            if (m_result == null) {
                throw new IllegalStateException("request failed: " + m_error);
            }
            return m_result;
        }
    }
}

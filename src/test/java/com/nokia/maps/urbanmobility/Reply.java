/*
 * Serves urban-mobility tests as a ResponseListener that keeps the last result or error and counts
 * callbacks. await sleeps and idles the main looper until the first callback arrives or 500 rounds
 * pass. route builds a two-waypoint plan departing at MORNING, runs a route request with a fresh
 * listener and waits for its answer. MORNING is computed once in Berlin time, so requests do not
 * depend on when the tests run.
 */
package com.nokia.maps.urbanmobility;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.routing.RouteOptions;
import com.here.android.mpa.routing.RoutePlan;
import com.here.android.mpa.routing.RouteWaypoint;
import com.here.android.mpa.routing.UMRouteOptions;
import com.here.android.mpa.urbanmobility.ErrorCode;
import com.here.android.mpa.urbanmobility.RequestManager;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** A listener for the tests that keeps the answers; await idles the main looper until one came. */
class Reply<T> implements RequestManager.ResponseListener<T> {
    static final GeoCoordinate NEAR_ALEXANDERPLATZ = new GeoCoordinate(52.5219, 13.4132);
    static final GeoCoordinate HAUPTBAHNHOF = new GeoCoordinate(52.5251, 13.3694);
    /** Saturday 2026-12-12 10:03 in Berlin, when every line runs. */
    static final Date MORNING = morning();

    T result;
    ErrorCode error;
    /**
     * Counts both kinds of callback, so await ends on a success or an error alike.
     */
    int calls;

    @Override
    public void onSuccess(T result) {
        this.result = result;
        calls++;
    }

    @Override
    public void onError(ErrorCode error) {
        this.error = error;
        calls++;
    }

    Reply<T> await() throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep and a looper idle, about five seconds of wall time.
        // It returns even if nothing came, leaving result and error null.
        for (int i = 0; i < 500 && calls == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return this;
    }

    static Reply<UMRouteResponse> route(GeoCoordinate from, GeoCoordinate to, UMRouteOptions options) throws InterruptedException {
        // Any time already set in the passed options is overwritten with MORNING as the departure.
        options.setTime(MORNING, RouteOptions.TimeType.DEPARTURE);
        RoutePlan plan = new RoutePlan().addWaypoint(new RouteWaypoint(from)).addWaypoint(new RouteWaypoint(to)).setRouteOptions(options);
        Reply<UMRouteResponse> reply = new Reply<>();
        new UMRouteRequest("", "", "", plan, reply).execute();
        return reply.await();
    }

    private static Date morning() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Berlin"));
        // clear resets every field first, so seconds and milliseconds are zero and the same
        // instant results on every run.
        calendar.clear();
        calendar.set(2026, Calendar.DECEMBER, 12, 10, 3);
        return calendar.getTime();
    }
}

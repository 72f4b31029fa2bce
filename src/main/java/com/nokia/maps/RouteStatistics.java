package com.nokia.maps;

import android.util.Log;

/**
 * Records each route calculation with its outcome and what the route offered.
 */
public class RouteStatistics {
    private static final String TAG = "RouteStatistics";
    private static RouteStatistics s_instance;

    public static synchronized RouteStatistics getInstance() {
        if (s_instance == null) {
            s_instance = new RouteStatistics();
        }
        return s_instance;
    }

    /**
     * @param length the first route's length in metres, 0 when none was found
     * @param offline true when the route was calculated on the device
     */
    public void report(boolean hasTariffs, boolean hasRealTimeInfo, int length, boolean failed, boolean offline) {
        // For example, "route length=1200 tariffs=false realTimeInfo=true online". A failure logs
        // neither the length nor the flags.
        Log.i(TAG, (failed ? "route failed" : "route length=" + length + " tariffs=" + hasTariffs + " realTimeInfo=" + hasRealTimeInfo)
                + (offline ? " offline" : " online"));
    }
}

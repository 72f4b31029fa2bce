package com.nokia.maps;

import android.util.Log;

/**
 * Records the use of the library's online features; each event goes to the log with its outcome.
 */
public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";
    private static AnalyticsTracker s_instance;

    /**
     * Synchronized so that threads racing on the first call still share one instance.
     */
    public static synchronized AnalyticsTracker getInstance() {
        if (s_instance == null) {
            s_instance = new AnalyticsTracker();
        }
        return s_instance;
    }

    public void logMultiBoardRequest(boolean realTimeInfoPresent, boolean failed) {
        log("MultiBoardRequest", failed, " realTimeInfo=" + realTimeInfoPresent);
    }

    public void logNearbyCoverageRequest(boolean failed) {
        log("NearbyCoverageRequest", failed, "");
    }

    private void log(String event, boolean failed, String details) {
        // For example, "MultiBoardRequest failed realTimeInfo=true". The details string brings its
        // own leading space.
        Log.i(TAG, event + (failed ? " failed" : " succeeded") + details);
    }
}

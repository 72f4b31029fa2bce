package com.nokia.maps.nlp;

import android.util.Log;

/**
 * Logging gates of the NLP part, read from the platform's per-tag log level of "here_nlp"
 * (e.g. adb shell setprop log.tag.here_nlp VERBOSE).
 */
public class NlpImpl {

    private static final String LOG_TAG = "here_nlp";

    /**
     * Verbose dumps of places, finders and intentions; on at DEBUG level.
     */
    public static boolean isLoggingEnabled() {
        return Log.isLoggable(LOG_TAG, Log.DEBUG);
    }

    /**
     * The finder dumps of PlaceFinder.logDebug; on at VERBOSE level only.
     */
    public static boolean isDebugLogging() {
        return Log.isLoggable(LOG_TAG, Log.VERBOSE);
    }
}

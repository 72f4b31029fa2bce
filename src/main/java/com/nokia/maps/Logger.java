package com.nokia.maps;

import android.util.Log;

/**
 * Static logging front over android.util.Log. Two naming families are in use: the short one
 * (d, e) and the long one (debug, info, warning, error); both write to the same log.
 */
public class Logger {

    /**
     * d and debug both write at debug level, and e and error both write at error level.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warning(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * Formats the message with String.format first, e.g. ("%s failed", "parse").
     */
    public static void warning(String tag, String format, Object... args) {
        // A format that doesn't match its arguments throws before anything is logged.
        Log.w(tag, String.format(format, args));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}

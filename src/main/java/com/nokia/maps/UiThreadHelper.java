package com.nokia.maps;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread through one handler on the main looper, so removeCallbacks
 * finds what post and postDelayed queued.
 */
public class UiThreadHelper {

    private static Handler s_handler = null;

    /**
     * Synchronized so that callers on any thread get one shared handler.
     */
    private static synchronized Handler handler() {
        // A new main looper (e.g. a new test process environment) gets a new handler.
        if (s_handler == null || s_handler.getLooper() != Looper.getMainLooper()) {
            s_handler = new Handler(Looper.getMainLooper());
        }
        return s_handler;
    }

    public static void post(Runnable task) {
        handler().post(task);
    }

    public static void postDelayed(Runnable task, int delayMs) {
        // The delay counts from this call, and the task runs on the main thread.
        handler().postDelayed(task, delayMs);
    }

    /**
     * Drops every pending post of the task, delayed or not.
     */
    public static void removeCallbacks(Runnable task) {
        handler().removeCallbacks(task);
    }
}

// Stand-in for the map engine's internal MapsEngine: the engine's Android context and the device's country.
package com.nokia.maps;

import android.app.ActivityThread;
import android.content.Context;

import java.util.Locale;

public class MapsEngine {
    private static volatile Context s_context;

    public static void setContext(Context context) {
        s_context = context;
    }

    /** Whether the engine was started in the running application. */
    public static boolean isInitialized() {
        return s_context != null && s_context == getContext();
    }

    /** The running application (the context given at engine start when there is none). */
    public static Context getContext() {
        Context app = ActivityThread.currentApplication();
        return app != null ? app : s_context;
    }

    /** ISO-3 country code of the default locale ("" when the locale names no country). */
    public static String getCountryCode() {
        try {
            return Locale.getDefault().getISO3Country();
        } catch (java.util.MissingResourceException e) {
            return "";
        }
    }
}

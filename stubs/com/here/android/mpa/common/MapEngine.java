// Stand-in for the map library's common type MapEngine: starts the engine and reports on the main looper.
package com.here.android.mpa.common;

import android.os.Handler;
import android.os.Looper;

import com.nokia.maps.MapsEngine;

public class MapEngine {
    private static MapEngine s_instance;

    private MapEngine() {
    }

    public static synchronized MapEngine getInstance() {
        if (s_instance == null) {
            s_instance = new MapEngine();
        }
        return s_instance;
    }

    /** Keeps the context for positioning and voices; the listener hears the outcome on the main looper. */
    public void init(ApplicationContext context, final OnEngineInitListener listener) {
        // Any non-null context succeeds in this stub, while the library's engine can also fail,
        // for example on missing credentials.
        final OnEngineInitListener.Error error = context == null || context.getContext() == null
                ? OnEngineInitListener.Error.INVALID_PARAMETERS : OnEngineInitListener.Error.NONE;
        if (error == OnEngineInitListener.Error.NONE) {
            MapsEngine.setContext(context.getContext());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEngineInitializationCompleted(error);
                }
            }
        });
    }

    public static boolean isInitialized() {
        return MapsEngine.isInitialized();
    }
}

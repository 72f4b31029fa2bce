// Stand-in for the map engine's internal NavigationManagerImpl: holds the guidance voice engine.
package com.nokia.maps;

import android.content.Context;

public class NavigationManagerImpl {
    private static NavigationManagerImpl s_instance;

    private Context m_owner;

    private final VoiceEngine m_voiceEngine = new VoiceEngine();

    /** One per application (a new application, as in each Robolectric test, gets a fresh one). */
    public static synchronized NavigationManagerImpl getInstance() {
        Context app = MapsEngine.getContext();
        if (s_instance == null || s_instance.m_owner != app) {
            s_instance = new NavigationManagerImpl();
            s_instance.m_owner = app;
        }
        return s_instance;
    }

    public VoiceEngine getVoiceEngine() {
        return m_voiceEngine;
    }
}

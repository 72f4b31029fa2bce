// Stand-in for the map library's guidance type VoiceCatalog: lists the voices the device has (an English
// text-to-speech voice when an Android TTS engine is installed).
package com.here.android.mpa.guidance;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.nokia.maps.MapsEngine;

import java.util.ArrayList;
import java.util.List;

public class VoiceCatalog {
    public enum Error { NONE, INVALID_PARAMETERS }

    public interface OnDownloadDoneListener {
        void onDownloadDone(Error error);
    }

    /** Id of the text-to-speech voice that an installed TTS engine provides. */
    static final long TTS_VOICE_ID = 1001;

    private static VoiceCatalog s_instance;

    private VoiceCatalog() {
    }

    public static synchronized VoiceCatalog getInstance() {
        if (s_instance == null) {
            s_instance = new VoiceCatalog();
        }
        return s_instance;
    }

    /** Reports NONE on the main looper (the catalog is read from the device when asked for). */
    public boolean downloadCatalog(OnDownloadDoneListener listener) {
        // Nothing is downloaded in this stub; the map library fetches the catalog from its server.
        report(listener, Error.NONE);
        return true;
    }

    /** One English TTS voice when the device has a text-to-speech engine, else none. */
    public List<VoicePackage> getCatalogList() {
        List<VoicePackage> voices = new ArrayList<>();
        Context context = MapsEngine.getContext();
        if (context != null && !context.getPackageManager()
                .queryIntentServices(new Intent("android.intent.action.TTS_SERVICE"), 0).isEmpty()) {
            voices.add(new VoicePackage(TTS_VOICE_ID, "eng", true));
        }
        return voices;
    }

    /** Listed voices are on the device already. */
    public boolean isLocalVoiceSkin(long id) {
        return find(id) != null;
    }

    public VoiceSkin getLocalVoiceSkin(long id) {
        VoicePackage voice = find(id);
        return voice != null ? new VoiceSkin(voice) : null;
    }

    /** NONE for a listed voice, INVALID_PARAMETERS otherwise; reported on the main looper. */
    public boolean downloadVoice(long id, OnDownloadDoneListener listener) {
        // No voice is downloaded here, unlike the map library.
        report(listener, find(id) != null ? Error.NONE : Error.INVALID_PARAMETERS);
        return true;
    }

    private VoicePackage find(long id) {
        for (VoicePackage voice : getCatalogList()) {
            if (voice.getId() == id) {
                return voice;
            }
        }
        return null;
    }

    private static void report(final OnDownloadDoneListener listener, final Error error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadDone(error);
            }
        });
    }
}

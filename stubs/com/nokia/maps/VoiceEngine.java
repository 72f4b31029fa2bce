// Stand-in for the map engine's internal VoiceEngine: turns guidance text into speech after its text listeners.
package com.nokia.maps;

public class VoiceEngine {
    /** Notified with (voiceEngine, StringBuilder text) before each text is spoken; may edit the text. */
    public final CallbackList ttsTextListeners = new CallbackList();

    /** Lets the listeners edit the text, then "speaks" it; returns the spoken text. */
    public String speak(String text) {
        StringBuilder tts = new StringBuilder(text);
        ttsTextListeners.notifyListeners(this, tts);
        return tts.toString();
    }
}

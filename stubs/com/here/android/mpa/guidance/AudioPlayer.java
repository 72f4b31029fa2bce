// Stand-in for the map library's guidance type AudioPlayer: plays guidance voice output (volume, speech rate).
package com.here.android.mpa.guidance;

public class AudioPlayer {
    AudioPlayer() {
    }

    /** -1 follows the device's volume. */
    public void setVolume(int volume) {
    }

    /**
     * Volume and speech rate are ignored and nothing is played in this stub, unlike the library's
     * player.
     */
    public void setTtsSpeechRate(float rate) {
    }

    /** Stops the voice output (it is silent here). */
    public void stop() {
    }
}

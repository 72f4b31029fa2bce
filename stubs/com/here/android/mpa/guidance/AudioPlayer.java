// Stand-in for the map library's guidance type AudioPlayer: plays guidance voice output (volume, speech rate).
package com.here.android.mpa.guidance;

public class AudioPlayer {
    private int m_volume = -1;
    private float m_speechRate = 1.0f;

    AudioPlayer() {
    }

    /** -1 follows the device's volume. */
    public void setVolume(int volume) {
        m_volume = volume;
    }

    public void setTtsSpeechRate(float rate) {
        m_speechRate = rate;
    }

    /** Stops the voice output (it is silent here). */
    public void stop() {
    }
}

// Stand-in for the map library's guidance type VoiceSkin: a voice installed on the device.
package com.here.android.mpa.guidance;

public class VoiceSkin {
    private final long m_id;
    private final String m_marcCode;
    private final boolean m_tts;

    VoiceSkin(VoicePackage voice) {
        m_id = voice.getId();
        m_marcCode = voice.getMarcCode();
        m_tts = voice.isTts();
    }

    public long getId() {
        return m_id;
    }

    public String getMarcCode() {
        return m_marcCode;
    }

    public boolean isTts() {
        return m_tts;
    }
}

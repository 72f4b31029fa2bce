// Stand-in for the map library's guidance type VoicePackage: a voice the catalog lists.
package com.here.android.mpa.guidance;

public class VoicePackage {
    private final long m_id;
    private final String m_marcCode;
    private final boolean m_tts;

    VoicePackage(long id, String marcCode, boolean tts) {
        m_id = id;
        m_marcCode = marcCode;
        m_tts = tts;
    }

    public long getId() {
        return m_id;
    }

    /** Three-letter (MARC) language code, e.g. "eng". */
    public String getMarcCode() {
        return m_marcCode;
    }

    public boolean isTts() {
        return m_tts;
    }
}

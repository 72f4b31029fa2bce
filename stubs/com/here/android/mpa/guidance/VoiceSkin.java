// Stand-in for the map library's guidance type VoiceSkin: a voice installed on the device.
package com.here.android.mpa.guidance;

public class VoiceSkin {
    /**
     * This stub keeps nothing of the voice, unlike the map library's skin.
     */
    VoiceSkin(VoicePackage voice) {
    }
}

// Stand-in for the map library's guidance type LaneInformation: one lane of the road ahead (never reported
// here).
package com.here.android.mpa.guidance;

/**
 * Has no members in this stub, unlike the library's lane description.
 */
public class LaneInformation {
}

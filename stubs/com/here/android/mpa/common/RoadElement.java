// Stand-in for the map library's common type RoadElement: the road a lane report belongs to (never
// reported here).
package com.here.android.mpa.common;

/**
 * Has no members in this stub, unlike the library's road element.
 */
public class RoadElement {
}

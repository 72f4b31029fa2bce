// Stand-in for the map library's public transit coverage type (UNKNOWN when the service gives none).
package com.here.android.mpa.urbanmobility;

public enum CoverageType {
    FULL, PARTIAL, NONE, UNKNOWN
}

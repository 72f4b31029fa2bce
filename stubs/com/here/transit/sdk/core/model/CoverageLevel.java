// Stand-in for the transit SDK's coverage type (same names as the public CoverageType, less UNKNOWN).
package com.here.transit.sdk.core.model;

public enum CoverageLevel {
    FULL, PARTIAL, NONE
}

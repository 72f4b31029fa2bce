// Stand-in for the map library's public transit error codes.
package com.here.android.mpa.urbanmobility;

public enum ErrorCode {
    INVALID_RESPONSE, NETWORK_COMMUNICATION, UNKNOWN
}

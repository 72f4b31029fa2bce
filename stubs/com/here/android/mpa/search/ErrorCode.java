// Stands in for the map library's search error codes (com.here.android.mpa.search.ErrorCode).
package com.here.android.mpa.search;

public enum ErrorCode {
    NONE,
    GENERAL,
    INVALID_PARAMETERS,
    NOT_FOUND,
    NETWORK_BAD_URI,
    NETWORK_COMMUNICATION,
    NETWORK_EMPTY_INPUT,
    NETWORK_REQUEST_CONTENT,
    NETWORK_REQUIRED,
    NETWORK_SERVER,
    NETWORK_UNKNOWN,
    OPERATION_NOT_ALLOWED,
    NO_CONTENT,
    NOT_ACCEPTABLE,
    QUERY_TEXT_MISSING
}

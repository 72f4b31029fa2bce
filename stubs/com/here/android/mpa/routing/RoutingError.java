// Stand-in for the map library's routing enum RoutingError: the outcome of a route calculation.
package com.here.android.mpa.routing;

/**
 * Only three outcomes here; the library's RoutingError names many more failure causes.
 */
public enum RoutingError { NONE, INVALID_PARAMETERS, ROUTING_CANCELLED }

// Stand-in for the transit route API's reply.
package com.here.transit.api.client.model;

import java.util.ArrayList;
import java.util.List;

public class RouteResponse {
    private final List<RouteInfo> routes = new ArrayList<>();

    public List<RouteInfo> getRoutes() {
        return routes;
    }
}

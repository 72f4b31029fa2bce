// Stand-in for the transit route API's place (a start, a destination, or the base of a station).
package com.here.transit.api.client.model;

import java.util.Optional;

public class PlaceInfo {
    public String name = "";
    public Coordinate coordinate;
    public Optional<String> city = Optional.empty();
}

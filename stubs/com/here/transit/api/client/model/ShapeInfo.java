// Stand-in for the transit route API's section shape.
package com.here.transit.api.client.model;

import java.util.ArrayList;
import java.util.List;

public class ShapeInfo {
    private final List<Coordinate> points = new ArrayList<>();

    public List<Coordinate> getPoints() {
        return points;
    }
}

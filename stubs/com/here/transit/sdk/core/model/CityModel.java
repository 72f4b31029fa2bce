// Stand-in for the transit SDK's covered city.
package com.here.transit.sdk.core.model;

import java.util.ArrayList;
import java.util.List;

public class CityModel {
    public String name;
    public CoverageLevel coverageType;
    private final List<OperatorModel> operators = new ArrayList<>();

    public List<OperatorModel> getOperators() {
        return operators;
    }
}

// Stand-in for the transit SDK's nearby-coverage request (answered by ServiceEndpoint.nearbyCoverage()).
package com.here.transit.sdk.core;

import com.here.transit.sdk.core.model.CoordinateModel;

public class NearbyCoverageCoreRequest {
    final CoordinateModel coordinate;
    boolean includeExplored;

    /** The credentials are not checked, and one data set serves every country, China included. */
    public NearbyCoverageCoreRequest(String appId, String appCode, String hereToken, CoordinateModel coordinate, boolean isChina) {
        this.coordinate = coordinate;
    }

    public void setIncludeExplored(boolean includeExplored) {
        this.includeExplored = includeExplored;
    }
}

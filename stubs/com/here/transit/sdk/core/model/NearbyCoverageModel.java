// Stand-in for the transit SDK's nearby-coverage result.
package com.here.transit.sdk.core.model;

import com.google.common.base.Optional;

public class NearbyCoverageModel {
    /** Id of the covering city, "" when there is none. */
    public String id;
    /** True when a city covers the coordinate with full data from every operator. */
    public boolean complete;
    /** Metres searched for stations. */
    public int radius;
    public int maxResults;
    /** Stations found within the radius. */
    public int count;
    public Optional<CoverageLevel> coverageType = Optional.absent();
    public Optional<ExploredCoverageModel> exploredCoverage = Optional.absent();
    public Optional<CityModel> city = Optional.absent();
}

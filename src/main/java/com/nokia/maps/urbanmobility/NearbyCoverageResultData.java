/*
 * Copies a nearby-coverage response into an immutable value: its id, completeness flag, radius,
 * result limit and count, plus a coverage type and an optional explored coverage and city. The
 * optional parts are converted into public objects through ExploredCoverageData and CityData.
 * createNearbyCoverageResult wraps the value in the public result through the factory set by
 * setFactory.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.City;
import com.here.android.mpa.urbanmobility.CoverageType;
import com.here.android.mpa.urbanmobility.ExploredCoverage;
import com.here.android.mpa.urbanmobility.NearbyCoverageResult;
import com.here.transit.sdk.core.model.NearbyCoverageModel;
import com.nokia.maps.ClassInitializer;
import com.nokia.maps.FactoryAccessor;

public class NearbyCoverageResultData {
    static {
        ClassInitializer.initialize(NearbyCoverageResult.class);
    }

    public NearbyCoverageResultData(NearbyCoverageModel sdkNearbyCoverageResult) {
        id = sdkNearbyCoverageResult.id;
        complete = sdkNearbyCoverageResult.complete;
        radius = sdkNearbyCoverageResult.radius;
        maxResults = sdkNearbyCoverageResult.maxResults;
        count = sdkNearbyCoverageResult.count;
        // An absent coverage type becomes CoverageType.UNKNOWN rather than null.
        coverageType = sdkNearbyCoverageResult.coverageType.isPresent() ? CoverageTypeMapper.toCoverageType(sdkNearbyCoverageResult.coverageType.get()) : CoverageType.UNKNOWN;
        // Unlike the coverage type, an absent explored coverage or city stays null, so
        // getExploredCoverage and getCity may return null.
        exploredCoverage = sdkNearbyCoverageResult.exploredCoverage.isPresent() ? ExploredCoverageData.createExploredCoverage(new ExploredCoverageData(sdkNearbyCoverageResult.exploredCoverage.get())) : null;
        city = sdkNearbyCoverageResult.city.isPresent() ? CityData.createCity(new CityData(sdkNearbyCoverageResult.city.get())) : null;
    }

    public String getId() {
        return id;
    }

    public boolean isComplete() {
        return complete;
    }

    public int getRadius() {
        return radius;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public int getCount() {
        return count;
    }

    public CoverageType getCoverageType() {
        return coverageType;
    }

    public ExploredCoverage getExploredCoverage() {
        return exploredCoverage;
    }

    public City getCity() {
        return city;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        NearbyCoverageResultData that = (NearbyCoverageResultData) o;

        if (complete != that.complete) {
            return false;
        }
        if (radius != that.radius) {
            return false;
        }
        if (maxResults != that.maxResults) {
            return false;
        }
        if (count != that.count) {
            return false;
        }
        if (!id.equals(that.id)) {
            return false;
        }
        if (coverageType != that.coverageType) {
            return false;
        }
        // This comparison handles null: two nulls are equal, while a null and a non-null are not.
        // The city comparison below follows the same rule.
        if (exploredCoverage != null) {
            if (!exploredCoverage.equals(that.exploredCoverage)) {
                return false;
            }
        } else if (that.exploredCoverage != null) {
            return false;
        }
        if (city != null) {
            return city.equals(that.city);
        }
        return that.city == null;
    }

    @Override
    public int hashCode() {
        int result = id.hashCode();
        // True hashes as 1 and false as 0.
        result = 31 * result + (complete ? 1 : 0);
        result = 31 * result + radius;
        result = 31 * result + maxResults;
        result = 31 * result + count;
        result = 31 * result + coverageType.hashCode();
        // A null explored coverage or city contributes 0, which matches the null handling in
        // equals.
        result = 31 * result + (exploredCoverage != null ? exploredCoverage.hashCode() : 0);
        result = 31 * result + (city != null ? city.hashCode() : 0);
        return result;
    }

    private String id;
    private boolean complete;
    private int radius;
    private int maxResults;
    private int count;
    private CoverageType coverageType;
    private ExploredCoverage exploredCoverage;
    private City city;

    private static FactoryAccessor<NearbyCoverageResult, NearbyCoverageResultData> factory;
    public static void setFactory(FactoryAccessor<NearbyCoverageResult, NearbyCoverageResultData> factory) {
        NearbyCoverageResultData.factory = factory;
    }
    static NearbyCoverageResult createNearbyCoverageResult(NearbyCoverageResultData result) {
        // A null input returns null. Any other input needs setFactory to have been called first.
        return (result != null) ? factory.create(result) : null;
    }
}

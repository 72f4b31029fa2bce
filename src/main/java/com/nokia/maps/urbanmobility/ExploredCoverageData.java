package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.ExploredCoverage;
import com.here.android.mpa.urbanmobility.MissingCoverage;
import com.here.android.mpa.urbanmobility.Transport;
import com.here.transit.sdk.core.model.ExploredCoverageModel;
import com.here.transit.sdk.core.model.TransportModel;
import com.nokia.maps.ClassInitializer;
import com.nokia.maps.FactoryAccessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the service found around the coordinate: the transports there and, if any, the coverage it
 * lacks; missingCoverage is null when nothing is missing.
 */
public class ExploredCoverageData {
    static {
        ClassInitializer.initialize(ExploredCoverage.class);
    }

    ExploredCoverageData(ExploredCoverageModel sdkExploredCoverage) {
        List<TransportModel> sdkTransports = sdkExploredCoverage.getTransports();

        if (sdkTransports.isEmpty()) {
            transports = Collections.emptyList();
        } else {
            transports = new ArrayList<Transport>(sdkTransports.size());

            for (TransportModel sdkTransport : sdkTransports) {
                transports.add(TransportData.createTransport(new TransportData(sdkTransport)));
            }
        }

        missingCoverage = sdkExploredCoverage.missingCoverage.isPresent() ? MissingCoverageData.createMissingCoverage(new MissingCoverageData(sdkExploredCoverage.missingCoverage.get())) : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ExploredCoverageData that = (ExploredCoverageData) o;

        if (!transports.equals(that.transports)) {
            return false;
        }
        return (missingCoverage != null) ? missingCoverage.equals(that.missingCoverage) : that.missingCoverage == null;
    }

    @Override
    public int hashCode() {
        return 31 * transports.hashCode() + ((missingCoverage != null) ? missingCoverage.hashCode() : 0);
    }

    private List<Transport> transports;
    private MissingCoverage missingCoverage;

    private static FactoryAccessor<ExploredCoverage, ExploredCoverageData> factory;
    public static void setFactory(FactoryAccessor<ExploredCoverage, ExploredCoverageData> factory) {
        ExploredCoverageData.factory = factory;
    }
    static ExploredCoverage createExploredCoverage(ExploredCoverageData exploredCoverage) {
        return (exploredCoverage != null) ? factory.create(exploredCoverage) : null;
    }
}

// Stand-in for the transit SDK's explored coverage: the transports found around the coordinate and the
// covering city's operators that lack full data.
package com.here.transit.sdk.core.model;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

public class ExploredCoverageModel {
    public Optional<MissingCoverageModel> missingCoverage = Optional.absent();
    private final List<TransportModel> transports = new ArrayList<>();

    public List<TransportModel> getTransports() {
        return transports;
    }
}

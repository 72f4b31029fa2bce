// Stand-in for the transit SDK's missing-coverage model (operators without full data, and their transports).
package com.here.transit.sdk.core.model;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

public class MissingCoverageModel {
    public Optional<CoverageLevel> coverageType = Optional.absent();
    private final List<OperatorModel> operators = new ArrayList<>();
    private final List<TransportModel> transports = new ArrayList<>();

    public List<OperatorModel> getOperators() {
        return operators;
    }

    public List<TransportModel> getTransports() {
        return transports;
    }
}

// Stand-in for the transit SDK's operator model.
package com.here.transit.sdk.core.model;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

public class OperatorModel {
    public Optional<String> name = Optional.absent();
    public String id;
    public Optional<CoverageLevel> coverageType = Optional.absent();
    public Optional<String> code = Optional.absent();
    public Optional<String> label = Optional.absent();
    private final List<LinkModel> links = new ArrayList<>();

    public List<LinkModel> getLinks() {
        return links;
    }
}

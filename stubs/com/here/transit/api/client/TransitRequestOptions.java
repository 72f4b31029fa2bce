// Stand-in for the transit route API's transit options.
package com.here.transit.api.client;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TransitRequestOptions {
    /** Ids of operators whose lines are not ridden. */
    public final Set<String> excludedOperators;

    private TransitRequestOptions(Builder builder) {
        excludedOperators = Collections.unmodifiableSet(new HashSet<>(builder.excludedOperators));
    }

    public static class Builder {
        private Set<String> excludedOperators = Collections.emptySet();

        public Builder setExcludedOperators(Set<String> operatorIds) {
            excludedOperators = operatorIds;
            return this;
        }

        public TransitRequestOptions build() {
            return new TransitRequestOptions(this);
        }
    }
}

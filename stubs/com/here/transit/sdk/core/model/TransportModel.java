// Stand-in for the transit SDK's transport model (a line running in one direction).
package com.here.transit.sdk.core.model;

import com.google.common.base.Optional;

public class TransportModel {
    public String name;
    /** The terminus the transport runs to. */
    public Optional<String> direction = Optional.absent();
    public TransportMode type;
    /** ARGB colour. */
    public int color;
}

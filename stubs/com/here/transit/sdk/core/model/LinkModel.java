// Stand-in for the transit SDK's link model (an operator's web link).
package com.here.transit.sdk.core.model;

import com.google.common.base.Optional;

public class LinkModel {
    /** Same order as the public Link.LinkType (mapped by ordinal). */
    public enum Type { WEBSITE, TARIFF }

    public Type type;
    public Optional<String> name = Optional.absent();
    public String id;
    public Optional<String> description = Optional.absent();
}

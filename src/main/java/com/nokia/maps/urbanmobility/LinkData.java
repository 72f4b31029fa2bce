/*
 * Copies a core link model into an immutable value holding its type, name, id and description. It
 * turns such values into public Link objects through the factory stored by setFactory. createLinks
 * maps a whole collection, and OperatorData calls createLink for each of an operator's links.
 * Equality and hashing cover all four fields.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.Link;
import com.here.transit.sdk.core.model.LinkModel;
import com.nokia.maps.ClassInitializer;
import com.nokia.maps.FactoryAccessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class LinkData {
    static {
        ClassInitializer.initialize(Link.class);
    }

    protected LinkData(LinkModel sdkLink) {
        // The enum is mapped by position, so the public LinkType must declare its constants in the
        // same order as the core type. A core constant whose ordinal has no counterpart throws
        // ArrayIndexOutOfBoundsException.
        linkType = Link.LinkType.values()[sdkLink.type.ordinal()];
        // An absent name or description becomes an empty string, so equals and hashCode never see
        // null for these two fields. The id is copied unchanged.
        name = sdkLink.name.or("");
        id = sdkLink.id;
        description = sdkLink.description.or("");
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public Link.LinkType getLinkType() {
        return linkType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Classes are compared exactly, so an instance of a subclass never equals a plain
        // LinkData.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LinkData linkData = (LinkData) o;

        if (!name.equals(linkData.name)) {
            return false;
        }
        if (!id.equals(linkData.id)) {
            return false;
        }
        if (!description.equals(linkData.description)) {
            return false;
        }
        return linkType == linkData.linkType;
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + id.hashCode();
        result = 31 * result + description.hashCode();
        result = 31 * result + linkType.hashCode();
        return result;
    }

    static Collection<Link> createLinks(Collection<LinkModel> coreModelLinks) {
        Collection<Link> hybridLinks;

        // An empty input returns the shared immutable empty list, so adding to that result throws
        // UnsupportedOperationException.
        if (coreModelLinks.isEmpty()) {
            hybridLinks = Collections.emptyList();
        } else {
            hybridLinks = new ArrayList<Link>(coreModelLinks.size());

            for (LinkModel coreModelLink : coreModelLinks) {
                hybridLinks.add(createLink(new LinkData(coreModelLink)));
            }
        }

        return hybridLinks;
    }

    private Link.LinkType linkType;
    private String name;
    private String id;
    private String description;

    private static FactoryAccessor<Link,LinkData> factory;
    public static void setFactory(FactoryAccessor<Link, LinkData> factory) {
        LinkData.factory = factory;
    }
    static Link createLink(LinkData link) {
        // A null input returns null. Any other input needs setFactory to have been called first.
        return (link != null) ? factory.create(link) : null;
    }
}

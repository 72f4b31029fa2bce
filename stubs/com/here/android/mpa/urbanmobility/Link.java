// Stand-in for the map library's public transit type Link: a web link of an operator; wraps the project's LinkData.
package com.here.android.mpa.urbanmobility;

import com.nokia.maps.urbanmobility.LinkData;

public class Link {
    static {
        LinkData.setFactory(Link::new);
    }

    private final LinkData m_impl;

    protected Link(LinkData impl) {
        m_impl = impl;
    }

    public String getName() {
        return m_impl.getName();
    }

    public LinkType getLinkType() {
        return m_impl.getLinkType();
    }

    /** Same order as the transit service's link types (mapped by ordinal). */
    public enum LinkType { WEBSITE, TARIFF }

    @Override
    public boolean equals(Object o) {
        return o instanceof Link && m_impl.equals(((Link) o).m_impl);
    }

    @Override
    public int hashCode() {
        return m_impl.hashCode();
    }
}

// Stand-in for the map library's public transit type Place: a named place with its address; wraps the project's PlaceImpl.
package com.here.android.mpa.urbanmobility;

import com.nokia.maps.urbanmobility.PlaceImpl;

public class Place {
    static {
        PlaceImpl.setFactory(Place::new);
    }

    private final PlaceImpl m_impl;

    protected Place(PlaceImpl impl) {
        m_impl = impl;
    }

    public String getName() {
        return m_impl.getName();
    }

    public Address getAddress() {
        return m_impl.getAddress();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Place && m_impl.equals(((Place) o).m_impl);
    }

    @Override
    public int hashCode() {
        return m_impl.hashCode();
    }
}

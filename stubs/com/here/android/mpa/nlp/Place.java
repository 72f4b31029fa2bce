// Stands in for the map library's public NLP place (com.here.android.mpa.nlp.Place): a wrapper around
// com.nokia.maps.nlp.PlaceImpl, which checks and holds the place.
package com.here.android.mpa.nlp;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.search.Address;
import com.here.android.mpa.search.PlaceLink;
import com.nokia.maps.FactoryAccessor;
import com.nokia.maps.ObjectCache;
import com.nokia.maps.nlp.PlaceImpl;

public class Place {

    static {
        PlaceImpl.setFactories(
                new ObjectCache<Place, PlaceImpl>() {
                    @Override
                    public PlaceImpl get(Place place) {
                        return place != null ? place.m_impl : null;
                    }
                },
                new FactoryAccessor<Place, PlaceImpl>() {
                    @Override
                    public Place create(PlaceImpl impl) {
                        return new Place(impl);
                    }
                });
    }

    private final PlaceImpl m_impl;

    /** The name must be non-empty and the coordinate valid; PlaceImpl rejects anything else. */
    public Place(String name, GeoCoordinate coordinate) {
        this(new PlaceImpl(name, coordinate));
    }

    private Place(PlaceImpl impl) {
        m_impl = impl;
    }

    public String getName() {
        return m_impl.getName();
    }

    public GeoCoordinate getCoordinate() {
        return m_impl.getCoordinate();
    }

    public Address getAddress() {
        return m_impl.getAddress();
    }

    public Place setAddress(Address address) {
        m_impl.setAddress(address);
        return this;
    }

    public PlaceLink getPlaceLink() {
        return m_impl.getPlaceLink();
    }

    public Place setPlaceLink(PlaceLink link) {
        m_impl.setPlaceLink(link);
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Place && m_impl.equals(((Place) obj).m_impl);
    }

    @Override
    public int hashCode() {
        return m_impl.hashCode();
    }
}

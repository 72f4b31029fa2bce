package com.nokia.maps.urbanmobility;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.urbanmobility.Address;
import com.here.android.mpa.urbanmobility.Place;
import com.here.transit.api.client.model.PlaceInfo;
import com.nokia.maps.ClassInitializer;
import com.nokia.maps.FactoryAccessor;

/**
 * Immutable place from the transit API (a route's start or destination, and the base of every
 * station), with equality over name and address.
 */
public class PlaceImpl {
    static {
        ClassInitializer.initialize(Place.class);
    }

    PlaceImpl(PlaceInfo data) {
        name = data.name;
        // A missing city becomes "", so the address never holds null text.
        address = new Address(data.city.orElse(""), new GeoCoordinate(data.coordinate.latitude, data.coordinate.longitude));
    }

    public String getName() {
        return name;
    }

    public Address getAddress() {
        return address;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match: a StationImpl never equals a PlaceImpl, which keeps equals symmetric
        // with StationImpl's override.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PlaceImpl that = (PlaceImpl) o;

        return name.equals(that.name) && address.equals(that.address);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields equals compares; StationImpl builds its hash on this one.
        return 31 * name.hashCode() + address.hashCode();
    }

    private String name;
    private Address address;

    private static FactoryAccessor<Place, PlaceImpl> factory;
    public static void setFactory(FactoryAccessor<Place, PlaceImpl> factory) {
        PlaceImpl.factory = factory;
    }
    static Place createPlace(PlaceImpl place) {
        // Null gives null; a non-null place needs setFactory called first.
        return (place != null) ? factory.create(place) : null;
    }
}

// Stands in for the map library's located address (com.here.android.mpa.search.Location).
package com.here.android.mpa.search;

public class Location {

    private final Address m_address;

    Location(Address address) {
        m_address = address;
    }

    public Address getAddress() {
        return m_address;
    }
}

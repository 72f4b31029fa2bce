// Stand-in for the map library's public transit type Address: a place's city and coordinate.
package com.here.android.mpa.urbanmobility;

import com.here.android.mpa.common.GeoCoordinate;

public class Address {
    private final String m_city;
    private final GeoCoordinate m_coordinate;

    public Address(String city, GeoCoordinate coordinate) {
        m_city = city;
        m_coordinate = coordinate;
    }

    public String getCity() {
        return m_city;
    }

    public GeoCoordinate getCoordinate() {
        return m_coordinate;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Address && m_city.equals(((Address) o).m_city) && m_coordinate.equals(((Address) o).m_coordinate);
    }

    @Override
    public int hashCode() {
        return 31 * m_city.hashCode() + m_coordinate.hashCode();
    }
}

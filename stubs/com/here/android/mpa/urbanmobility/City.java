// Stand-in for the map library's public transit type City: a city with transit coverage; wraps the project's CityData.
package com.here.android.mpa.urbanmobility;

import com.nokia.maps.urbanmobility.CityData;

public class City {
    static {
        CityData.setFactory(City::new);
    }

    private final CityData m_impl;

    protected City(CityData impl) {
        m_impl = impl;
    }

    public String getName() {
        return m_impl.getName();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof City && m_impl.equals(((City) o).m_impl);
    }

    @Override
    public int hashCode() {
        return m_impl.hashCode();
    }
}

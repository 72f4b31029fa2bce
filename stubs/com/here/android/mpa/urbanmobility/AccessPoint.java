// Stand-in for the map library's public transit type AccessPoint: a station entrance; wraps the project's AccessPointImpl.
package com.here.android.mpa.urbanmobility;

import com.here.android.mpa.common.GeoCoordinate;
import com.nokia.maps.urbanmobility.AccessPointImpl;

public class AccessPoint {
    static {
        AccessPointImpl.setFactory(AccessPoint::new);
    }

    private final AccessPointImpl m_impl;

    protected AccessPoint(AccessPointImpl impl) {
        m_impl = impl;
    }

    public GeoCoordinate getCoordinate() {
        return m_impl.getCoordinate();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AccessPoint && m_impl.equals(((AccessPoint) o).m_impl);
    }

    @Override
    public int hashCode() {
        return m_impl.hashCode();
    }
}

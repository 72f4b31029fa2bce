package com.nokia.maps.urbanmobility;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.urbanmobility.AccessPoint;
import com.here.transit.api.client.model.AccessPointInfo;
import com.nokia.maps.ClassInitializer;
import com.nokia.maps.FactoryAccessor;

/**
 * Immutable station entrance, with equality over its coordinate.
 */
public class AccessPointImpl {
    static {
        ClassInitializer.initialize(AccessPoint.class);
    }

    AccessPointImpl(AccessPointInfo data) {
        coordinate = new GeoCoordinate(data.coordinate.latitude, data.coordinate.longitude);
    }

    public GeoCoordinate getCoordinate() {
        return coordinate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        return coordinate.equals(((AccessPointImpl) o).coordinate);
    }

    @Override
    public int hashCode() {
        return coordinate.hashCode();
    }

    private GeoCoordinate coordinate;

    private static FactoryAccessor<AccessPoint, AccessPointImpl> factory;
    public static void setFactory(FactoryAccessor<AccessPoint, AccessPointImpl> factory) {
        AccessPointImpl.factory = factory;
    }
    static AccessPoint createAccessPoint(AccessPointImpl accessPoint) {
        return (accessPoint != null) ? factory.create(accessPoint) : null;
    }
}

/*
 * Builds a value for one transit line from the SDK's TransportModel: name and colour are taken as
 * given, a missing direction becomes an empty string and the SDK mode is mapped to a public
 * TransportType by TransportTypeMapper. createTransport then hands it out as the public Transport
 * through the factory installed by setFactory, which has to happen before a non-null argument
 * arrives.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.Transport;
import com.here.android.mpa.urbanmobility.TransportType;
import com.here.transit.sdk.core.model.TransportModel;
import com.nokia.maps.ClassInitializer;
import com.nokia.maps.FactoryAccessor;

/**
 * Immutable line running towards one direction, with equality over every field.
 */
public class TransportData {
    static {
        ClassInitializer.initialize(Transport.class);
    }

    TransportData(TransportModel sdkTransport) {
        name = sdkTransport.name;
        // An absent direction becomes "", so equals and hashCode need no null check.
        direction = sdkTransport.direction.or("");
        // The mapper looks up the TransportType constant with the same name as the mode, so a mode
        // without such a constant makes valueOf throw IllegalArgumentException.
        transportType = TransportTypeMapper.toTransportType(sdkTransport.type);
        color = sdkTransport.color;
    }

    public String getName() {
        return name;
    }

    public String getDirection() {
        return direction;
    }

    public TransportType getTransportType() {
        return transportType;
    }

    /**
     * ARGB colour of the line.
     */
    public int getColor() {
        return color;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TransportData that = (TransportData) o;

        // transportType is an enum, so identity comparison is equality.
        return color == that.color
                && name.equals(that.name)
                && direction.equals(that.direction)
                && transportType == that.transportType;
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + direction.hashCode();
        result = 31 * result + transportType.hashCode();
        result = 31 * result + color;
        return result;
    }

    private String name;
    private String direction;
    private TransportType transportType;
    private int color;

    private static FactoryAccessor<Transport, TransportData> factory;
    public static void setFactory(FactoryAccessor<Transport, TransportData> factory) {
        TransportData.factory = factory;
    }
    static Transport createTransport(TransportData transport) {
        return (transport != null) ? factory.create(transport) : null;
    }
}

package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.Departure;
import com.here.android.mpa.urbanmobility.Transport;
import com.here.transit.api.client.model.DepartureInfo;
import com.nokia.maps.ClassInitializer;
import com.nokia.maps.FactoryAccessor;

/**
 * An arrival's data plus the transport that leaves there; the transport is null for a walk.
 */
public class DepartureImpl extends ArrivalImpl {
    static {
        ClassInitializer.initialize(Departure.class);
    }

    DepartureImpl(final DepartureInfo data) {
        super(data);
        this.transport = (data.transport.isPresent()) ? TransportData.createTransport(new TransportData(data.transport.get())) : null;
    }

    public Transport getTransport() {
        return this.transport;
    }

    @Override
    public boolean equals(final Object obj) {
        // ArrivalImpl checks the class, so the cast is safe once it agrees.
        return super.equals(obj) && ((this.transport != null) ? this.transport.equals(((DepartureImpl) obj).transport) : ((DepartureImpl) obj).transport == null);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + ((this.transport != null) ? this.transport.hashCode() : 0);
    }

    private Transport transport;

    private static FactoryAccessor<Departure, DepartureImpl> factory;

    /**
     * Named apart from ArrivalImpl.setFactory: the two would have the same erasure.
     */
    public static void setDepartureFactory(FactoryAccessor<Departure, DepartureImpl> factory) {
        DepartureImpl.factory = factory;
    }

    static Departure createDeparture(DepartureImpl departure) {
        return (departure != null) ? factory.create(departure) : null;
    }
}

package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.Station;
import com.here.transit.api.client.model.StationInfo;
import com.nokia.maps.ClassInitializer;
import com.nokia.maps.FactoryAccessor;

/**
 * A place that is a transit station, told apart by its id.
 */
public class StationImpl extends PlaceImpl {
    static {
        ClassInitializer.initialize(Station.class);
    }

    StationImpl(StationInfo data) {
        super(data);
        // id joins the place fields in equals and hashCode.
        id = data.id;
    }

    @Override
    public boolean equals(Object o) {
        // PlaceImpl checks the class, so the cast is safe once it agrees.
        return super.equals(o) && id.equals(((StationImpl) o).id);
    }

    @Override
    public int hashCode() {
        // Extends the place hash, so two stations at one place differ by id alone.
        return 31 * super.hashCode() + id.hashCode();
    }

    private String id;

    private static FactoryAccessor<Station, StationImpl> factory;
    /**
     * Named apart from PlaceImpl.setFactory: the two would have the same erasure.
     */
    public static void setStationFactory(FactoryAccessor<Station, StationImpl> factory) {
        StationImpl.factory = factory;
    }
    static Station createStation(StationImpl station) {
        // Null gives null; needs setStationFactory first, not PlaceImpl.setFactory.
        return (station != null) ? factory.create(station) : null;
    }
}

/*
 * Converts one StationBoardModel into a public Station plus a DepartureBoard of public Departure
 * objects, each made by wrapping the SDK record in its Impl class and passing it to that class's
 * create method. The constructor does all the conversion, so the getters only return stored
 * results. Equality and hashing combine station and board, and createStationWithDepartureBoard
 * hands the result out as the public StationWithDepartureBoard through the factory set by
 * setFactory.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.Departure;
import com.here.android.mpa.urbanmobility.DepartureBoard;
import com.here.android.mpa.urbanmobility.Station;
import com.here.android.mpa.urbanmobility.StationWithDepartureBoard;
import com.here.transit.api.client.model.DepartureInfo;
import com.here.transit.sdk.core.model.StationBoardModel;
import com.nokia.maps.ClassInitializer;
import com.nokia.maps.FactoryAccessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One station of a multi-board result with its departures, in the order the service gave them.
 */
public class StationData {
    static {
        ClassInitializer.initialize(StationWithDepartureBoard.class);
    }

    StationData(StationBoardModel sdkStation) {
        station = StationImpl.createStation(new StationImpl(sdkStation.station));
        List<DepartureInfo> sdkDepartures = sdkStation.getDepartures();
        List<Departure> departures;

        // An empty board shares the immutable empty list.
        if (sdkDepartures.isEmpty()) {
            departures = Collections.emptyList();
        } else {
            // Presized to the departure count, so filling it does not regrow the list.
            departures = new ArrayList<Departure>(sdkDepartures.size());

            for (DepartureInfo sdkDeparture : sdkDepartures) {
                departures.add(DepartureImpl.createDeparture(new DepartureImpl(sdkDeparture)));
            }
        }
        departureBoard = new DepartureBoard(departures);
    }

    public Station getStation() {
        return station;
    }

    public DepartureBoard getDepartureBoard() {
        return departureBoard;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        StationData that = (StationData) o;

        // Both fields take part, so the same station with a different board is not equal; hashCode
        // below mixes the same two fields with the factor 31.
        return station.equals(that.station) && departureBoard.equals(that.departureBoard);
    }

    @Override
    public int hashCode() {
        return 31 * station.hashCode() + departureBoard.hashCode();
    }

    private Station station;
    private DepartureBoard departureBoard;

    private static FactoryAccessor<StationWithDepartureBoard, StationData> factory;
    public static void setFactory(FactoryAccessor<StationWithDepartureBoard, StationData> factory) {
        StationData.factory = factory;
    }
    static StationWithDepartureBoard createStationWithDepartureBoard(StationData station) {
        // Null gives null.
        return (station != null) ? factory.create(station) : null;
    }
}

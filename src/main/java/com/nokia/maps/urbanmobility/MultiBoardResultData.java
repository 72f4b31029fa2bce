/*
 * Holds the stations, with their departure boards, and the transports of a multi-board response.
 * Each core model is converted into its public object through StationData and TransportData, and
 * station order follows the core list. MultiBoardRequestImpl builds one of these per response,
 * scans its stations for real-time info, and wraps it with createMultiBoardResult.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.MultiBoardResult;
import com.here.android.mpa.urbanmobility.StationWithDepartureBoard;
import com.here.android.mpa.urbanmobility.Transport;
import com.here.transit.sdk.core.model.MultiBoardResultModel;
import com.here.transit.sdk.core.model.StationBoardModel;
import com.here.transit.sdk.core.model.TransportModel;
import com.nokia.maps.ClassInitializer;
import com.nokia.maps.FactoryAccessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class MultiBoardResultData {
    static {
        ClassInitializer.initialize(MultiBoardResult.class);
    }

    public Collection<StationWithDepartureBoard> getStations() {
        // The view is read-only and keeps the core order of the stations.
        return Collections.unmodifiableList(stations);
    }

    public Collection<Transport> getTransports() {
        return Collections.unmodifiableCollection(transports);
    }

    protected MultiBoardResultData(MultiBoardResultModel sdkResult) {
        List<StationBoardModel> sdkStations = sdkResult.getStations();

        // With no stations, the field keeps the shared immutable empty list. Otherwise each
        // station model becomes a StationData that the factory wraps as a
        // StationWithDepartureBoard.
        if (sdkStations.isEmpty()) {
            stations = Collections.emptyList();
        } else {
            stations = new ArrayList<StationWithDepartureBoard>(sdkStations.size());

            for (StationBoardModel sdkStation : sdkStations) {
                stations.add(StationData.createStationWithDepartureBoard(new StationData(sdkStation)));
            }
        }

        Collection<TransportModel> sdkTransports = sdkResult.getTransports();

        if (sdkTransports.isEmpty()) {
            transports = Collections.emptyList();
        } else {
            transports = new ArrayList<Transport>(sdkTransports.size());

            for (TransportModel sdkTransport : sdkTransports) {
                // Each transport model is copied into a TransportData and wrapped by that class's
                // factory.
                transports.add(TransportData.createTransport(new TransportData(sdkTransport)));
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MultiBoardResultData that = (MultiBoardResultData) o;

        // List comparison is order-sensitive: the same stations in a different order are not
        // equal.
        if (!stations.equals(that.stations)) {
            return false;
        }
        return transports.equals(that.transports);
    }

    @Override
    public int hashCode() {
        int result = stations.hashCode();
        result = 31 * result + transports.hashCode();
        return result;
    }

    private List<StationWithDepartureBoard> stations;
    private Collection<Transport> transports;

    private static FactoryAccessor<MultiBoardResult, MultiBoardResultData> factory;
    public static void setFactory(FactoryAccessor<MultiBoardResult, MultiBoardResultData> factory) {
        MultiBoardResultData.factory = factory;
    }
    static MultiBoardResult createMultiBoardResult(MultiBoardResultData result) {
        // A null input returns null. Any other input needs setFactory to have been called first.
        return (result != null) ? factory.create(result) : null;
    }
}

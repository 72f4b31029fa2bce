/*
 * Builds a departure-board request for several stations, chosen either around a coordinate or by a
 * set of station ids. Each setter forwards to the MultiBoardCoreRequest held in the base class's
 * coreRequest field, converting public types first where needed. convertResult hands the core
 * result to toResult. toResult wraps the result in MultiBoardResultData, checks whether any
 * departure carries real-time info, logs that to the analytics tracker, and returns the public
 * result from the factory. A failed request is logged with the failure flag set instead.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.urbanmobility.Departure;
import com.here.android.mpa.urbanmobility.MultiBoardRequest;
import com.here.android.mpa.urbanmobility.MultiBoardResult;
import com.here.android.mpa.urbanmobility.RequestManager;
import com.here.android.mpa.urbanmobility.StationWithDepartureBoard;
import com.here.android.mpa.urbanmobility.TransportType;
import com.here.transit.sdk.core.MultiBoardCoreRequest;
import com.here.transit.sdk.core.ServiceEndpoint;
import com.here.transit.sdk.core.model.CoordinateModel;
import com.here.transit.sdk.core.model.MultiBoardResultModel;
import com.nokia.maps.AnalyticsTracker;
import com.nokia.maps.ClassInitializer;
import com.nokia.maps.FactoryAccessor;

import java.util.Date;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Set;

public class MultiBoardRequestImpl extends TransitRequestBase {
    static {
        ClassInitializer.initialize(MultiBoardRequest.class);
    }

    @Override
    public void setStart(int start) {
        ((MultiBoardCoreRequest)coreRequest).setStart(start);
    }

    @Override
    protected Object convertResult(Object coreResult) {
        // The cast matches the result type of the endpoint returned by getEndpoint.
        return toResult((MultiBoardResultModel)coreResult);
    }

    public MultiBoardRequestImpl(String appId, String appCode, String hereToken, GeoCoordinate coordinate, RequestManager.ResponseListener<MultiBoardResult> responseListener) {
        // Only the latitude and longitude of the coordinate are copied into the core coordinate
        // model.
        super(46, new MultiBoardCoreRequest(appId, appCode, hereToken, new CoordinateModel(coordinate.getLatitude(), coordinate.getLongitude())), responseListener);
    }

    public MultiBoardRequestImpl(String appId, String appCode, String hereToken, Set<String> stationIds, RequestManager.ResponseListener<MultiBoardResult> responseListener) {
        super(46, new MultiBoardCoreRequest(appId, appCode, hereToken, stationIds), responseListener);
    }

    public void setDate(Date date) {
        ((MultiBoardCoreRequest)coreRequest).setDate(date);
    }

    public void setRealTime(boolean isRealTime) {
        ((MultiBoardCoreRequest)coreRequest).setRealTime(isRealTime);
    }

    public void setTransportTypes(EnumSet<TransportType> transportTypes) {
        ((MultiBoardCoreRequest)coreRequest).setTransportTypes(TransportTypeMapper.toCoreTransportTypes(transportTypes));
    }

    public void setLimit(int limit) {
        ((MultiBoardCoreRequest)coreRequest).setLimit(limit);
    }

    public void setOffset(int offset) {
        ((MultiBoardCoreRequest)coreRequest).setOffset(offset);
    }

    @Override
    protected ServiceEndpoint<MultiBoardResultModel, MultiBoardCoreRequest> getEndpoint() {
        return ServiceEndpoint.multiBoard();
    }

    protected MultiBoardResult toResult(MultiBoardResultModel sdkResult) {
        MultiBoardResultData resultData = new MultiBoardResultData(sdkResult);
        boolean realTimeInfoPresent = false;

        // stops at the first departure that carries real-time information
        for (Iterator<StationWithDepartureBoard> stationIterator = resultData.getStations().iterator(); !realTimeInfoPresent && stationIterator.hasNext(); ) {
            StationWithDepartureBoard stationWithDepartureBoard = stationIterator.next();

            for (Iterator<Departure> departureIterator = stationWithDepartureBoard.getDepartureBoard().getDepartures().iterator(); !realTimeInfoPresent && departureIterator.hasNext(); ) {
                Departure departure = departureIterator.next();

                // Only the presence of real-time info is checked. For example, if the first
                // station has no real-time departures and the second station's first departure has
                // some, the flag becomes true at that departure and both loops end there.
                if (departure.getRealTimeInfo() != null) {
                    realTimeInfoPresent = true;
                }
            }
        }

        // The second argument, false, records that the request did not fail, in contrast to the
        // call in onRequestFailed.
        AnalyticsTracker.getInstance().logMultiBoardRequest(realTimeInfoPresent, false);
        return MultiBoardResultData.createMultiBoardResult(resultData);
    }

    @Override
    protected void onRequestFailed() {
        AnalyticsTracker.getInstance().logMultiBoardRequest(false, true);
    }

    private static FactoryAccessor<MultiBoardRequest, MultiBoardRequestImpl> factory;
    public static void setFactory(FactoryAccessor<MultiBoardRequest, MultiBoardRequestImpl> factory) {
        MultiBoardRequestImpl.factory = factory;
    }
    public static MultiBoardRequest createMultiBoardRequest(MultiBoardRequestImpl multiBoardRequest) {
        // A null input returns null. Any other input needs setFactory to have been called first.
        return (multiBoardRequest != null) ? factory.create(multiBoardRequest) : null;
    }
}

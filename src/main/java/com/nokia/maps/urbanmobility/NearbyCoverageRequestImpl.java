/*
 * Requests the transit coverage around a coordinate and converts the core NearbyCoverageModel into
 * a public NearbyCoverageResult, through NearbyCoverageResultData and its factory. The only
 * option, whether explored coverage is included, is forwarded to the core request held by the base
 * class. Success and failure are both logged to the analytics tracker, and the boolean argument
 * tells which one occurred.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.urbanmobility.NearbyCoverageRequest;
import com.here.android.mpa.urbanmobility.NearbyCoverageResult;
import com.here.android.mpa.urbanmobility.RequestManager;
import com.here.transit.sdk.core.NearbyCoverageCoreRequest;
import com.here.transit.sdk.core.ServiceEndpoint;
import com.here.transit.sdk.core.model.CoordinateModel;
import com.here.transit.sdk.core.model.NearbyCoverageModel;
import com.nokia.maps.AnalyticsTracker;
import com.nokia.maps.ClassInitializer;
import com.nokia.maps.FactoryAccessor;
import com.nokia.maps.MapsEngine;

import java.util.Locale;

public class NearbyCoverageRequestImpl extends CoverageRequestBase {
    static {
        ClassInitializer.initialize(NearbyCoverageRequest.class);
    }

    @Override
    protected Object convertResult(Object coreResult) {
        return toResult((NearbyCoverageModel)coreResult);
    }

    public NearbyCoverageRequestImpl(String appId, String appCode, String hereToken, GeoCoordinate coordinate, RequestManager.ResponseListener<NearbyCoverageResult> responseListener) {
        // The last core-request argument is true only when the engine's country code equals the
        // three-letter ISO code of Locale.CHINA, which is CHN.
        super(48, new NearbyCoverageCoreRequest(appId, appCode, hereToken, new CoordinateModel(coordinate.getLatitude(), coordinate.getLongitude()), MapsEngine.getCountryCode().equals(Locale.CHINA.getISO3Country())), responseListener);
    }

    public void setIncludeExplored(boolean includeExplored) {
        ((NearbyCoverageCoreRequest)coreRequest).setIncludeExplored(includeExplored);
    }

    @Override
    protected ServiceEndpoint<NearbyCoverageModel, NearbyCoverageCoreRequest> getEndpoint() {
        return ServiceEndpoint.nearbyCoverage();
    }

    protected NearbyCoverageResult toResult(NearbyCoverageModel sdkResult) {
        // The success is logged with false before the result is built. onRequestFailed logs the
        // same event with true.
        AnalyticsTracker.getInstance().logNearbyCoverageRequest(false);
        return NearbyCoverageResultData.createNearbyCoverageResult(new NearbyCoverageResultData(sdkResult));
    }

    @Override
    protected void onRequestFailed() {
        AnalyticsTracker.getInstance().logNearbyCoverageRequest(true);
    }

    private static FactoryAccessor<NearbyCoverageRequest, NearbyCoverageRequestImpl> factory;
    public static void setFactory(FactoryAccessor<NearbyCoverageRequest, NearbyCoverageRequestImpl> factory) {
        NearbyCoverageRequestImpl.factory = factory;
    }
    public static NearbyCoverageRequest createNearbyCoverageRequest(NearbyCoverageRequestImpl request) {
        // A null input returns null. Any other input needs setFactory to have been called first.
        return (request != null) ? factory.create(request) : null;
    }
}

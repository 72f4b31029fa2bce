package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.RequestManager;

/**
 * Base of the coverage requests; they run a core request through their coverage endpoint.
 */
public abstract class CoverageRequestBase extends TransitRequestBase {
    protected CoverageRequestBase(int serviceId, Object coreRequest, RequestManager.ResponseListener<?> listener) {
        super(serviceId, coreRequest, listener);
    }
}

// Stand-in for the map library's public transit type NearbyCoverageRequest: transit coverage at a
// coordinate; wraps the project's NearbyCoverageRequestImpl.
package com.here.android.mpa.urbanmobility;

import com.here.android.mpa.common.GeoCoordinate;
import com.nokia.maps.urbanmobility.NearbyCoverageRequestImpl;

public class NearbyCoverageRequest {
    static {
        NearbyCoverageRequestImpl.setFactory(NearbyCoverageRequest::new);
    }

    private final NearbyCoverageRequestImpl m_impl;

    private NearbyCoverageRequest(NearbyCoverageRequestImpl impl) {
        m_impl = impl;
    }

    // The stand-in service needs no app credentials, so empty ones are passed on.
    public NearbyCoverageRequest(GeoCoordinate coordinate, RequestManager.ResponseListener<NearbyCoverageResult> listener) {
        this(new NearbyCoverageRequestImpl("", "", "", coordinate, listener));
    }

    public void setIncludeExplored(boolean includeExplored) {
        m_impl.setIncludeExplored(includeExplored);
    }

    /** False while an earlier run has not finished. */
    public boolean execute() {
        return m_impl.execute();
    }
}

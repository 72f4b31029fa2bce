// Stand-in for the map library's public transit type MultiBoardRequest: departure boards of the stations
// near a coordinate or with given ids; wraps the project's MultiBoardRequestImpl.
package com.here.android.mpa.urbanmobility;

import com.here.android.mpa.common.GeoCoordinate;
import com.nokia.maps.urbanmobility.MultiBoardRequestImpl;

import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

public class MultiBoardRequest {
    static {
        MultiBoardRequestImpl.setFactory(MultiBoardRequest::new);
    }

    private final MultiBoardRequestImpl m_impl;

    private MultiBoardRequest(MultiBoardRequestImpl impl) {
        m_impl = impl;
    }

    // The stand-in service needs no app credentials, so empty ones are passed on.
    public MultiBoardRequest(GeoCoordinate coordinate, RequestManager.ResponseListener<MultiBoardResult> listener) {
        this(new MultiBoardRequestImpl("", "", "", coordinate, listener));
    }

    public MultiBoardRequest(Set<String> stationIds, RequestManager.ResponseListener<MultiBoardResult> listener) {
        this(new MultiBoardRequestImpl("", "", "", stationIds, listener));
    }

    /** Departures at or after this time; now when not set. */
    public void setDate(Date date) {
        m_impl.setDate(date);
    }

    public void setRealTime(boolean realTime) {
        m_impl.setRealTime(realTime);
    }

    public void setTransportTypes(EnumSet<TransportType> types) {
        m_impl.setTransportTypes(types);
    }

    /** Departures per station. */
    public void setLimit(int limit) {
        m_impl.setLimit(limit);
    }

    /** Departures skipped at each station. */
    public void setOffset(int offset) {
        m_impl.setOffset(offset);
    }

    /** Index of the first station returned. */
    public void setStart(int start) {
        m_impl.setStart(start);
    }

    /** False while an earlier run has not finished. */
    public boolean execute() {
        return m_impl.execute();
    }
}

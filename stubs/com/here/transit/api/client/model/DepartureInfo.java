// Stand-in for the transit route API's departure (where and when a section starts, and on what).
package com.here.transit.api.client.model;

import com.here.transit.sdk.core.model.TransportModel;

import java.util.Optional;

public class DepartureInfo extends ArrivalInfo {
    public Optional<TransportModel> transport = Optional.empty();
}

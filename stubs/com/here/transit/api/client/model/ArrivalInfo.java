// Stand-in for the transit route API's arrival (where and when a section ends).
package com.here.transit.api.client.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

public class ArrivalInfo {
    public Optional<StationInfo> station = Optional.empty();
    public Optional<PlaceInfo> place = Optional.empty();
    public Optional<String> name = Optional.empty();
    public Optional<AccessPointInfo> accessPoint = Optional.empty();
    public Optional<Date> time = Optional.empty();
    public Optional<RealTimeStatusInfo> realTimeInfo = Optional.empty();
    private final List<MessageInfo> messages = new ArrayList<>();

    public List<MessageInfo> getMessages() {
        return messages;
    }
}

/*
 * Converts one arrival record from the transit API client model into SDK objects. Each nested
 * record (station or place, access point, real-time info, messages) is wrapped through its own
 * Impl class and that class's create method. All fields are filled once in the constructor, and
 * the getters hand them out, copying the time and wrapping the message list as read-only. Equality
 * and hashing use the station in preference to the place. Public Arrival objects come from
 * toArrival, which needs setFactory to have been called first.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.AccessPoint;
import com.here.android.mpa.urbanmobility.Arrival;
import com.here.android.mpa.urbanmobility.Message;
import com.here.android.mpa.urbanmobility.Place;
import com.here.android.mpa.urbanmobility.RealTimeInfo;
import com.here.android.mpa.urbanmobility.Station;
import com.here.transit.api.client.model.ArrivalInfo;
import com.here.transit.api.client.model.MessageInfo;
import com.nokia.maps.ClassInitializer;
import com.nokia.maps.FactoryAccessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ArrivalImpl {
    protected Station station;
    protected Place place;
    protected String name;
    protected AccessPoint accessPoint;
    protected Date time;
    protected RealTimeInfo realTimeInfo;
    protected List<Message> messages;

    protected ArrivalImpl(final ArrivalInfo data) {
        // A present station is wrapped through StationImpl; when it is absent the field stays null
        // and the place below is tried instead.
        this.station = (data.station.isPresent()) ? StationImpl.createStation(new StationImpl(data.station.get())) : null;
        // The place is kept only when there is no station, so at most one of the two fields is
        // non-null.
        this.place = (this.station == null && data.place.isPresent()) ? PlaceImpl.createPlace(new PlaceImpl(data.place.get())) : null;
        // A missing name becomes the empty string rather than null.
        this.name = data.name.orElse("");
        this.accessPoint = (data.accessPoint.isPresent()) ? AccessPointImpl.createAccessPoint(new AccessPointImpl(data.accessPoint.get())) : null;
        this.time = data.time.orElse(null);
        this.realTimeInfo = (data.realTimeInfo.isPresent()) ? RealTimeInfoImpl.createRealTimeInfo(new RealTimeInfoImpl(data.realTimeInfo.get())) : null;

        final List<MessageInfo> list = data.getMessages();
        // An empty source list maps to the shared immutable empty list, so no ArrayList is
        // allocated for arrivals without messages; otherwise each message is wrapped in source
        // order.
        if (list.isEmpty()) {
            this.messages = Collections.emptyList();
        }
        else {
            this.messages = new ArrayList<Message>(list.size());
            for (final MessageInfo msg : list) {
                this.messages.add(MessageImpl.createMessage(new MessageImpl(msg)));
            }
        }
    }

    public Station getStation() {
        return this.station;
    }

    public Place getPlace() {
        // Returning the station as a Place compiles only because Station is a Place. Callers get
        // the station whenever one exists, otherwise the place, or null when neither was present.
        return (this.station != null) ? this.station : this.place;
    }

    public String getName() {
        return this.name;
    }

    public AccessPoint getAccessPoint() {
        return this.accessPoint;
    }

    public Date getTime() {
        // Returns a fresh Date, so a caller changing the returned object cannot change the stored
        // time; null stays null.
        return (this.time != null) ? new Date(this.time.getTime()) : null;
    }

    public RealTimeInfo getRealTimeInfo() {
        return this.realTimeInfo;
    }

    public List<Message> getMessages() {
        return Collections.unmodifiableList(this.messages);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final ArrivalImpl arrival = (ArrivalImpl) obj;

        // Because ?: binds looser than ||, the places are compared only when this station is null
        // and the other's station is null too. After that, name, access point, time and real-time
        // info must all match, each treating two nulls as equal.
        return !((this.station != null) ? !this.station.equals(arrival.station) : arrival.station != null || ((this.place != null) ? !this.place.equals(arrival.place) : arrival.place != null))
                && !((this.name != null) ? !this.name.equals(arrival.name) : arrival.name != null)
                && !((this.accessPoint != null) ? !this.accessPoint.equals(arrival.accessPoint) : arrival.accessPoint != null)
                && !((this.time != null) ? !this.time.equals(arrival.time) : arrival.time != null)
                && !((this.realTimeInfo != null) ? !this.realTimeInfo.equals(arrival.realTimeInfo) : arrival.realTimeInfo != null);
    }

    @Override
    public int hashCode() {
        // Seeds the hash from the station, else the place, else 0, matching the
        // station-before-place rule in equals; each further field is folded in as 31 * result +
        // fieldHash.
        int result = (station != null) ? station.hashCode() : (place != null) ? place.hashCode() : 0;

        result = 31 * result + ((this.name != null) ? this.name.hashCode() : 0);
        result = 31 * result + ((this.accessPoint != null) ? this.accessPoint.hashCode() : 0);
        result = 31 * result + ((this.time != null) ? this.time.hashCode() : 0);
        result = 31 * result + ((this.realTimeInfo != null) ? this.realTimeInfo.hashCode() : 0);
        return result;
    }

    public static void setFactory(FactoryAccessor<Arrival, ArrivalImpl> factory) {
        ArrivalImpl.factory = factory;
    }

    static Arrival toArrival(ArrivalImpl arrival) {
        // Null maps to null; otherwise the factory installed through setFactory builds the public
        // Arrival, so setFactory must run before any conversion.
        return (arrival != null) ? factory.create(arrival) : null;
    }

    static {
        ClassInitializer.initialize(Arrival.class);
    }

    /**
     * Shared by every instance and null until setFactory is called.
     */
    private static FactoryAccessor<Arrival, ArrivalImpl> factory;
}

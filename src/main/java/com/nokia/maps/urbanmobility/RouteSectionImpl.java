/*
 * Converts one route section from the transit API client model into SDK objects in a single
 * constructor pass. The arrival, departure, shape points, fares, intermediate stops, maneuvers,
 * links and alerts are each wrapped through their own Impl or Data class. Missing optional values
 * get fixed defaults (empty name, empty shape, UNKNOWN transport type), and each empty source list
 * becomes an immutable empty collection. Getters return read-only views of the stored collections,
 * and equality and hashing cover every field. toRouteSection turns an instance into the public
 * RouteSection through the factory installed by setFactories.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.urbanmobility.Alert;
import com.here.android.mpa.urbanmobility.Arrival;
import com.here.android.mpa.urbanmobility.Departure;
import com.here.android.mpa.urbanmobility.Fare;
import com.here.android.mpa.urbanmobility.IntermediateStop;
import com.here.android.mpa.urbanmobility.Link;
import com.here.android.mpa.urbanmobility.Maneuver;
import com.here.android.mpa.urbanmobility.RouteSection;
import com.here.android.mpa.urbanmobility.TransportType;
import com.here.transit.api.client.model.AlertInfo;
import com.here.transit.api.client.model.Coordinate;
import com.here.transit.api.client.model.FareInfo;
import com.here.transit.api.client.model.IntermediateStopInfo;
import com.here.transit.api.client.model.ManeuverInfo;
import com.here.transit.api.client.model.SectionInfo;
import com.nokia.maps.ClassInitializer;
import com.nokia.maps.FactoryAccessor;
import com.nokia.maps.ObjectCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class RouteSectionImpl {
    /**
     * Shared by all instances and null until setFactories runs; toRouteSection depends on it.
     */
    private static FactoryAccessor<RouteSection, RouteSectionImpl> factory;
    private static ObjectCache<RouteSection, RouteSectionImpl> cache;
    private String name;
    private Arrival arrival;
    private Departure departure;
    private List<GeoCoordinate> shape;
    private Collection<Fare> fares;
    private TransportType transportType;
    private List<IntermediateStop> intermediateStops;
    private int length;
    private long duration;
    /**
     * True whenever the source carries toll data at all; the toll value itself is not read.
     */
    private boolean tolled;
    private List<Maneuver> maneuvers;
    private Collection<Link> links;
    private Collection<Alert> alerts;

    protected RouteSectionImpl(final SectionInfo data) {
        // A missing name becomes "" so equals and hashCode can call methods on it without a null
        // check.
        this.name = data.name.orElse("");

        // The arrival goes through ArrivalImpl.toArrival, so ArrivalImpl's factory must be
        // installed before a section is built.
        this.arrival = ArrivalImpl.toArrival(new ArrivalImpl(data.arrival));
        this.departure = DepartureImpl.createDeparture(new DepartureImpl(data.departure));

        // Each source coordinate becomes a GeoCoordinate from its latitude and longitude, keeping
        // point order. Without a shape the field is the immutable empty list, so getShape never
        // returns null.
        if (data.shape.isPresent()) {
            final List<Coordinate> sourceShape = data.shape.get().getPoints();
            this.shape = new ArrayList<GeoCoordinate>(sourceShape.size());
            for (final Coordinate coord : sourceShape) {
                this.shape.add(new GeoCoordinate(coord.latitude, coord.longitude));
            }
        } else {
            this.shape = Collections.emptyList();
        }


        final List<FareInfo> sourceFares = data.getFares();


        // The same pattern repeats for intermediate stops, maneuvers and alerts. An empty source
        // gives the immutable empty list; otherwise a list sized to the source is filled in source
        // order.
        if (sourceFares.isEmpty()) {
            this.fares = Collections.emptyList();
        }
        else {
            this.fares = new ArrayList<Fare>(sourceFares.size());
            for (final FareInfo fare : sourceFares) {
                this.fares.add(FareImpl.createFare(new FareImpl(fare)));
            }
        }


        // An absent transport type maps to TransportType.UNKNOWN instead of null.
        this.transportType = (data.transportType.isPresent()) ? TransportTypeMapper.toTransportType(data.transportType.get()) : TransportType.UNKNOWN;

        final List<IntermediateStopInfo> sourceIntermediateStops = data.getIntermediateStops();

        if (sourceIntermediateStops.isEmpty()) {
            this.intermediateStops = Collections.emptyList();
        }
        else {
            this.intermediateStops = new ArrayList<IntermediateStop>(sourceIntermediateStops.size());
            for (final IntermediateStopInfo stop : sourceIntermediateStops) {
                this.intermediateStops.add(IntermediateStopImpl.createIntermediateStop(new IntermediateStopImpl(stop)));
            }
        }

        this.length = data.length;
        this.duration = data.duration;
        this.tolled = data.toll.isPresent();

        final List<ManeuverInfo> sourceManeuvers = data.getManeuvers();

        if (sourceManeuvers.isEmpty()) {
            this.maneuvers = Collections.emptyList();
        }
        else {
            this.maneuvers = new ArrayList<Maneuver>(sourceManeuvers.size());
            for (final ManeuverInfo maneuver : sourceManeuvers) {
                this.maneuvers.add(ManeuverData.createManeuver(new ManeuverData(maneuver)));
            }
        }

        // Links are built in one call by LinkData.createLinks rather than by the per-item loop
        // used for the other collections.
        this.links = LinkData.createLinks(data.getLinks());

        final Collection<AlertInfo> sourceAlerts = data.getAlerts();

        if (sourceAlerts.isEmpty()) {
            this.alerts = Collections.emptyList();
        }
        else {
            this.alerts = new ArrayList<Alert>(sourceAlerts.size());
            for (final AlertInfo alert : sourceAlerts) {
                this.alerts.add(AlertImpl.createAlert(new AlertImpl(alert)));
            }
        }
    }

    public String getName() {
        return this.name;
    }

    public Arrival getArrival() {
        return this.arrival;
    }

    public Departure getDeparture() {
        return this.departure;
    }

    public List<GeoCoordinate> getShape() {
        // Read-only view over the stored list; callers cannot add or remove points through it.
        return Collections.unmodifiableList(this.shape);
    }

    public Collection<Fare> getFares() {
        return Collections.unmodifiableCollection(this.fares);
    }

    public TransportType getTransportType() {
        return this.transportType;
    }

    public List<IntermediateStop> getIntermediateStops() {
        return Collections.unmodifiableList(this.intermediateStops);
    }

    public int getLength() {
        return this.length;
    }

    public long getDuration() {
        return this.duration;
    }

    public boolean isTolled() {
        return this.tolled;
    }

    public List<Maneuver> getManeuvers() {
        return Collections.unmodifiableList(this.maneuvers);
    }

    public Collection<Link> getLinks() {
        return Collections.unmodifiableCollection(this.links);
    }

    public Collection<Alert> getAlerts() {
        return Collections.unmodifiableCollection(this.alerts);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final RouteSectionImpl section = (RouteSectionImpl) obj;

        // Comparison stops at the first mismatch, with the primitive fields checked before the
        // lists and collections. Lists compare element by element in order, and transportType is
        // an enum, so == is enough.
        return (this.length == section.length)
                && this.name.equals(section.name)
                && this.tolled == section.tolled
                && this.duration == section.duration
                && this.arrival.equals(section.arrival)
                && this.departure.equals(section.departure)
                && this.shape.equals(section.shape)
                && this.fares.equals(section.fares)
                && this.transportType == section.transportType
                && this.intermediateStops.equals(section.intermediateStops)
                && this.maneuvers.equals(section.maneuvers)
                && this.links.equals(section.links)
                && this.alerts.equals(section.alerts);
    }


    @Override
    public int hashCode() {
        // Builds the hash as 31 * result + fieldHash over every field that equals compares, so
        // equal sections hash alike.
        int result = this.name.hashCode();
        result = 31 * result + this.arrival.hashCode();
        result = 31 * result + this.departure.hashCode();
        result = 31 * result + this.shape.hashCode();
        result = 31 * result + this.fares.hashCode();
        result = 31 * result + ((this.transportType != null) ? this.transportType.hashCode() : 0);
        result = 31 * result + this.intermediateStops.hashCode();
        result = 31 * result + this.length;
        // Folds the 64-bit duration into an int by XOR-ing its upper and lower halves; for a
        // duration of 600 the upper half is 0 and the result is 600.
        result = 31 * result + (int) (this.duration ^ (this.duration >>> 32));
        // True counts as 1 and false as 0.
        result = 31 * result + (this.tolled ? 1 : 0);
        result = 31 * result + this.maneuvers.hashCode();
        result = 31 * result + this.links.hashCode();
        result = 31 * result + this.alerts.hashCode();
        return result;
    }

    /**
     * Installs the shared cache and factory; this must run before toRouteSection is used.
     */
    public static void setFactories(ObjectCache<RouteSection, RouteSectionImpl> cache, FactoryAccessor<RouteSection, RouteSectionImpl> factory) {
        RouteSectionImpl.cache = cache;
        RouteSectionImpl.factory = factory;
    }

    static RouteSection toRouteSection(RouteSectionImpl section) {
        // Null maps to null; otherwise the installed factory wraps this implementation in a public
        // RouteSection.
        return (section != null) ? factory.create(section) : null;
    }

    static {
        ClassInitializer.initialize(RouteSection.class);
    }
}

/*
 * Builds one route of a RouteInfo reply: its sections become RouteSectionImpl objects from which
 * TransitRouteData derives the route's sections, geometry and length, while the departure, arrival
 * and each fare are wrapped in their Impl classes and converted to public types. Equality and
 * hashing extend those of TransitRouteData with departure, arrival and tariffs, and toUMRoute
 * hands the route out as the public UMRoute through the factory installed by setFactory.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.routing.UMRoute;
import com.here.android.mpa.urbanmobility.Arrival;
import com.here.android.mpa.urbanmobility.Departure;
import com.here.android.mpa.urbanmobility.Fare;
import com.here.transit.api.client.model.FareInfo;
import com.here.transit.api.client.model.RouteInfo;
import com.here.transit.api.client.model.SectionInfo;
import com.nokia.maps.ClassInitializer;
import com.nokia.maps.FactoryAccessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * One route of a transit routing reply: the drawable transit route plus the departure, arrival and
 * tariffs the reply gives for the whole route.
 */
public class UMRouteImpl extends TransitRouteData {
    private final Departure departure;
    private final Arrival arrival;
    private final Collection<Fare> tariffs;

    UMRouteImpl(final GeoCoordinate start, final GeoCoordinate destination, final RouteInfo route) {
        // toSections is static because it runs inside the super call, where no instance member may
        // be used yet.
        super(start, destination, toSections(route.getSections()));

        this.departure = DepartureImpl.createDeparture(new DepartureImpl(route.departure));
        this.arrival = ArrivalImpl.toArrival(new ArrivalImpl(route.arrival));

        final List<FareInfo> fares = route.getFares();
        // Fares keep the reply's order, and list equality is order-sensitive, so two routes with
        // the same fares in another order are not equal.
        this.tariffs = new ArrayList<Fare>(fares.size());
        for (final FareInfo fare : fares) {
            this.tariffs.add(FareImpl.createFare(new FareImpl(fare)));
        }
    }

    private static List<RouteSectionImpl> toSections(final List<SectionInfo> sections) {
        final List<RouteSectionImpl> result = new ArrayList<RouteSectionImpl>(sections.size());
        for (final SectionInfo section : sections) {
            result.add(new RouteSectionImpl(section));
        }
        return result;
    }

    public Collection<Fare> getTariffs() {
        // Callers get a read-only view of the stored list; they cannot add or remove tariffs.
        return Collections.unmodifiableCollection(this.tariffs);
    }

    public Departure getDeparture() {
        return this.departure;
    }

    public Arrival getArrival() {
        return this.arrival;
    }

    @Override
    public boolean equals(final Object obj) {
        // super.equals already rejects null and other classes, so the cast below cannot fail.
        if (!super.equals(obj)) {
            return false;
        }

        final UMRouteImpl route = (UMRouteImpl) obj;
        return this.departure.equals(route.departure)
                && this.arrival.equals(route.arrival)
                && this.tariffs.equals(route.tariffs);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + this.departure.hashCode();
        result = 31 * result + this.arrival.hashCode();
        result = 31 * result + this.tariffs.hashCode();
        return result;
    }

    public static void setFactory(FactoryAccessor<UMRoute, UMRouteImpl> factory) {
        UMRouteImpl.factory = factory;
    }

    public static UMRoute toUMRoute(UMRouteImpl impl) {
        return (impl != null) ? factory.create(impl) : null;
    }

    static {
        ClassInitializer.initialize(UMRoute.class);
    }

    private static FactoryAccessor<UMRoute, UMRouteImpl> factory;
}

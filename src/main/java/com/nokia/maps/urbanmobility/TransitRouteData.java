package com.nokia.maps.urbanmobility;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.routing.Route;
import com.here.android.mpa.urbanmobility.RouteSection;
import com.nokia.maps.GeoPolylineImpl;
import com.nokia.maps.RouteImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A transit route as the engine sees it: its sections, the start and destination it was asked
 * for, and the geometry, length and bounding box taken from the sections.
 */
public class TransitRouteData extends RouteImpl {
    private final GeoCoordinate start;
    private final GeoCoordinate destination;
    private final List<RouteSection> sections;
    private final List<GeoCoordinate> geometry;
    /**
     * Sum of the section lengths, built up in the constructor.
     */
    private int length;

    protected TransitRouteData(final GeoCoordinate start, final GeoCoordinate destination, final List<RouteSectionImpl> sectionImpls) {
        this.start = start;
        this.destination = destination;
        this.sections = new ArrayList<RouteSection>(sectionImpls.size());
        this.geometry = new ArrayList<GeoCoordinate>();

        // The geometry runs from the start through every section shape to the destination, without
        // repeating a point that follows itself.
        addPoint(start);
        for (final RouteSectionImpl section : sectionImpls) {
            this.sections.add(RouteSectionImpl.toRouteSection(section));
            this.length += section.getLength();
            for (final GeoCoordinate point : section.getShape()) {
                addPoint(point);
            }
        }
        addPoint(destination);
    }

    private void addPoint(final GeoCoordinate point) {
        // Drops a point only when it matches the last kept one, so only back-to-back repeats go.
        // Example: start A, shapes [A, B] and [B, C], destination C give A, B, C.
        if (this.geometry.isEmpty() || CoordinateUtils.areDistinct(point, this.geometry.get(this.geometry.size() - 1))) {
            this.geometry.add(point);
        }
    }

    public List<RouteSection> getSections() {
        // Read-only view; the route's own list cannot be changed through it.
        return Collections.unmodifiableList(this.sections);
    }

    public GeoCoordinate getStart() {
        return this.start;
    }

    public GeoCoordinate getDestination() {
        return this.destination;
    }

    @Override
    public int getLength() {
        return this.length;
    }

    @Override
    public List<GeoCoordinate> getRouteGeometry() {
        return Collections.unmodifiableList(this.geometry);
    }

    @Override
    public GeoBoundingBox getBoundingBox() {
        // Computed anew from the geometry on each call.
        return new GeoPolylineImpl(this.geometry).getBoundingBox();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        // Exact class match, so a UMRouteImpl never equals a plain TransitRouteData; UMRouteImpl's
        // cast relies on this.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final TransitRouteData route = (TransitRouteData) obj;

        // Geometry and length follow from the sections, so they need no comparison of their own.
        return this.start.equals(route.start)
                && this.destination.equals(route.destination)
                && this.sections.equals(route.sections);
    }

    @Override
    public int hashCode() {
        // Same three fields as equals.
        int result = this.start.hashCode();
        result = 31 * result + this.destination.hashCode();
        result = 31 * result + this.sections.hashCode();
        return result;
    }

    public static Route createRoute(final TransitRouteData data) {
        return RouteImpl.create(data);
    }
}

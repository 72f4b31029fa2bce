// Stand-in for the map library's public transit type RouteSection: one walk or ride of a transit route;
// wraps the project's RouteSectionImpl.
package com.here.android.mpa.urbanmobility;

import com.here.android.mpa.common.GeoCoordinate;
import com.nokia.maps.urbanmobility.RouteSectionImpl;

import java.util.Collection;
import java.util.List;

public class RouteSection {
    static {
        RouteSectionImpl.setFactories(section -> section.m_impl, RouteSection::new);
    }

    private final RouteSectionImpl m_impl;

    protected RouteSection(RouteSectionImpl impl) {
        m_impl = impl;
    }

    public String getName() {
        return m_impl.getName();
    }

    public Departure getDeparture() {
        return m_impl.getDeparture();
    }

    public Arrival getArrival() {
        return m_impl.getArrival();
    }

    /** The section's shape. */
    public List<GeoCoordinate> getGeometry() {
        return m_impl.getShape();
    }

    public TransportType getTransportType() {
        return m_impl.getTransportType();
    }

    /** Metres. */
    public int getLength() {
        return m_impl.getLength();
    }

    /** Seconds. */
    public long getDuration() {
        return m_impl.getDuration();
    }

    public Collection<Fare> getFares() {
        return m_impl.getFares();
    }

    public List<IntermediateStop> getIntermediateStops() {
        return m_impl.getIntermediateStops();
    }

    public List<Maneuver> getManeuvers() {
        return m_impl.getManeuvers();
    }

    public Collection<Link> getLinks() {
        return m_impl.getLinks();
    }

    public Collection<Alert> getAlerts() {
        return m_impl.getAlerts();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RouteSection && m_impl.equals(((RouteSection) o).m_impl);
    }

    @Override
    public int hashCode() {
        return m_impl.hashCode();
    }
}

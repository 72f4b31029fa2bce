// Stand-in for the map library's public routing type UMRouteOptions: route options with the transit
// settings; wraps the project's UMRouteOptionsImpl.
package com.here.android.mpa.routing;

import com.here.android.mpa.urbanmobility.ParkAndRideRouteOptions;
import com.here.android.mpa.urbanmobility.TransitOptions;
import com.here.android.mpa.urbanmobility.TransportType;
import com.nokia.maps.urbanmobility.UMRouteOptionsImpl;

import java.util.EnumSet;

/**
 * Shares one UMRouteOptionsImpl with its RouteOptions base, so base and transit settings live in
 * one object; the copy constructor picks which UMRouteOptionsImpl constructor gets the source, and
 * the static block registers how UMRouteOptionsImpl gets an impl and builds instances.
 */
public class UMRouteOptions extends RouteOptions {
    public enum FilteringProfile { DEFAULT, RESTRICTED }

    static {
        UMRouteOptionsImpl.setFactories(options -> options.m_impl, UMRouteOptions::new);
    }

    private final UMRouteOptionsImpl m_impl;

    public UMRouteOptions() {
        this(new UMRouteOptionsImpl());
    }

    /** A copy of source, with its transit settings when it is a UMRouteOptions. */
    public UMRouteOptions(RouteOptions source) {
        this((source instanceof UMRouteOptions) ? new UMRouteOptionsImpl((UMRouteOptions) source) : new UMRouteOptionsImpl(source));
    }

    private UMRouteOptions(UMRouteOptionsImpl impl) {
        super(impl);
        m_impl = impl;
    }

    public boolean isStrictRouteCountEnabled() {
        return m_impl.isStrictRouteCount();
    }

    public FilteringProfile getFilteringProfile() {
        return m_impl.getFilteringProfile();
    }

    public UMRouteOptions setFilteringProfile(FilteringProfile profile) {
        m_impl.setFilteringProfile(profile);
        return this;
    }

    public ParkAndRideRouteOptions getParkAndRideRouteOptions() {
        return m_impl.getParkAndRideRouteOptions();
    }

    public UMRouteOptions setParkAndRideRouteOptions(ParkAndRideRouteOptions options) {
        m_impl.setParkAndRideRouteOptions(options);
        return this;
    }

    /** Null: derived from the public-transport types and ferries allowed. */
    public EnumSet<TransportType> getAllowedTransports() {
        return m_impl.getAllowedTransports();
    }

    public UMRouteOptions setAllowedTransports(EnumSet<TransportType> transports) {
        m_impl.setAllowedTransports(transports);
        return this;
    }

    public TransitOptions getTransitOptions() {
        return m_impl.getTransitOptions();
    }

    public UMRouteOptions setTransitOptions(TransitOptions options) {
        m_impl.setTransitOptions(options);
        return this;
    }

    /** Metres; negative for the service's default. */
    public int getTransitWalkMaxDistance() {
        return m_impl.getTransitWalkMaxDistance();
    }

    public UMRouteOptions setTransitWalkMaxDistance(int metres) {
        m_impl.setTransitWalkMaxDistance(metres);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UMRouteOptions && m_impl.equals(((UMRouteOptions) o).m_impl);
    }

    @Override
    public int hashCode() {
        return m_impl.hashCode();
    }

    @Override
    public String toString() {
        return m_impl.toString();
    }
}

// Stand-in for the map library's routing type RouteOptions: wraps the engine's RouteOptionsImpl.
package com.here.android.mpa.routing;

import com.here.android.mpa.common.TransitType;
import com.nokia.maps.RouteOptionsImpl;

import java.util.Date;

/**
 * Keeps every option in a RouteOptionsImpl: setters forward there and return this for chaining,
 * getters read back, equality and hash follow the impl, and the static block lets RouteOptionsImpl
 * fetch any instance's impl.
 */
public class RouteOptions {
    public enum TransportMode { CAR, PEDESTRIAN, PUBLIC_TRANSPORT, BICYCLE, SCOOTER, TRUCK }

    public enum Type { FASTEST, SHORTEST }

    public enum TimeType { DEPARTURE, ARRIVAL }

    static {
        RouteOptionsImpl.setCache(options -> options.m_impl);
    }

    private final RouteOptionsImpl m_impl;

    public RouteOptions() {
        this(new RouteOptionsImpl());
    }

    protected RouteOptions(RouteOptionsImpl impl) {
        m_impl = impl;
    }

    public RouteOptions setTransportMode(TransportMode mode) {
        m_impl.setTransportMode(mode);
        return this;
    }

    public TransportMode getTransportMode() {
        return m_impl.getTransportMode();
    }

    public RouteOptions setRouteType(Type type) {
        m_impl.setRouteType(type);
        return this;
    }

    public RouteOptions setRouteCount(int count) {
        m_impl.setRouteCount(count);
        return this;
    }

    public int getRouteCount() {
        return m_impl.getRouteCount();
    }

    public RouteOptions setHighwaysAllowed(boolean allowed) {
        m_impl.setHighwaysAllowed(allowed);
        return this;
    }

    public boolean areFerriesAllowed() {
        return m_impl.areFerriesAllowed();
    }

    public RouteOptions setPublicTransportTypeAllowed(TransitType type, boolean allowed) {
        m_impl.setPublicTransportTypeAllowed(type, allowed);
        return this;
    }

    public boolean isPublicTransportTypeAllowed(TransitType type) {
        return m_impl.isPublicTransportTypeAllowed(type);
    }

    public float getTransitWalkTimeMultiplier() {
        return m_impl.getTransitWalkTimeMultiplier();
    }

    public int getTransitMaximumChanges() {
        return m_impl.getTransitMaximumChanges();
    }

    public RouteOptions setTime(Date time, TimeType type) {
        m_impl.setTime(time, type);
        return this;
    }

    /** Fills date with the set time (unchanged when none is set); returns its type, null when none is set. */
    public TimeType getTime(Date date) {
        return m_impl.getTime(date);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RouteOptions && m_impl.equals(((RouteOptions) obj).m_impl);
    }

    @Override
    public int hashCode() {
        return m_impl.hashCode();
    }
}

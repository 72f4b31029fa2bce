/*
 * Holds the route settings behind a public RouteOptions: transport mode, route type and count,
 * highway and ferry flags, allowed transit types, walking and change limits, and an optional time
 * with its type. A public object is mapped to its settings through a static cache that setCache
 * installs, and the copy constructor reads its source only through that cache. The static block
 * loads RouteOptions so that its static block can register the cache before any copy is made. The
 * transit set and the time are copied on the way in, so copies and callers never share them.
 */
package com.nokia.maps;

import com.here.android.mpa.common.TransitType;
import com.here.android.mpa.routing.RouteOptions;

import java.util.Date;
import java.util.EnumSet;

/**
 * The settings behind a RouteOptions. Copies are independent; equals and hashCode cover every setting.
 */
public class RouteOptionsImpl {
    /**
     * Null until setCache runs; the copy constructor dereferences it, so copying before
     * registration throws a NullPointerException.
     */
    private static ObjectCache<RouteOptions, RouteOptionsImpl> cache = null;

    private RouteOptions.TransportMode transportMode;
    private RouteOptions.Type routeType;
    private int routeCount;
    private boolean highwaysAllowed;
    private boolean ferriesAllowed;
    private EnumSet<TransitType> allowedTransitTypes;
    private float transitWalkTimeMultiplier;
    private int transitMaximumChanges;
    /** Null until setTime: no time and no time type are asked for. */
    private Date time;
    private RouteOptions.TimeType timeType;

    public RouteOptionsImpl() {
        this.transportMode = RouteOptions.TransportMode.CAR;
        this.routeType = RouteOptions.Type.FASTEST;
        this.routeCount = 1;
        this.highwaysAllowed = true;
        this.ferriesAllowed = true;
        // All transit types are allowed at first; setPublicTransportTypeAllowed removes or
        // restores them one at a time.
        this.allowedTransitTypes = EnumSet.allOf(TransitType.class);
        this.transitWalkTimeMultiplier = 1.0f;
        // A negative count means no limit.
        this.transitMaximumChanges = -1;
        this.time = null;
        this.timeType = null;
    }

    public RouteOptionsImpl(RouteOptions source) {
        // Reads the impl behind the public source through the cache; the EnumSet and Date are
        // copied below, so later changes to the source never reach this copy.
        RouteOptionsImpl s = cache.get(source);
        this.transportMode = s.transportMode;
        this.routeType = s.routeType;
        this.routeCount = s.routeCount;
        this.highwaysAllowed = s.highwaysAllowed;
        this.ferriesAllowed = s.ferriesAllowed;
        this.allowedTransitTypes = EnumSet.copyOf(s.allowedTransitTypes);
        this.transitWalkTimeMultiplier = s.transitWalkTimeMultiplier;
        this.transitMaximumChanges = s.transitMaximumChanges;
        this.time = s.time != null ? new Date(s.time.getTime()) : null;
        this.timeType = s.timeType;
    }

    public static void setCache(ObjectCache<RouteOptions, RouteOptionsImpl> cache) {
        RouteOptionsImpl.cache = cache;
    }

    public RouteOptions.TransportMode getTransportMode() {
        return transportMode;
    }

    public void setTransportMode(RouteOptions.TransportMode mode) {
        this.transportMode = mode;
    }

    public void setRouteType(RouteOptions.Type type) {
        this.routeType = type;
    }

    public int getRouteCount() {
        return routeCount;
    }

    public void setRouteCount(int count) {
        this.routeCount = count;
    }

    public void setHighwaysAllowed(boolean allowed) {
        this.highwaysAllowed = allowed;
    }

    public boolean areFerriesAllowed() {
        return ferriesAllowed;
    }

    public boolean isPublicTransportTypeAllowed(TransitType type) {
        return allowedTransitTypes.contains(type);
    }

    /**
     * Adding a type already present or removing one that is absent leaves the set unchanged.
     */
    public void setPublicTransportTypeAllowed(TransitType type, boolean allowed) {
        if (allowed) {
            allowedTransitTypes.add(type);
        } else {
            allowedTransitTypes.remove(type);
        }
    }

    public float getTransitWalkTimeMultiplier() {
        return transitWalkTimeMultiplier;
    }

    public int getTransitMaximumChanges() {
        return transitMaximumChanges;
    }

    public void setTime(Date time, RouteOptions.TimeType type) {
        // Keeps its own copy, so a caller changing its Date afterwards does not move this time;
        // with a null time the type is still stored.
        this.time = time != null ? new Date(time.getTime()) : null;
        this.timeType = type;
    }

    /** Fills date with the stored time (leaves it as it is when none is set); returns the time type. */
    public RouteOptions.TimeType getTime(Date date) {
        // For example, with a stored time of 1000 ms the passed date is set to 1000 ms; with no
        // stored time or a null date, the date is left alone and only the type is returned.
        if (time != null && date != null) {
            date.setTime(time.getTime());
        }
        return timeType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RouteOptionsImpl o = (RouteOptionsImpl) obj;
        // Float.compare treats NaN as equal to itself and 0.0f as different from -0.0f, which
        // matches the floatToIntBits hash below.
        return transportMode == o.transportMode
                && routeType == o.routeType
                && routeCount == o.routeCount
                && highwaysAllowed == o.highwaysAllowed
                && ferriesAllowed == o.ferriesAllowed
                && allowedTransitTypes.equals(o.allowedTransitTypes)
                && Float.compare(transitWalkTimeMultiplier, o.transitWalkTimeMultiplier) == 0
                && transitMaximumChanges == o.transitMaximumChanges
                && (time != null ? time.equals(o.time) : o.time == null)
                && timeType == o.timeType;
    }

    @Override
    public int hashCode() {
        int result = transportMode != null ? transportMode.hashCode() : 0;
        result = 31 * result + (routeType != null ? routeType.hashCode() : 0);
        result = 31 * result + routeCount;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = 31 * result + (highwaysAllowed ? 1231 : 1237);
        result = 31 * result + (ferriesAllowed ? 1231 : 1237);
        result = 31 * result + allowedTransitTypes.hashCode();
        result = 31 * result + Float.floatToIntBits(transitWalkTimeMultiplier);
        result = 31 * result + transitMaximumChanges;
        result = 31 * result + (time != null ? time.hashCode() : 0);
        result = 31 * result + (timeType != null ? timeType.hashCode() : 0);
        return result;
    }

    static {
        ClassInitializer.initialize(RouteOptions.class);
    }
}

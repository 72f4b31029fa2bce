/*
 * Holds urban-mobility route settings on top of the base route options: maximum walk distance,
 * strict route count, allowed transport types, transit options, filtering profile and
 * park-and-ride options. Every constructor starts from the same defaults (walk distance -1, all
 * transport types, DEFAULT profile, no transit or park-and-ride options). The copy constructor
 * from UMRouteOptions then overwrites these with values from the source's implementation, found
 * through the shared cache. The transport set and transit options are copied on every set and get,
 * so callers never hold the stored objects. Conversion to and from the public class goes through
 * the cache and factory installed by setFactories.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.routing.RouteOptions;
import com.here.android.mpa.routing.UMRouteOptions;
import com.here.android.mpa.urbanmobility.ParkAndRideRouteOptions;
import com.here.android.mpa.urbanmobility.TransitOptions;
import com.here.android.mpa.urbanmobility.TransportType;
import com.nokia.maps.ClassInitializer;
import com.nokia.maps.FactoryAccessor;
import com.nokia.maps.ObjectCache;
import com.nokia.maps.RouteOptionsImpl;

import java.util.EnumSet;

/**
 * See documentation of the {@link UMRouteOptions} class.
 */
public class UMRouteOptionsImpl extends RouteOptionsImpl {
    /**
     * Shared by all instances and null until setFactories runs; toUMRouteOptions needs it.
     */
    private static FactoryAccessor<UMRouteOptions, UMRouteOptionsImpl> factory = null;
    /**
     * Read by fromUMRouteOptions, which the copy constructor calls, so setFactories must run
     * before that constructor is used.
     */
    private static ObjectCache<UMRouteOptions, UMRouteOptionsImpl> cache = null;

    /**
     * A negative value means no limit was chosen; UMRouteRequest sends no maximum walk distance
     * for values below 0.
     */
    private int transitWalkMaxDistance;
    private boolean strictRouteCount;
    /**
     * Null is allowed; UMRouteRequest then derives the set from the base options' transit types
     * and ferry setting.
     */
    private EnumSet<TransportType> allowedTransports;
    private TransitOptions transitOptions;
    /**
     * Never null: every constructor sets DEFAULT and the setter rejects null, which lets equals
     * and hashCode call it without a check.
     */
    private UMRouteOptions.FilteringProfile filteringProfile;
    private ParkAndRideRouteOptions parkAndRideRouteOptions;

    /**
     * Default constructor.
     */
    public UMRouteOptionsImpl() {
        super();

        this.transitWalkMaxDistance = -1;
        this.strictRouteCount = false;
        this.allowedTransports = EnumSet.allOf(TransportType.class);
        this.transitOptions = null;
        this.filteringProfile = UMRouteOptions.FilteringProfile.DEFAULT;
        this.parkAndRideRouteOptions = null;
    }

    /**
     * Constructor that accepts the base RouteOptions instance to be copied.
     * @param source the source RouteOptions instance to be copied.
     */
    public UMRouteOptionsImpl(final RouteOptions source) {
        super(source);

        this.transitWalkMaxDistance = -1;
        this.strictRouteCount = false;
        this.allowedTransports = EnumSet.allOf(TransportType.class);
        this.transitOptions = null;
        this.filteringProfile = UMRouteOptions.FilteringProfile.DEFAULT;
        this.parkAndRideRouteOptions = null;
    }

    /**
     * Constructor that accepts the {@link UMRouteOptions} instance to be copied.
     * @param source the source UMRouteOptions instance to be copied.
     */
    public UMRouteOptionsImpl(final UMRouteOptions source) {
        super(source);

        this.transitWalkMaxDistance = -1;
        this.strictRouteCount = false;
        this.allowedTransports = EnumSet.allOf(TransportType.class);
        this.transitOptions = null;
        this.filteringProfile = UMRouteOptions.FilteringProfile.DEFAULT;
        this.parkAndRideRouteOptions = null;

        // The source's implementation is fetched from the shared cache, and its values replace the
        // defaults set just above.
        final UMRouteOptionsImpl u = fromUMRouteOptions(source);

        this.transitWalkMaxDistance = u.transitWalkMaxDistance;
        this.strictRouteCount = u.strictRouteCount;
        this.filteringProfile = u.filteringProfile;
        // Copies into a set this instance owns, so later changes to the source's set do not show
        // up here; a source without a chosen set gives a copy without one.
        this.allowedTransports = (u.allowedTransports != null) ? EnumSet.copyOf(u.allowedTransports) : null;
        this.transitOptions = (u.transitOptions != null) ? new TransitOptions(u.transitOptions) : null;
        // The copy constructor gives the new instance its own park-and-ride object, while the
        // setter below shares the one it is given.
        this.parkAndRideRouteOptions = (u.parkAndRideRouteOptions != null) ? new ParkAndRideRouteOptions(u.parkAndRideRouteOptions) : null;
    }

    public void setTransitWalkMaxDistance(final int transitWalkMaxDistance) {
        this.transitWalkMaxDistance = transitWalkMaxDistance;
    }

    public int getTransitWalkMaxDistance() {
        return this.transitWalkMaxDistance;
    }

    public boolean isStrictRouteCount() {
        return this.strictRouteCount;
    }

    public void setStrictRouteCount(final boolean strictRouteCount) {
        this.strictRouteCount = strictRouteCount;
    }

    public EnumSet<TransportType> getAllowedTransports() {
        // Returns a copy, so changing the returned set does not change these options; a null set
        // stays null.
        return (this.allowedTransports != null) ? EnumSet.copyOf(this.allowedTransports) : null;
    }

    public void setAllowedTransports(final EnumSet<TransportType> allowedTransports) {
        // Stores its own copy. Passing null clears the set, so the transport types are derived
        // from the base options when a request is built.
        this.allowedTransports = (allowedTransports != null) ? EnumSet.copyOf(allowedTransports) : null;
    }

    public TransitOptions getTransitOptions() {
        // TransitOptions are copied on the way out and on the way in, as the transport set is.
        return (this.transitOptions != null) ? new TransitOptions(this.transitOptions) : null;
    }

    public void setTransitOptions(final TransitOptions transitOptions) {
        this.transitOptions = (transitOptions != null) ? new TransitOptions(transitOptions) : null;
    }

    public UMRouteOptions.FilteringProfile getFilteringProfile() {
        return this.filteringProfile;
    }

    public void setFilteringProfile(final UMRouteOptions.FilteringProfile profile) {
        if (profile == null) {
            // Rejecting null here keeps filteringProfile non-null for equals, hashCode and
            // UMRouteRequest's switch.
            throw new NullPointerException();
        }

        this.filteringProfile = profile;
    }

    public ParkAndRideRouteOptions getParkAndRideRouteOptions() {
        return this.parkAndRideRouteOptions;
    }

    public void setParkAndRideRouteOptions(ParkAndRideRouteOptions parkAndRideRouteOptions) {
        // Keeps the passed object itself, so later changes to it show in these options.
        this.parkAndRideRouteOptions = parkAndRideRouteOptions;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final UMRouteOptionsImpl u = (UMRouteOptionsImpl) obj;

        // super.equals compares the base route options first; each nullable field treats two nulls
        // as equal.
        return (super.equals(obj)
                && this.strictRouteCount == u.strictRouteCount
                && this.transitWalkMaxDistance == u.transitWalkMaxDistance
                && this.filteringProfile.equals(u.filteringProfile)
                && ((this.allowedTransports != null) ? this.allowedTransports.equals(u.allowedTransports) : u.allowedTransports == null)
                && ((this.transitOptions != null) ? this.transitOptions.equals(u.transitOptions) : u.transitOptions == null)
                && ((this.parkAndRideRouteOptions != null) ? this.parkAndRideRouteOptions.equals(u.parkAndRideRouteOptions) : u.parkAndRideRouteOptions == null));
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();

        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = 31 * result + (this.strictRouteCount ? 1231 : 1237);
        result = 31 * result + this.transitWalkMaxDistance;
        result = 31 * result + this.filteringProfile.hashCode();
        result = 31 * result + ((this.allowedTransports != null) ? this.allowedTransports.hashCode() : 0);
        result = 31 * result + ((this.transitOptions != null) ? this.transitOptions.hashCode() : 0);
        result = 31 * result + ((this.parkAndRideRouteOptions != null) ? this.parkAndRideRouteOptions.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Only the urban-mobility fields are printed; the base options are left out.
        return String.format("RouteOptionsImpl{allowedTransports=%s, transitWalkMaxDistance=%s, strictRouteCount=%s, transitOptions=%s, filteringProfile=%s, parkAndRideRouteOptions=%s}",
                this.allowedTransports,
                String.valueOf(this.transitWalkMaxDistance),
                this.strictRouteCount,
                this.transitOptions,
                this.filteringProfile,
                this.parkAndRideRouteOptions);
    }

    public static void setFactories(ObjectCache<UMRouteOptions, UMRouteOptionsImpl> cache, FactoryAccessor<UMRouteOptions, UMRouteOptionsImpl> factory) {
        UMRouteOptionsImpl.cache = cache;
        UMRouteOptionsImpl.factory = factory;
    }

    public static UMRouteOptionsImpl fromUMRouteOptions(UMRouteOptions u) {
        // Returns the implementation that the cache maps to the given public object; needs
        // setFactories to have run.
        return cache.get(u);
    }

    public static UMRouteOptions toUMRouteOptions(UMRouteOptionsImpl impl) {
        // Null maps to null; otherwise the installed factory wraps the implementation.
        return (impl != null) ? factory.create(impl) : null;
    }

    static {
        ClassInitializer.initialize(UMRouteOptions.class);
    }
}

/*
 * Holds a named, located place for the NLP Place API: a required name and valid coordinate, with
 * optional address and place link. Setters keep the name non-empty and the coordinate valid.
 * equals and hashCode use the same four fields. equals also accepts a Place by resolving it to its
 * implementation through a static cache set with setFactories. Custom serialization writes the
 * coordinate as three doubles, then the name, then the address and link as serialized strings,
 * using an empty string for a missing value.
 */
package com.nokia.maps.nlp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.nlp.Place;
import com.here.android.mpa.search.Address;
import com.here.android.mpa.search.PlaceLink;
import com.nokia.maps.PlacesAddress;
import com.nokia.maps.PlacesLink;
import com.nokia.maps.annotation.HybridPlus;
import com.nokia.maps.ClassInitializer;
import com.nokia.maps.FactoryAccessor;
import com.nokia.maps.Logger;
import com.nokia.maps.Preconditions;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

@HybridPlus
public class PlaceImpl implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Initializes the Place class before PlaceImpl is used.
     */
    static
    {
        ClassInitializer.initialize(Place.class);
    }
    
    /**
     * Must be set through setFactories before fromPlace or equals with a Place argument is called,
     * since both read the cache directly.
     */
    private static com.nokia.maps.ObjectCache<Place, PlaceImpl> placeCache;
    private static FactoryAccessor<Place, PlaceImpl> placeFactory;
    
    public static void setFactories(final com.nokia.maps.ObjectCache<Place, PlaceImpl> cache,
                                    final FactoryAccessor<Place, PlaceImpl> factory)
    {
        placeCache = cache;
        placeFactory = factory;
    }
    
    static PlaceImpl fromPlace(final Place place)
    {
        return placeCache.get(place);
    }
    
    /**
     * Both arguments are checked, so a PlaceImpl built here always has a non-empty name and a
     * valid coordinate, which hashCode relies on.
     */
    public PlaceImpl(final @NonNull String name,
                     final @NonNull GeoCoordinate coordinate)
    {
        Preconditions.checkNotNull(name, "name argument is null");
        Preconditions.checkArgument(!name.isEmpty(), "name argument is empty");
        Preconditions.checkNotNull(coordinate, "coordinate argument is null");
        Preconditions.checkArgument(coordinate.isValid(), "coordinate argument is not valid");
        m_name = name;
        m_coordinate = coordinate;
    }
    
    /**
     * Name, coordinate and address are rebuilt as new objects, but the place link is shared with
     * the source.
     */
    public PlaceImpl(final @NonNull PlaceImpl place)
    {
        Preconditions.checkNotNull(place, "place argument is null");
        m_name = new String(place.m_name);
        m_coordinate = new GeoCoordinate(place.m_coordinate);
        if (place.m_address != null)
            m_address = new Address(place.m_address);
        m_placeLink = place.m_placeLink;
    }
    
    public void setAddress(final @Nullable Address address)
    {
        m_address = address;
    }
    
    public Address getAddress()
    {
        return m_address;
    }
    
    public void setCoordinate(final @NonNull GeoCoordinate coordinate)
    {
        Preconditions.checkNotNull(coordinate, "coordinate argument is null");
        Preconditions.checkArgument(coordinate.isValid(), "coordinate argument is not valid");
        m_coordinate = coordinate;
    }
    
    public GeoCoordinate getCoordinate()
    {
        return m_coordinate;
    }
    
    public void setName(final @NonNull String name)
    {
        Preconditions.checkNotNull(name, "name argument is null");
        Preconditions.checkArgument(!name.isEmpty(), "name argument is empty");
        m_name = name;
    }
    
    public String getName()
    {
        return m_name;
    }
    
    public void setPlaceLink(final @Nullable PlaceLink link)
    {
        m_placeLink = link;
    }
    
    public PlaceLink getPlaceLink()
    {
        return m_placeLink;
    }
    
    /**
     * The argument may be a PlaceImpl or exactly a Place, which is resolved through fromPlace; any
     * other class, including subclasses of either, is unequal.
     */
    @Override
    public boolean equals (Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        final PlaceImpl other;
        if (getClass() == obj.getClass())
            other = (PlaceImpl) obj;
        else
        if (Place.class == obj.getClass())
            other = fromPlace((Place)obj);
        else
            return false;
        if (m_name == null)
        {
            if (other.m_name != null)
                return false;
        }
        else if (!m_name.equals(other.m_name))
            return false;
        if (m_coordinate == null)
        {
            if (other.m_coordinate != null)
                return false;
        }
        else if (!m_coordinate.equals(other.m_coordinate))
            return false;
        if (m_address == null)
        {
            if (other.m_address != null)
                return false;
        }
        else if (!m_address.equals(other.m_address))
            return false;
        if (m_placeLink == null)
        {
            if (other.m_placeLink != null)
                return false;
        }
        else if (!m_placeLink.equals(other.m_placeLink))
            return false;
        return true;
    }
    
    /**
     * Combines the fields as ((((17·31+name)·31+coordinate)·31+address)·31+link), with 0 for a
     * null address or link, matching the fields equals compares.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 17;
        result = prime * result + m_name.hashCode();
        result = prime * result + m_coordinate.hashCode();
        result = prime * result + (m_address == null ? 0 : m_address.hashCode());
        result = prime * result + (m_placeLink == null ? 0 : m_placeLink.hashCode());
        return result;
    }
    
    /**
     * The field order here is the stream format and must match readObject; empty strings stand for
     * a missing address or link.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        Logger.e("here_nlp", "writeObject out " + out);
        out.writeDouble(m_coordinate.getLatitude());
        out.writeDouble(m_coordinate.getLongitude());
        out.writeDouble(m_coordinate.getAltitude());
        out.writeObject(m_name);
        if (m_address != null)
            out.writeObject(PlacesAddress.serialize(m_address));
        else
            out.writeObject(new String());
        if (m_placeLink != null)
            out.writeObject(PlacesLink.serialize(m_placeLink));
        else
            out.writeObject(new String());
    }
    
    /**
     * Reads in the same order as writeObject; an empty or null string leaves the address or link
     * null, so a round trip keeps missing values missing.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        final double latitude = in.readDouble();
        final double longitude = in.readDouble();
        final double altitude = in.readDouble();
        m_coordinate = new GeoCoordinate(latitude, longitude, altitude);
        m_name = (String)in.readObject();
        String s = (String)in.readObject();
        if (s != null && s.length() > 0)
            m_address = PlacesAddress.deserialize(s);
        s = (String)in.readObject();
        if (s != null && s.length() > 0)
            m_placeLink = PlacesLink.deserialize(s);
    }
    
    private String m_name;
    private GeoCoordinate m_coordinate;
    private Address m_address;
    private PlaceLink m_placeLink;
}

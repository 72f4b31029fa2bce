/*
 * Gives NLP code one entry point to a place-collection store that may be absent. Each write
 * operation forwards its arguments and weak listener reference to the CollectionProvider when one
 * is present. Otherwise the listener is told at once that the operation failed. Each read
 * operation returns null without a provider. The synchronized helpers build on the reads: they
 * wrap each Place in an NlpPlace, then count, index, search or turn the result into a PlaceFinder.
 */
package com.nokia.maps.nlp;

import com.here.android.mpa.nlp.CollectionProvider;
import com.here.android.mpa.nlp.OnCollectionListener;
import com.here.android.mpa.nlp.Place;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter
{
    /**
     * A null provider is accepted: isAvailable then reports false and every method below falls
     * back to its failure path.
     */
    CollectionAdapter(final CollectionProvider provider)
    {
        this.provider = provider;
    }
    
    void addPlace(final String collection,
                  final Place place,
                  final WeakReference<OnCollectionListener> listener)
    {
        // Writes complete through the listener rather than a return value, so callers without a
        // provider still get exactly one callback if the listener is still reachable.
        if (provider != null)
            provider.addPlace(collection, place, listener);
        else
            notifyFailure(listener);
    }
    
    void removePlace(final String collection,
                     final String name,
                     final WeakReference<OnCollectionListener> listener)
    {
        if (provider != null)
            provider.removePlace(collection, name, listener);
        else
            notifyFailure(listener);
    }
    
    void copyPlace(final String sourceCollection,
                     final String sourcePlace,
                     final String targetCollection,
                     final WeakReference<OnCollectionListener> listener)
    {
        if (provider != null)
            provider.copyPlace(sourceCollection, sourcePlace, targetCollection, listener);
        else
            notifyFailure(listener);
    }
    
    void renamePlace(final String collection,
                       final String sourcePlace,
                       final String targetPlace,
                       final WeakReference<OnCollectionListener> listener)
    {
        if (provider != null)
            provider.renamePlace(collection, sourcePlace, targetPlace, listener);
        else
            notifyFailure(listener);
    }
    
    Place getPlace(final String collection, final String name)
    {
        // Null here means no provider; callers such as findPlaceWrappers do not check it before
        // wrapping.
        return provider != null ? provider.getPlace(collection, name) : null;
    }
    
    void addCollection(final String collection, final WeakReference<OnCollectionListener> listener)
    {
        if (provider != null)
            provider.addCollection(collection, listener);
        else
            notifyFailure(listener);
    }
    
    
    void removeCollection(final String collection, final WeakReference<OnCollectionListener> listener)
    {
        if (provider != null)
            provider.removeCollection(collection, listener);
        else
            notifyFailure(listener);
    }
    
    void renameCollection(final String oldCollection,
                          final String newCollection,
                          final WeakReference<OnCollectionListener> listener)
    {
        if (provider != null)
            provider.renameCollection(oldCollection, newCollection, listener);
        else
            notifyFailure(listener);
    }
    
    void copyCollection(final String sourceCollection,
                        final String targetCollection,
                        final WeakReference<OnCollectionListener> listener)
    {
        if (provider != null)
            provider.copyCollection(sourceCollection, targetCollection, listener);
        else
            notifyFailure(listener);
    }
    
    void clearCollection(final WeakReference<OnCollectionListener> listener)
    {
        // Clearing goes to the provider's clear method, which takes no collection name.
        if (provider != null)
            provider.clear(listener);
        else
            notifyFailure(listener);
    }
    
    List<Place> getPlaces(final String collection)
    {
        return provider != null ? provider.getPlaces(collection) : null;
    }
    
    List<String> getCollectionNames()
    {
        return provider != null ? provider.getCollectionNames() : null;
    }
    
    List<String> getCollectionNamesFor(final String name)
    {
        // Uses the one-argument overload, which looks up collection names for a given place name
        // rather than listing all collections.
        return provider != null ? provider.getCollectionNames(name) : null;
    }

    /**
     * Returns null when the name fails isNotEmpty or no collection is reported for it; otherwise
     * one wrapper per reported collection, in the order the provider lists them.
     */
    synchronized ArrayList<NlpPlace> findPlaceWrappers(final String name)
    {
        ArrayList<NlpPlace> result = null;
        if (NlpUtils.isNotEmpty(name))
        {
            final List<String> collectionNames = getCollectionNamesFor(name);
            if (collectionNames != null && !collectionNames.isEmpty())
            {
                result = new ArrayList<NlpPlace>();
                for (final String collectionName: collectionNames)
                {
                    Place place = getPlace(collectionName, name);
                    result.add(new NlpPlace(place));
                }
            }
        }
        
        return result;
    }
    
    
    synchronized NlpPlace getPlaceWrapper(final String collection, final String name)
    {
        final Place place = getPlace(collection, name);
        return place != null ? new NlpPlace(place) : null;
    }
    
    /**
     * Builds the full wrapped list and picks index n, so with three places n=2 gives the third and
     * n=3 or n=-1 gives null.
     */
    synchronized NlpPlace getPlaceWrapperAt(final String collection, final int n)
    {
        NlpPlace result = null;
        if (n >= 0)
        {
            final ArrayList<NlpPlace> list = getWrappedPlaces(collection);
            if (list != null && n < list.size())
                result = list.get(n);
        }
        
        return result;
    }
    
    /**
     * A missing provider or missing collection both count as 0 places.
     */
    synchronized int countPlaces(final String collection)
    {
        final List<Place> places = getPlaces(collection);
        return places != null ? places.size() : 0;
    }
    
    synchronized PlaceFinder getFinderForCollection(final String collection)
    {
        return PlaceFinder.fromPlaces(findPlaceWrappers(collection));
    }
    
    synchronized PlaceFinder getFinderForPlace(final String collection, final String name)
    {
        return PlaceFinder.fromPlace(getPlaceWrapper(collection, name));
    }
    
    synchronized boolean hasCollection(final String collection)
    {
        final List<String> names = getCollectionNames();
        return names != null && names.contains(collection);
    }
    
    /**
     * Matching uses NlpPlace.matchesName on each wrapper, so this can differ from an exact
     * getPlace lookup; an empty name is rejected before any provider call.
     */
    synchronized boolean containsPlace(final String collection, final String name)
    {
        if (!NlpUtils.isNotEmpty(name))
            return false;
        final ArrayList<NlpPlace> list = getWrappedPlaces(collection);
        if (list == null)
            return false;
        for (final NlpPlace place: list)
            if (place.matchesName(name))
                return true;
        return false;
    }
    
    /**
     * Returns a fresh list of new wrappers on each call, or null when there is no provider or the
     * collection is unknown; edits to the list do not reach the provider.
     */
    final synchronized ArrayList<NlpPlace> getWrappedPlaces(final String collection)
    {
        ArrayList<NlpPlace> result = null;
        if (isAvailable())
        {
            final List<Place> list = getPlaces(collection);
            if (list != null)
            {
                result = new ArrayList<NlpPlace>();
                for (Place place: list)
                    result.add(new NlpPlace(place));
            }
        }
        
        return result;
    }
    
    boolean isAvailable()
    {
        return provider != null;
    }
    
    /**
     * A null reference or a listener that has already been collected gets no callback; otherwise
     * it receives a FAILED error with the feature-not-supported message.
     */
    private void notifyFailure(final WeakReference< OnCollectionListener> ref)
    {
        final OnCollectionListener listener = ref != null ? ref.get() : null;
        if (listener != null)
            listener.onComplete(com.here.android.mpa.nlp.Error.create(com.here.android.mpa.nlp.Error.FAILED,
                                             Strings.s_featureNotSupported));
    }
    
    /**
     * Volatile so that reads from other threads see the value set by the constructor, which is the
     * only place it is assigned.
     */
    private volatile CollectionProvider provider = null;
}

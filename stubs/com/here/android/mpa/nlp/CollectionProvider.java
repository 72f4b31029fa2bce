// Stands in for the map library's NLP place-collection provider interface (com.here.android.mpa.nlp.CollectionProvider),
// which the application implements to keep named collections of places.
package com.here.android.mpa.nlp;

import java.lang.ref.WeakReference;
import java.util.List;

public interface CollectionProvider {

    void addPlace(String collection, Place place, WeakReference<OnCollectionListener> listener);

    void removePlace(String collection, String name, WeakReference<OnCollectionListener> listener);

    void copyPlace(String sourceCollection, String sourcePlace, String targetCollection,
                   WeakReference<OnCollectionListener> listener);

    void renamePlace(String collection, String sourcePlace, String targetPlace,
                     WeakReference<OnCollectionListener> listener);

    Place getPlace(String collection, String name);

    void addCollection(String collection, WeakReference<OnCollectionListener> listener);

    void removeCollection(String collection, WeakReference<OnCollectionListener> listener);

    void renameCollection(String oldCollection, String newCollection, WeakReference<OnCollectionListener> listener);

    void copyCollection(String sourceCollection, String targetCollection, WeakReference<OnCollectionListener> listener);

    void clear(WeakReference<OnCollectionListener> listener);

    List<Place> getPlaces(String collection);

    List<String> getCollectionNames();

    /** The names of the collections holding a place with this name. */
    List<String> getCollectionNames(String placeName);
}

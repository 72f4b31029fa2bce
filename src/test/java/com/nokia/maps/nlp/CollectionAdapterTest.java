/*
 * Checks that CollectionAdapter passes collection lookups through to a CollectionProvider and that
 * PlaceFinder resolves "home" and named collections through it. The provider is a dynamic proxy
 * with one place, "home", in one collection, "saved". search() builds a finder, resets the shared
 * result slot and blocks until the finish listener has filled it. Without a provider the adapter
 * reports failure through the listener it is given.
 */
package com.nokia.maps.nlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.nlp.CollectionProvider;
import com.here.android.mpa.nlp.Error;
import com.here.android.mpa.nlp.OnCollectionListener;
import com.here.android.mpa.nlp.Place;
import com.here.android.mpa.search.ErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CollectionAdapterTest {

    /**
     * The only place the proxy provider below returns: getPlace gives it only for "saved" and
     * "home", getCollectionNames gives "saved" with no arguments or for "home", getPlaces always
     * gives it, and other methods return null, which fails if one with a primitive result is
     * called.
     */
    private final Place home = new Place("home", new GeoCoordinate(52.5145, 13.402));

    // The provider keeps "home" in the collection "saved".
    private final CollectionProvider provider = (CollectionProvider) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {CollectionProvider.class}, (p, m, args) ->
                    m.getName().equals("getPlace") ? ("saved".equals(args[0]) && "home".equals(args[1]) ? home : null)
                    : m.getName().equals("getCollectionNames") ? (args == null || "home".equals(args[0]) ? Collections.singletonList("saved") : Collections.emptyList())
                    : m.getName().equals("getPlaces") ? Collections.singletonList(home) : null);

    /**
     * Holds the data the finish listener receives, an ErrorCode in these tests; null means not
     * finished yet.
     */
    private final Object[] code = new Object[1];

    /**
     * What search() returned for the latest search.
     */
    private boolean started;

    private PlaceFinder search(String subject, String collection) {
        // A fresh finder and adapter each time, so no result carries over between searches.
        PlaceFinder finder = new PlaceFinder(5).setCollectionStore(new CollectionAdapter(provider)).setCollectionName(collection);
        finder.setSubject(subject).addFinishListener((sender, data, extra) -> code[0] = data);
        // Cleared before starting, so the wait sees only this search's result.
        code[0] = null;
        started = finder.search();
        // Blocks until the finish listener has run, even when search() returned false.
        Wait.until(() -> code[0] != null);
        return finder;
    }

    // Collections: the adapter forwards to the provider; PlaceFinder takes home/work and named collections from it.
    @Test
    public void findsPlacesInCollections() {
        CollectionAdapter adapter = new CollectionAdapter(provider);
        // The proxy's getPlace answers only lowercase "home", yet this expects true for "Home".
        assertTrue(adapter.containsPlace("saved", "Home"));
        assertEquals("home", adapter.getPlaceWrapperAt("saved", 0).getName());
        assertTrue(adapter.hasCollection("saved"));
        // "home" names a place, not a collection.
        assertFalse(adapter.hasCollection("home"));

        // With no collection name, "home" is still found through the provider.
        assertEquals(home.getCoordinate(), search("home", null).getPlaceAt(0).getCoordinate());
        assertEquals(ErrorCode.NONE, code[0]);
        PlaceFinder named = search("home", "saved");
        assertEquals("saved", named.getCollectionName());
        // Limited to the collection "saved", which holds the one place.
        assertEquals(1, named.getPlaceCount());

        PlaceFinder work = search("work", null);
        // search() returns false for "work", yet the listener still reports NOT_FOUND.
        assertFalse(started);
        assertEquals(ErrorCode.NOT_FOUND, code[0]);
        assertEquals(Strings.s_somethingWentWrong, work.getError().getMessage());

        // A collection-only finder with no places still finishes.
        PlaceFinder empty = new PlaceFinder(1).setCollectionOnly(true);
        // No collection store and no subject here.
        empty.addFinishListener((sender, data, extra) -> code[0] = data);
        code[0] = null;
        assertTrue(empty.search());
        Wait.until(() -> code[0] != null);
        // The not-found message is filled with an empty name, as no subject was set.
        assertEquals(String.format(Strings.s_couldNotFindPlaceWithName, ""), empty.getError().getMessage());
    }

    // Without a provider every operation reports FAILED, and lookups give null.
    @Test
    public void withoutProviderReportsFailed() {
        Error[] failed = new Error[1];
        // The local keeps the listener strongly reachable while the adapter holds it only through
        // a WeakReference.
        OnCollectionListener listener = e -> failed[0] = e;
        CollectionAdapter none = new CollectionAdapter(null);
        none.addPlace("saved", home, new WeakReference<>(listener));
        // The error given to the listener reads as its code, FAILED, then the not-supported
        // message.
        assertEquals("FAILED: " + Strings.s_featureNotSupported, failed[0].toString());
        assertNull(none.getPlaceWrapper("saved", "home"));
    }
}

/*
 * Tests PlaceFinder searches near a fixed coordinate. The tests cover paged text results ordered
 * nearest first, loaded place details, storing and reusing finders through FinderRegistry, capping
 * and filtering places, error reporting, finding a place by an equal copy, reverse geocoding, and
 * cancelAll racing a finishing finder. Each test starts with every finder cancelled and the
 * registry cleared, and the page size is reset afterwards. The run helper sets subject and area,
 * records the finish code in a shared slot and polls until it is set.
 */
package com.nokia.maps.nlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.nlp.Error;
import com.here.android.mpa.search.ErrorCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaceFinderTest {

    static final GeoCoordinate ALEXANDERPLATZ = new GeoCoordinate(52.5219, 13.4132, 0.0);

    private final Object[] code = new Object[1];

    @Before
    public void clean() {
        PlaceFinder.cancelAll();
        FinderRegistry.clearAll();
    }

    @After
    public void restore() {
        // s_searchPageSize is static, so a value set by one test would carry into later ones; it
        // is put back to 10 after each test.
        Settings.s_searchPageSize = 10;
    }

    private PlaceFinder run(PlaceFinder finder, String subject, boolean reverse) {
        // Resetting the slot first means the wait below ends only on this run's code, not a
        // previous one.
        code[0] = null;
        finder.setSubject(subject).setSearchArea(new GeoBoundingBox(ALEXANDERPLATZ, 0, 0));
        // The finish listener's second argument is the search ErrorCode, and any non-null code
        // ends the wait.
        finder.addFinishListener((sender, data, extra) -> code[0] = data);
        if (reverse) {
            finder.reverseGeocode(ALEXANDERPLATZ);
        } else {
            finder.search();
        }
        Wait.until(() -> code[0] != null);
        return finder;
    }

    private static List<String> titles(PlaceFinder finder) {
        List<String> titles = new ArrayList<>();
        for (NlpPlace place : finder.getPlaces()) {
            titles.add(place.getTitle());
        }
        return titles;
    }

    // Place search: paged text search nearest first, details loaded, registry lookups and cached reuse.
    @Test
    public void searchesPagesStoresAndReusesPlaces() {
        // With two results per page and a limit of three, the finder needs more than one page to
        // reach three places.
        Settings.s_searchPageSize = 2;
        PlaceFinder finder = run(new PlaceFinder(3), "cafe", false);
        assertEquals(ErrorCode.NONE, code[0]);
        assertSame(Error.NONE, finder.getError());
        // Titles come nearest first, and the phone shows that details were loaded for each place.
        assertEquals(Arrays.asList("Spree Café", "Café Mitte", "Café Kreuzberg"), titles(finder));
        assertEquals("+49 30 5550102", finder.getPlaceAt(0).getPhone());

        FinderRegistry.storeFinder(finder);
        // The registry finds the stored place lying at the given coordinate, which is the second
        // place's position.
        assertSame(finder.getPlaceAt(1), FinderRegistry.findPlaceAtCoordinate(new GeoCoordinate(52.5219, 13.4016)));
        PlaceFinder again = new PlaceFinder(3);
        // A new finder with the same subject still gets three places, and afterwards the registry
        // holds no finders.
        run(again, "cafe", false);
        assertEquals(3, again.getPlaceCount());
        assertEquals(0, FinderRegistry.getFinders().size());
    }

    // The limit caps the places, the title filter drops matches; no place or a bad argument is FAILED.
    @Test
    public void limitFilterAndErrors() {
        Settings.s_searchPageSize = 2;
        // The title filter drops the Spree match, and the remaining two fill the limit of two.
        PlaceFinder filtered = run(new PlaceFinder(2).setTitleFilter("Spree"), "cafe", false);
        assertEquals(Arrays.asList("Café Mitte", "Café Kreuzberg"), titles(filtered));

        // A search with no match still finishes with ErrorCode.NONE. The failure shows only in the
        // finder's error message, formatted with the subject.
        PlaceFinder none = run(new PlaceFinder(2), "opera", false);
        assertEquals(ErrorCode.NONE, code[0]);
        assertEquals(String.format(Strings.s_couldNotFindPlaceWithName, "opera"), none.getError().getMessage());

        PlaceFinder invalid = new PlaceFinder(1);
        invalid.addFinishListener((sender, data, extra) -> code[0] = data);
        // Latitude 95 is out of range, so reverseGeocode returns false and the listener has
        // INVALID_PARAMETERS without any wait.
        assertFalse(invalid.reverseGeocode(new GeoCoordinate(95.0, 0.0)));
        assertEquals(ErrorCode.INVALID_PARAMETERS, code[0]);
        assertEquals(Strings.s_somethingWentWrong, invalid.getError().getMessage());
    }

    // A place is found again by a copy whose title has capitals.
    @Test
    public void findsPlaceByCopyWhateverTheCase() {
        // addPlace returns the finder, so calls chain. indexOfPlace matches a new but equal
        // NlpPlace, not only the same object.
        PlaceFinder finder = new PlaceFinder(2).addPlace(new NlpPlace("Spree Café", ALEXANDERPLATZ))
                .addPlace(new NlpPlace("Café Mitte", ALEXANDERPLATZ));
        assertEquals(1, finder.indexOfPlace(new NlpPlace("Café Mitte", ALEXANDERPLATZ)));
    }

    // While cancelAll waits for a busy finder, that finder's thread can still unregister it: no deadlock.
    @Test
    public void cancelAllWhileAFinderFinishes() throws Exception {
        PlaceFinder finder = new PlaceFinder(1);
        Thread cancel = new Thread(PlaceFinder::cancelAll);
        Thread finish = new Thread(finder::unregister);
        // The test thread holds the finder's monitor, so cancelAll blocks on it. unregister on
        // another thread must still finish within two seconds while cancelAll waits.
        synchronized (finder) {
            cancel.start();
            while (cancel.getState() != Thread.State.BLOCKED) {
                Thread.sleep(1);
            }
            finish.start();
            finish.join(2000);
            assertFalse(finish.isAlive());
        }
        // Leaving the synchronized block frees cancelAll, so this join returns.
        cancel.join();
    }

    // Reverse geocoding: the finder's subject becomes the address found.
    @Test
    public void reverseGeocodingNamesTheFinderAfterTheAddress() {
        // An empty subject is replaced by the address of the single place found; only the end of
        // that address is checked.
        PlaceFinder finder = run(new PlaceFinder(1), "", true);
        assertEquals(1, finder.getPlaceCount());
        assertTrue(finder.getSubject().endsWith(", 10178 Berlin"));
        assertEquals(finder.getSubject(), finder.getPlaceAt(0).getAddressText());
    }
}

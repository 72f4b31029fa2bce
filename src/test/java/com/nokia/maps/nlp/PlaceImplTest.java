/*
 * Checks that PlaceImpl, which the public Place wraps, copies and compares equal to the Place it
 * came from, and that copies hash alike. It also checks that PlaceImpl survives Java serialization
 * together with its address. Finally, it rejects null or empty names, latitudes outside -90 to 90
 * and null coordinates, keeping its name after a rejected change.
 */
package com.nokia.maps.nlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.nlp.Place;
import com.here.android.mpa.search.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PlaceImplTest {

    static final GeoCoordinate GATE = new GeoCoordinate(52.5163, 13.3777, 0.0);

    // Places: the public Place wraps PlaceImpl; copies compare equal, serialization keeps every part.
    @Test
    public void comparesCopiesAndSerializesPlaces() throws Exception {
        Place place = new Place("gate", GATE).setAddress(new Address().setStreet("Pariser Platz").setCity("Berlin"));
        // fromPlace yields the PlaceImpl behind the public object, and the copy constructor gives
        // a separate instance that equals still accepts against the wrapper.
        PlaceImpl impl = PlaceImpl.fromPlace(place);
        PlaceImpl copy = new PlaceImpl(impl);
        assertTrue(copy.equals(place));
        assertEquals(impl.hashCode(), copy.hashCode());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A round trip through an in-memory byte stream; equality afterwards and the city check
        // show that the nested Address is serialized too.
        new ObjectOutputStream(bytes).writeObject(impl);
        Object read = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(impl, read);
        assertEquals("Berlin", ((PlaceImpl) read).getAddress().getCity());

        // The name is part of equality, so renaming the copy makes it differ from the place.
        copy.setName("tor");
        assertFalse(copy.equals(place));
    }

    @Test
    public void rejectsInvalidArguments() {
        // A null name throws NullPointerException but an empty one throws
        // IllegalArgumentException, and latitude 91 is outside the valid range.
        assertThrows(NullPointerException.class, () -> new Place(null, GATE));
        assertThrows(IllegalArgumentException.class, () -> new Place("", GATE));
        assertThrows(IllegalArgumentException.class, () -> new PlaceImpl("gate", new GeoCoordinate(91.0, 0.0)));
        PlaceImpl impl = new PlaceImpl("gate", GATE);
        assertThrows(NullPointerException.class, () -> impl.setCoordinate(null));
        assertThrows(IllegalArgumentException.class, () -> impl.setName(""));
        // The rejected setName leaves the earlier name in place.
        assertEquals("gate", impl.getName());
    }
}

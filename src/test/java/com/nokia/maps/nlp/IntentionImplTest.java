/*
 * Exercises IntentionImpl built from JSON whose keys map to arrays of strings. It covers reading
 * functions, domain and input text, counting fields, copying, comparing a copy with the public
 * Intention wrapper, and editing and moving fields. It also covers hashing, unknown function names
 * and malformed JSON.
 */
package com.nokia.maps.nlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.here.android.mpa.nlp.Intention;
import com.here.android.mpa.nlp.Intention.Field;
import com.here.android.mpa.nlp.Intention.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IntentionImplTest {

    // Intentions: parse, query, edit, compare through the public wrapper.
    @Test
    public void parsesQueriesEditsAndCompares() {
        // The assertions show that FOO is dropped next to the known USE_FIRST and that the mood
        // key is not among the three counted fields.
        IntentionImpl impl = new IntentionImpl(
                "{\"function\":[\"FOO\",\"USE_FIRST\"],\"domain\":[\"places\"],\"text\":[\"the first cafe\"],\"mood\":[\"x\"]}", null);
        assertEquals(Arrays.asList(Function.USE_FIRST), impl.getFunctions());
        assertEquals("places", impl.getDomain());
        assertEquals("the first cafe", impl.getInputText());
        assertEquals(3, impl.getFieldCount());
        assertTrue(impl.containsSubstring(Field.TEXT, "cafe"));

        // equals accepts the public wrapper as well as another IntentionImpl. setFunction makes
        // the copy differ, and replaceFunction puts back the original function so it equals again.
        Intention wrapper = IntentionImpl.toIntention(impl);
        IntentionImpl copy = new IntentionImpl(impl);
        assertTrue(copy.equals(wrapper));
        assertTrue(copy.setFunction(Function.USE_NEXT));
        assertFalse(copy.equals(wrapper));
        assertTrue(copy.replaceFunction(Function.USE_NEXT, Function.USE_FIRST));
        assertTrue(copy.equals(wrapper));
        // moveField carries the values from DOMAIN to VENDOR and leaves DOMAIN empty.
        assertTrue(copy.moveField(Field.DOMAIN, Field.VENDOR));
        assertEquals("places", copy.getVendor());
        assertNull(copy.getDomain());
    }

    // Equal intentions hash alike whatever their input text or value order, also once a field is emptied.
    @Test
    public void equalIntentionsHashAlike() {
        // The two differ only in input text and in the order of the domain values, and neither
        // counts for equality.
        IntentionImpl a = new IntentionImpl("{\"function\":[\"USE_FIRST\"],\"domain\":[\"cafe\",\"bar\"]}", "a cafe or bar");
        IntentionImpl b = new IntentionImpl("{\"function\":[\"USE_FIRST\"],\"domain\":[\"bar\",\"cafe\"]}", "a bar or cafe");
        assertTrue(a.equals(b));
        assertEquals(a.hashCode(), b.hashCode());
        // Replacing the only function with null empties the function field on both, and their
        // hashes must still agree.
        assertTrue(a.replaceFunction(Function.USE_FIRST, null));
        assertTrue(b.replaceFunction(Function.USE_FIRST, null));
        assertEquals(a.hashCode(), b.hashCode());
    }

    // Only unknown functions fall back to NOTHING with the default reply; bad json gives nothing.
    @Test
    public void unknownFunctionsAreDroppedAndBadJsonIsEmpty() {
        // FOO alone leaves no known function, so the intention gets NOTHING plus a reply field
        // holding the default apology. The second constructor argument becomes the input text.
        IntentionImpl unknown = new IntentionImpl("{\"function\":[\"FOO\"]}", "hm");
        assertTrue(unknown.hasFunction(Function.NOTHING));
        assertEquals(Strings.s_sorryCouldYouRepeat, unknown.getJoinedValues(Field.REPLY));
        assertEquals("hm", unknown.getInputText());
        // setSingleValue refuses an unknown function name and returns false.
        assertFalse(unknown.setSingleValue(Field.FUNCTION, "BAR"));

        // Here "function" holds a string instead of an array, so the whole JSON is rejected: no
        // fields are read and no raw JSON is kept.
        IntentionImpl bad = new IntentionImpl("{\"function\":\"USE_FIRST\"}", null);
        assertEquals(0, bad.getFieldCount());
        assertNull(bad.getRawJson());
    }
}

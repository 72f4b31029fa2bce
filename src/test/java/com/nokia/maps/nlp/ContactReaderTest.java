package com.nokia.maps.nlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactReaderTest {

    // Contacts are read with their nicknames and phones, then found by name or phone.
    @Test
    public void readsContactsAndFindsThemByNameOrPhone() {
        // Each row is display name, nickname and phone. The second row has no nickname; the third
        // has no display name, so its only name is the nickname.
        ContactsStandIn.register(new String[] {"John Smith", "Johnny", "+49 30 5550199"},
                new String[] {"Anna Berg", null, "(030) 555-0177"}, new String[] {null, "Ben", "030 5550111"});
        List<ContactReader.ContactEntry> contacts = ContactReader.readContacts(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("john smith", "johnny"), contacts.get(0).names);
        assertEquals(Arrays.asList("(030) 555-0177"), contacts.get(1).phones);
        assertEquals(Arrays.asList("ben"), contacts.get(2).names);

        FinderRegistry.loadContacts(RuntimeEnvironment.getApplication());
        // The wait lets loadContacts finish before the lookups below run against the registry.
        Wait.until(() -> FinderRegistry.findContactByName("anna berg") != null);
        // "jonny" differs from the nickname "johnny" by one letter and matches, while "jon"
        // matches nothing.
        ContactReader.ContactEntry john = FinderRegistry.findContactByName("jonny");
        assertEquals("john smith", john.names.get(0));
        assertNull(FinderRegistry.findContactByName("jon"));

        // "555 0199" is a fragment of the stored number, and findPhoneInContact returns the number
        // in its stored form.
        assertEquals(john.names, FinderRegistry.findContactByPhone("555 0199").names);
        assertEquals("+49 30 5550199", FinderRegistry.findPhoneInContact(john, "30 5550199"));
        assertNull(FinderRegistry.findContactByPhone("555 0100"));
    }
}

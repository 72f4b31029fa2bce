// Stands in for the map library's detailed search place (com.here.android.mpa.search.Place).
package com.here.android.mpa.search;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads everything from one places-file JSON entry on each call: contacts and alternative names
 * are rebuilt as fresh collections, and the location's address comes from PlaceStore.
 */
public class Place {

    private final JSONObject m_entry;

    Place(JSONObject entry) {
        m_entry = entry;
    }

    /** A "phone" and a "website" entry when the places file has them. */
    public List<ContactDetail> getContacts() {
        List<ContactDetail> contacts = new ArrayList<ContactDetail>();
        for (String label : new String[] { "phone", "website" }) {
            if (m_entry.has(label)) {
                contacts.add(new ContactDetail(label, m_entry.optString(label)));
            }
        }
        return contacts;
    }

    /** Other names by language code, e.g. "de" -> ["Brandenburger Tor"]. */
    public Map<String, List<String>> getAlternativeNames() {
        Map<String, List<String>> names = new HashMap<String, List<String>>();
        JSONObject alt = m_entry.optJSONObject("alt");
        if (alt != null) {
            for (Iterator<String> it = alt.keys(); it.hasNext(); ) {
                String language = it.next();
                JSONArray array = alt.optJSONArray(language);
                List<String> list = new ArrayList<String>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    list.add(array.optString(i));
                }
                names.put(language, list);
            }
        }
        return names;
    }

    public Location getLocation() {
        return new Location(PlaceStore.address(m_entry));
    }
}

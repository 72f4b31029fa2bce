// Stand-in for the map library's place search service: answers every search request from the places file
// places.json (next to this class). Each answer is computed from the request and delivered on its own
// background thread, as the service's network replies are.
package com.here.android.mpa.search;

import com.here.android.mpa.common.GeoCoordinate;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Holds the parsed places file in one list that is read on first use and then shared by every
 * request, and gives the search stubs their matching, address building and threading, so each
 * answer depends only on the file and the request.
 */
final class PlaceStore {

    /** Places further than this from the search centre are not found. */
    static final double RADIUS_M = 50000;

    private static List<JSONObject> s_entries = null;

    private PlaceStore() {
    }

    static synchronized List<JSONObject> entries() {
        if (s_entries == null) {
            s_entries = new ArrayList<JSONObject>();
            try (InputStream in = PlaceStore.class.getResourceAsStream("/com/here/android/mpa/search/places.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                JSONArray array = new JSONArray(out.toString("UTF-8"));
                for (int i = 0; i < array.length(); i++) {
                    s_entries.add(array.getJSONObject(i));
                }
            } catch (Exception e) {
                throw new IllegalStateException("places.json not readable", e);
            }
        }
        return s_entries;
    }

    static GeoCoordinate position(JSONObject entry) {
        return new GeoCoordinate(entry.optDouble("lat"), entry.optDouble("lng"), 0.0);
    }

    static Address address(JSONObject entry) {
        String street = entry.optString("street") + " " + entry.optString("house");
        return new Address()
                .setHouseNumber(entry.optString("house"))
                .setStreet(entry.optString("street"))
                .setPostalCode(entry.optString("postal"))
                .setCity(entry.optString("city"))
                .setText(street.trim() + ", " + entry.optString("postal") + " " + entry.optString("city"));
    }

    static JSONObject byId(String id) {
        for (JSONObject entry : entries()) {
            if (entry.optString("id").equals(id)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Entries within RADIUS_M of the centre, nearest first, that fall in the filter's categories or,
     * without a filter, contain every word of the text in their title, category, sub-category or
     * alternative names (case-insensitive).
     */
    static List<JSONObject> find(final GeoCoordinate center, String text, CategoryFilter filter) {
        String[] words = text == null ? new String[0] : fold(text).trim().split("\\s+");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject entry : entries()) {
            if (center.distanceTo(position(entry)) > RADIUS_M) {
                continue;
            }
            if (filter != null) {
                if (filter.accepts(entry.optString("category"))) {
                    found.add(entry);
                }
                continue;
            }
            Category.Global global = Category.Global.fromId(entry.optString("category"));
            StringBuilder hay = new StringBuilder(entry.optString("title")).append(' ')
                    .append(global != null ? global.m_name : "").append(' ').append(entry.optString("sub"));
            JSONObject alt = entry.optJSONObject("alt");
            for (Iterator<String> it = alt != null ? alt.keys() : null; it != null && it.hasNext(); ) {
                hay.append(' ').append(alt.optJSONArray(it.next()).toString());
            }
            String haystack = fold(hay.toString());
            boolean all = true;
            for (String w : words) {
                all &= haystack.contains(w);
            }
            if (all) {
                found.add(entry);
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(center.distanceTo(position(a)), center.distanceTo(position(b)));
            }
        });
        return found;
    }

    /** Lower case without accents, so "cafe" finds "Café". */
    private static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    static JSONObject nearest(GeoCoordinate coordinate) {
        JSONObject best = null;
        for (JSONObject entry : entries()) {
            if (best == null || coordinate.distanceTo(position(entry)) < coordinate.distanceTo(position(best))) {
                best = entry;
            }
        }
        return best;
    }

    static void start(Runnable task) {
        Thread thread = new Thread(task, "places_search");
        // Daemon threads do not keep the JVM running, so an answer still pending when the
        // program's other threads end is never delivered.
        thread.setDaemon(true);
        thread.start();
    }
}

package com.nokia.maps;

import com.here.android.mpa.search.PlaceLink;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implementation side of a search PlaceLink: its string form, used to describe a link in logs and to
 * store it inside a serialized nlp place.
 */
public class PlacesLink {

    private final PlaceLink m_link;

    private PlacesLink(PlaceLink link) {
        m_link = link;
    }

    public static PlacesLink getImpl(PlaceLink link) {
        return new PlacesLink(link);
    }

    /** The link as a JSON string; deserialize reads it back into an equal link. */
    public static String serialize(PlaceLink link) {
        // deserialize depends on toString producing the JSON that PlaceLink(JSONObject) reads
        // back, so the two must change together.
        return link.toString();
    }

    public static PlaceLink deserialize(String s) {
        try {
            return new PlaceLink(new JSONObject(s));
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a serialized PlaceLink: " + s, e);
        }
    }

    @Override
    public String toString() {
        // The log form is the stored JSON behind a fixed prefix.
        return "PlaceLink " + serialize(m_link);
    }
}

// Stands in for the map library's search result link (com.here.android.mpa.search.PlaceLink): a short form
// of one entry of the search stand-in's places file.
package com.here.android.mpa.search;

import com.here.android.mpa.common.GeoCoordinate;

import org.json.JSONObject;

public class PlaceLink {

    private final JSONObject m_entry;

    /** Built from a places-file entry; com.nokia.maps.PlacesLink rebuilds a link from its JSON form. */
    public PlaceLink(JSONObject entry) {
        m_entry = entry;
    }

    public String getTitle() {
        return m_entry.optString("title");
    }

    /** Street and town, HTML formatted, e.g. "Unter den Linden 5<br/>10117 Berlin". */
    public String getVicinity() {
        String street = m_entry.optString("street") + " " + m_entry.optString("house");
        return street.trim() + "<br/>" + m_entry.optString("postal") + " " + m_entry.optString("city");
    }

    public GeoCoordinate getPosition() {
        return PlaceStore.position(m_entry);
    }

    public String getIconUrl() {
        return m_entry.optString("icon", "");
    }

    public Category getCategory() {
        return new Category(Category.Global.fromId(m_entry.optString("category")), m_entry.optString("sub"));
    }

    /** Loads this entry's details as a Place. */
    public PlaceRequest getDetailsRequest() {
        return new PlaceRequest(m_entry.optString("id"));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PlaceLink && toString().equals(obj.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    /** The entry as JSON. */
    @Override
    public String toString() {
        return m_entry.toString();
    }
}

package com.nokia.maps;

import com.here.android.mpa.search.Address;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts a search Address to and from a JSON string, used to store it inside a serialized nlp place.
 */
public class PlacesAddress {

    /** The address as a JSON string; deserialize reads it back into an equal address. */
    public static String serialize(Address address) {
        try {
            // JSONObject.put with a null value leaves the key out, so fields that are null are
            // simply absent.
            return new JSONObject()
                    .put("text", address.getText())
                    .put("houseNumber", address.getHouseNumber())
                    .put("street", address.getStreet())
                    .put("postalCode", address.getPostalCode())
                    .put("city", address.getCity())
                    .toString();
        } catch (JSONException e) {
            // Only strings are put, under fixed keys, so this path only wraps the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    public static Address deserialize(String s) {
        try {
            final JSONObject json = new JSONObject(s);
            return new Address()
                    .setText(json.optString("text", null))
                    .setHouseNumber(json.optString("houseNumber", null))
                    .setStreet(json.optString("street", null))
                    .setPostalCode(json.optString("postalCode", null))
                    .setCity(json.optString("city", null));
        } catch (JSONException e) {
            // Text that isn't a JSON object is reported as a bad argument, with the text included.
            throw new IllegalArgumentException("not a serialized Address: " + s, e);
        }
    }
}

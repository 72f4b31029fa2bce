// Stands in for the map library's place details request (the type PlaceLink.getDetailsRequest returns).
package com.here.android.mpa.search;

import org.json.JSONObject;

public class PlaceRequest {

    private final String m_id;

    PlaceRequest(String id) {
        m_id = id;
    }

    /** Delivers the entry as a Place, or NOT_FOUND when the places file has no entry with this id. */
    public ErrorCode execute(final ResultListener<Place> listener) {
        if (listener == null) {
            return ErrorCode.INVALID_PARAMETERS;
        }
        PlaceStore.start(new Runnable() {
            @Override
            public void run() {
                JSONObject entry = PlaceStore.byId(m_id);
                listener.onCompleted(entry != null ? new Place(entry) : null,
                        entry != null ? ErrorCode.NONE : ErrorCode.NOT_FOUND);
            }
        });
        return ErrorCode.NONE;
    }
}

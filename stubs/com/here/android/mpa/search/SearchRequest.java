// Stands in for the map library's text search request (com.here.android.mpa.search.SearchRequest).
package com.here.android.mpa.search;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;

public class SearchRequest extends DiscoveryRequest {

    public SearchRequest(String text) {
        m_text = text;
    }

    public SearchRequest setSearchCenter(GeoCoordinate center) {
        m_center = center;
        return this;
    }

    /** Searches around the viewport's centre. */
    public SearchRequest setMapViewport(GeoBoundingBox viewport) {
        m_center = viewport != null ? viewport.getCenter() : null;
        return this;
    }
}

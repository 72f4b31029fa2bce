// Stands in for the map library's category search request (com.here.android.mpa.search.ExploreRequest).
package com.here.android.mpa.search;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;

public class ExploreRequest extends DiscoveryRequest {

    public ExploreRequest() {
        m_filter = new CategoryFilter();
    }

    public ExploreRequest setSearchCenter(GeoCoordinate center) {
        m_center = center;
        return this;
    }

    /** Searches around the area's centre. */
    public ExploreRequest setSearchArea(GeoBoundingBox area) {
        m_center = area != null ? area.getCenter() : null;
        return this;
    }

    /** Only places in the filter's categories are found; an empty filter finds nothing. */
    public ExploreRequest setCategoryFilter(CategoryFilter filter) {
        m_filter = filter != null ? filter : new CategoryFilter();
        return this;
    }
}

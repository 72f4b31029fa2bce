// Stands in for the map library's page of search results (com.here.android.mpa.search.DiscoveryResultPage).
package com.here.android.mpa.search;

import java.util.List;

public class DiscoveryResultPage {

    private final List<PlaceLink> m_links;
    private final DiscoveryRequest m_next;

    DiscoveryResultPage(List<PlaceLink> links, DiscoveryRequest next) {
        m_links = links;
        m_next = next;
    }

    public List<PlaceLink> getPlaceLinks() {
        return m_links;
    }

    /** The request for the following page, or null on the last page. */
    public DiscoveryRequest getNextPageRequest() {
        return m_next;
    }
}

// Stands in for the map library's discovery request, the base of text and category searches
// (com.here.android.mpa.search.DiscoveryRequest); PlaceStore answers it from the places file.
package com.here.android.mpa.search;

import com.here.android.mpa.common.GeoCoordinate;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryRequest {

    String m_text = null;
    CategoryFilter m_filter = null;
    GeoCoordinate m_center = null;
    private int m_offset = 0;
    private int m_size = 20;
    private volatile boolean m_cancelled = false;

    DiscoveryRequest() {
    }

    /** The page size: each result page holds at most this many links. */
    public DiscoveryRequest setCollectionSize(int size) {
        m_size = size;
        return this;
    }

    /**
     * Starts the search and returns NONE; the page of matches nearest the centre, starting at this
     * request's offset, reaches the listener on a background thread unless cancel() comes first.
     * INVALID_PARAMETERS without a listener, a valid centre or a positive page size;
     * QUERY_TEXT_MISSING for a text search without text.
     */
    public ErrorCode execute(final ResultListener<DiscoveryResultPage> listener) {
        if (listener == null || m_size <= 0 || m_center == null || !m_center.isValid()) {
            return ErrorCode.INVALID_PARAMETERS;
        }
        if (m_filter == null && (m_text == null || m_text.trim().isEmpty())) {
            return ErrorCode.QUERY_TEXT_MISSING;
        }
        m_cancelled = false;
        PlaceStore.start(new Runnable() {
            @Override
            public void run() {
                List<JSONObject> found = PlaceStore.find(m_center, m_text, m_filter);
                List<PlaceLink> links = new ArrayList<PlaceLink>();
                for (int i = m_offset; i < found.size() && i < m_offset + m_size; i++) {
                    links.add(new PlaceLink(found.get(i)));
                }
                DiscoveryRequest next = null;
                if (m_offset + m_size < found.size()) {
                    next = new DiscoveryRequest();
                    next.m_text = m_text;
                    next.m_filter = m_filter;
                    next.m_center = m_center;
                    next.m_size = m_size;
                    next.m_offset = m_offset + m_size;
                }
                if (!m_cancelled) {
                    listener.onCompleted(new DiscoveryResultPage(links, next), ErrorCode.NONE);
                }
            }
        });
        return ErrorCode.NONE;
    }

    /** A result not yet delivered is dropped. */
    public void cancel() {
        m_cancelled = true;
    }
}

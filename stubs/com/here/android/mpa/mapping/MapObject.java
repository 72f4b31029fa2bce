// Stand-in for the map library's mapping type MapObject: something drawn on a map.
package com.here.android.mpa.mapping;

public abstract class MapObject {
    private Map m_map;

    /** The map showing this object (directly or through a container), or null. */
    public Map getMap() {
        return m_map;
    }

    void setMap(Map map) {
        m_map = map;
    }

    /** Asks the map showing this object to draw again. */
    protected void redraw() {
        if (m_map != null) {
            m_map.redraw();
        }
    }
}

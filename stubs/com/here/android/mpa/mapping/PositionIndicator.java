// Stand-in for the map library's mapping type PositionIndicator: the map's marker of the current position.
package com.here.android.mpa.mapping;

public class PositionIndicator {
    private boolean m_visible;

    PositionIndicator() {
    }

    public PositionIndicator setVisible(boolean visible) {
        m_visible = visible;
        return this;
    }

    public boolean isVisible() {
        return m_visible;
    }
}

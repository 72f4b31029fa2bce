// Stand-in for the map library's mapping type PositionIndicator: the map's marker of the current position.
package com.here.android.mpa.mapping;

public class PositionIndicator {
    PositionIndicator() {
    }

    public PositionIndicator setVisible(boolean visible) {
        // Visibility is ignored here, unlike the map library.
        return this;
    }
}

// Stand-in for the map library's mapping type MapContainer: a group of map objects drawn together.
package com.here.android.mpa.mapping;

import java.util.ArrayList;
import java.util.List;

public class MapContainer extends MapObject {
    private final List<MapObject> m_objects = new ArrayList<>();

    public boolean add(MapObject object) {
        if (object == null || m_objects.contains(object)) {
            return false;
        }
        m_objects.add(object);
        object.setMap(getMap());
        redraw();
        return true;
    }

    public boolean remove(MapObject object) {
        boolean removed = m_objects.remove(object);
        if (removed) {
            object.setMap(null);
            redraw();
        }
        return removed;
    }

    public List<MapObject> getAllMapObjects() {
        return new ArrayList<>(m_objects);
    }

    @Override
    void setMap(Map map) {
        super.setMap(map);
        for (MapObject object : m_objects) {
            object.setMap(map);
        }
    }
}

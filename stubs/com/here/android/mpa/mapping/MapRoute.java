// Stand-in for the map library's mapping type MapRoute: a route drawn on the map by the engine's
// RouteMapObject (a transit route by its TransitRouteObject).
package com.here.android.mpa.mapping;

import com.here.android.mpa.routing.Route;
import com.nokia.maps.RouteImpl;
import com.nokia.maps.RouteMapObject;
import com.nokia.maps.urbanmobility.TransitRouteData;
import com.nokia.maps.urbanmobility.TransitRouteObject;

public class MapRoute extends MapObject {
    public enum RenderType { PRIMARY, SECONDARY }

    private final RouteMapObject m_object;

    public MapRoute(Route route) {
        m_object = createObject(RouteImpl.get(route));
        m_object.setRoute(RouteImpl.get(route));
    }

    @Override
    void setMap(Map map) {
        super.setMap(map);
        m_object.getContainer().setMap(map);
    }

    private static RouteMapObject createObject(RouteImpl impl) {
        return (impl instanceof TransitRouteData) ? new TransitRouteObject() : new RouteMapObject();
    }

    public MapRoute setManeuverNumberVisible(boolean visible) {
        // Visibility ignored here, unlike the map library.
        redraw();
        return this;
    }
}

package com.nokia.maps;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPolyline;
import com.here.android.mpa.mapping.MapContainer;
import com.here.android.mpa.mapping.MapPolyline;
import com.here.android.mpa.mapping.MapRoute;
import com.here.android.mpa.routing.Route;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a route as MapPolylines in a container, coloured by render type. Subclasses replace how the
 * polylines are built (createPolylines) and coloured (updateColors); the constructor calls neither, so
 * a subclass's own fields are set before they run from setRoute.
 */
public class RouteMapObject {
    /* package */ static final int primaryColor = 0xFF2080F0;
    /* package */ static final int secondaryColor = 0xFFA0A8B0;
    /* package */ static final int lineWidth = 12;

    protected RouteImpl route;
    protected List<MapPolyline> mapPolylines = new ArrayList<>();
    protected MapContainer container = new MapContainer();
    protected MapRoute.RenderType renderType = MapRoute.RenderType.PRIMARY;

    public RouteMapObject() {
    }

    /**
     * Replaces the drawn route: the old polylines leave the container, then the new ones are built and
     * coloured.
     */
    public void setRoute(RouteImpl r) {
        // The old polylines leave the container before the list is cleared. Once cleared, nothing
        // holds them to remove them later.
        for (MapPolyline polyline : mapPolylines) {
            container.remove(polyline);
        }
        mapPolylines.clear();
        route = r;
        // The polylines are built first, so updateColors gives them the current render type's
        // colour.
        createPolylines();
        updateColors();
    }

    public Route getRoute() {
        return RouteImpl.create(route);
    }

    public MapContainer getContainer() {
        return container;
    }

    public void setRenderType(MapRoute.RenderType type) {
        // This recolours the existing polylines at once. Polylines built later get the colour
        // through setRoute.
        renderType = type;
        updateColors();
    }

    /** The line colour for the current render type. */
    public int getColor() {
        // Every render type except SECONDARY uses the primary colour.
        return renderType == MapRoute.RenderType.SECONDARY ? secondaryColor : primaryColor;
    }

    public void redraw() {
        // A container that is not on a map has nothing to redraw.
        if (container.getMap() != null) {
            container.getMap().redraw();
        }
    }

    /** One polyline along the route's geometry (none for fewer than two points). */
    protected void createPolylines() {
        List<GeoCoordinate> geometry = route != null ? route.getRouteGeometry() : null;
        // If there is no route, no geometry, or a single point, the container stays empty.
        if (geometry == null || geometry.size() < 2) {
            return;
        }
        MapPolyline polyline = new MapPolyline(new GeoPolyline(geometry));
        polyline.setLineWidth(lineWidth);
        mapPolylines.add(polyline);
        container.add(polyline);
    }

    protected void updateColors() {
        for (MapPolyline polyline : mapPolylines) {
            polyline.setLineColor(getColor());
        }
        redraw();
    }
}

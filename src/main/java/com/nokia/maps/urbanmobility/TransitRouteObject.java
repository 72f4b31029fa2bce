/*
 * Draws a transit route on the map as a chain of polylines. Each section's own geometry is drawn
 * in its transport's color. Straight two-point connectors join the route start, each section's
 * departure and arrival places, stations and access points, and finally the destination.
 * PolylineBuilder tracks the last point it reached and whether the next connector crosses a gap,
 * and it records color pairs in polylineColors. updateColors later reapplies those pairs, choosing
 * the secondary color when renderType is SECONDARY, and gives every other polyline the route's
 * default color.
 */
package com.nokia.maps.urbanmobility;

import android.graphics.Color;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPolyline;
import com.here.android.mpa.mapping.MapPolyline;
import com.here.android.mpa.mapping.MapRoute;
import com.here.android.mpa.routing.Route;
import com.here.android.mpa.urbanmobility.RouteSection;
import com.nokia.maps.RouteMapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransitRouteObject extends RouteMapObject {
    /* package */ static final int darkColor = Color.rgb(42, 52, 62);
    /* package */ static final int lightColor = Color.rgb(142, 152, 162);
    /* package */ static final int translucentWhite = Color.argb(136, 255, 255, 255);

    /**
     * Pairs the color used in normal rendering with the color used in SECONDARY rendering.
     */
    private static class ColorPair {
        public ColorPair(int normalColor, int secondaryColor) {
            this.normalColor = normalColor;
            this.secondaryColor = secondaryColor;
        }

        public int normalColor;
        public int secondaryColor;
    }

    /**
     * Maps polylines to their own color pairs. Any polyline missing from this map receives the
     * route's default color in updateColors.
     */
    private Map<MapPolyline, ColorPair> polylineColors = new HashMap<>();

    @Override
    public Route getRoute()
    {
        // The cast here is unchecked, so route must be a TransitRouteData.
        return TransitRouteData.createRoute((TransitRouteData)route);
    }

    @Override
    protected void createPolylines()
    {
        // Route types other than TransitRouteData get no polylines from this method.
        if (!(route instanceof TransitRouteData)) {
            return;
        }

        TransitRouteData transitRoute = (TransitRouteData) route;
        // Cleared so that color pairs from an earlier build are not carried over.
        polylineColors.clear();
        PolylineBuilder polylineBuilder = new PolylineBuilder();
        List<RouteSection> sections = transitRoute.getSections();
        // Seeds the builder with the route start, so the first coordinate added produces a
        // connector from the start.
        polylineBuilder.setLastCoordinate(transitRoute.getStart());

        for (RouteSection section : sections) {
            if (section.getDeparture().getPlace() != null) {
                polylineBuilder.addCoordinate(section.getDeparture().getPlace().getAddress().getCoordinate());
            }

            if (section.getDeparture().getStation() != null) {
                polylineBuilder.addCoordinate(section.getDeparture().getStation().getAddress().getCoordinate());
            }

            if (section.getDeparture().getAccessPoint() != null) {
                // The gap flag makes the connector from the previous point to this access point
                // use the dark and light gap colors instead of the route color.
                polylineBuilder.markGap();
                polylineBuilder.addCoordinate(section.getDeparture().getAccessPoint().getCoordinate());
            }

            // A geometry with fewer than two points draws no leg, and the connectors then run
            // straight between the surrounding points.
            if (section.getGeometry().size() > 1) {
                ArrayList<GeoCoordinate> leg = new ArrayList<>(section.getGeometry());
                // Connects the previous point to the leg's first point. setLastCoordinate then
                // jumps to the leg's end without adding a connector, because the leg polyline
                // itself covers that stretch.
                polylineBuilder.addCoordinate(leg.get(0));
                MapPolyline polyline = new MapPolyline(new GeoPolyline(leg));
                applyTransportColor(polyline, section);
                polyline.setLineWidth(20);
                polylineBuilder.addPolyline(polyline);
                polylineBuilder.setLastCoordinate(leg.get(leg.size() - 1));
            }

            if (section.getArrival().getAccessPoint() != null) {
                polylineBuilder.addCoordinate(section.getArrival().getAccessPoint().getCoordinate());
                // The gap is marked after the access point, so the next connector, to the arrival
                // station if there is one, gets the gap colors.
                polylineBuilder.markGap();
            }

            if (section.getArrival().getStation() != null) {
                polylineBuilder.addCoordinate(section.getArrival().getStation().getAddress().getCoordinate());
            }

            if (section.getArrival().getPlace() != null) {
                polylineBuilder.addCoordinate(section.getArrival().getPlace().getAddress().getCoordinate());
            }
        }

        // Closes the chain with a connector to the destination if it differs from the last point.
        polylineBuilder.addCoordinate(transitRoute.getDestination());
        // Builder order is drawing order, so connectors and legs follow the route sequence.
        mapPolylines.addAll(polylineBuilder.polylines);

        for (MapPolyline polyline : polylineBuilder.polylines) {
            container.add(polyline);
        }
    }

    @Override
    protected void updateColors()
    {
        for (MapPolyline polyline : mapPolylines) {
            if (polylineColors.containsKey(polyline)) {
                ColorPair colors = polylineColors.get(polyline);
                polyline.setLineColor(renderType == MapRoute.RenderType.SECONDARY ? colors.secondaryColor : colors.normalColor);
            } else {
                polyline.setLineColor(getColor());
            }
        }
        // Colors were just changed on the existing polylines, so they are redrawn.
        redraw();
    }

    private void applyTransportColor(MapPolyline polyline, RouteSection section)
    {
        if (section.getDeparture().getTransport() != null) {
            int color = section.getDeparture().getTransport().getColor();
            // masks the transport color to a translucent variant for secondary rendering
            int secondaryColor = color & translucentWhite;
            polylineColors.put(polyline, new ColorPair(color, secondaryColor));
            polyline.setLineColor(renderType != MapRoute.RenderType.SECONDARY ? color : secondaryColor);
        } else {
            polyline.setLineColor(getColor());
        }
    }

    private class PolylineBuilder {
        public List<MapPolyline> polylines = new ArrayList<>();
        private GeoCoordinate lastCoordinate = null;
        private boolean pendingGap = false;

        public void markGap() {
            pendingGap = true;
        }

        public void addCoordinate(GeoCoordinate coordinate) {
            // When no start was set, the first coordinate only becomes the anchor and no segment
            // is drawn.
            if (lastCoordinate == null) {
                lastCoordinate = coordinate;
            } else if (CoordinateUtils.areDistinct(coordinate, lastCoordinate)) {
                polylines.add(createSegment(lastCoordinate, coordinate));
                pendingGap = false;
                lastCoordinate = coordinate;
            }
        }

        public void setLastCoordinate(GeoCoordinate coordinate) {
            lastCoordinate = coordinate;
        }

        public void addPolyline(MapPolyline polyline) {
            polylines.add(polyline);
        }

        private MapPolyline createSegment(GeoCoordinate source, GeoCoordinate destination) {
            GeoPolyline geoPolyline = new GeoPolyline();
            geoPolyline.add(source);
            geoPolyline.add(destination);
            MapPolyline polyline = new MapPolyline(geoPolyline);

            // Gap segments use the fixed dark color normally and the light color in SECONDARY
            // rendering. They are recorded in polylineColors so that updateColors keeps these
            // colors.
            if (pendingGap) {
                ColorPair colors = new ColorPair(TransitRouteObject.darkColor, TransitRouteObject.lightColor);
                polylineColors.put(polyline, colors);
                polyline.setLineColor(renderType == MapRoute.RenderType.SECONDARY ? colors.secondaryColor : colors.normalColor);
            } else {
                // Non-gap segments are not recorded in polylineColors, so updateColors gives them
                // the route's default color.
                polyline.setLineColor(getColor());
            }

            polyline.setLineWidth(20);
            return polyline;
        }
    }
}

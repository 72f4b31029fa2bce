/*
 * Checks how TransitRouteObject turns a transit route into map polylines and colours them. One
 * test draws the route from a service reply and compares polyline points and colours. The other
 * builds a walk and a tram section by hand, with access points between them and the station. It
 * then checks the extra connector and gap lines, and how switching to the secondary render type
 * recolours them. polylines() reads the lines back from the object's map container in order, and
 * assertColors compares them position by position.
 */
package com.nokia.maps.urbanmobility;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.mapping.MapObject;
import com.here.android.mpa.mapping.MapPolyline;
import com.here.android.mpa.mapping.MapRoute;
import com.here.android.mpa.routing.UMRouteOptions;
import com.here.transit.api.client.model.AccessPointInfo;
import com.here.transit.api.client.model.ArrivalInfo;
import com.here.transit.api.client.model.Coordinate;
import com.here.transit.api.client.model.DepartureInfo;
import com.here.transit.api.client.model.SectionInfo;
import com.here.transit.api.client.model.ShapeInfo;
import com.here.transit.api.client.model.StationInfo;
import com.here.transit.sdk.core.model.TransportMode;
import com.here.transit.sdk.core.model.TransportModel;
import com.nokia.maps.RouteImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

@RunWith(RobolectricTestRunner.class)
public class TransitRouteObjectTest {
    /**
     * These are the colours the object is expected to use for lines that join an access point and
     * its station: DARK in the default render type and LIGHT in the secondary one.
     */
    private static final int DARK = Color.rgb(42, 52, 62);
    private static final int LIGHT = Color.rgb(142, 152, 162);
    /**
     * This colour is given to the hand-made tram line, and in the default render type the tram
     * polyline must carry it unchanged.
     */
    private static final int TRAM = 0xFFBE1414;

    @Test
    public void drawsTheRouteOfAReply() throws Exception {
        UMRouteResponse response = Reply.route(Reply.NEAR_ALEXANDERPLATZ, Reply.HAUPTBAHNHOF, new UMRouteOptions()).result;
        TransitRouteObject object = new TransitRouteObject();
        // RouteImpl.get reaches the implementation behind the result's public route, which
        // setRoute takes.
        object.setRoute(RouteImpl.get(response.getResults().get(0).getRoute()));

        // the walk in the route's colour, the S5 in its own; the sections meet, so no connectors
        List<MapPolyline> lines = polylines(object);
        assertEquals(2, lines.size());
        assertEquals(Arrays.asList(Reply.NEAR_ALEXANDERPLATZ, new GeoCoordinate(52.5215, 13.4112)), lines.get(0).getPolyline().getAllPoints());
        assertEquals(object.getColor(), lines.get(0).getLineColor());
        assertEquals(0xFFFF7D00, lines.get(1).getLineColor());
        // The fourth point of the ride line is the destination, so the ride's shape has at least
        // four points.
        assertEquals(Reply.HAUPTBAHNHOF, lines.get(1).getPolyline().getAllPoints().get(3));
        // getRoute() is expected to give back the route that was set, compared through its
        // implementation.
        assertEquals(RouteImpl.get(response.getResults().get(0).getRoute()), RouteImpl.get(object.getRoute()));
    }

    @Test
    public void connectorsAndGapsAcrossAccessPoints() {
        // a walk without shape into a station through an access point, then a tram leaving through another
        SectionInfo walk = new SectionInfo();
        walk.departure = new DepartureInfo();
        walk.arrival = new ArrivalInfo();
        walk.arrival.accessPoint = Optional.of(accessPoint(0, 1));
        walk.arrival.station = Optional.of(station(0, 2));
        SectionInfo tram = new SectionInfo();
        tram.departure = new DepartureInfo();
        // The tram leaves from the station the walk reaches, built by a second call as a separate
        // StationInfo with the same fields.
        tram.departure.station = Optional.of(station(0, 2));
        tram.departure.accessPoint = Optional.of(accessPoint(0, 3));
        TransportModel line = new TransportModel();
        line.name = "M1";
        line.type = TransportMode.TRAM;
        line.color = TRAM;
        tram.departure.transport = Optional.of(line);
        ShapeInfo shape = new ShapeInfo();
        // The tram shape starts at the exit access point (0,3) and stops at (0,5), short of the
        // route end (0,6).
        shape.getPoints().addAll(Arrays.asList(new Coordinate(0, 3), new Coordinate(0, 5)));
        tram.shape = Optional.of(shape);
        tram.arrival = new ArrivalInfo();
        List<RouteSectionImpl> sections = new ArrayList<>();
        sections.add(new RouteSectionImpl(walk));
        sections.add(new RouteSectionImpl(tram));
        TransitRouteObject object = new TransitRouteObject();
        // The route runs from (0,0) to (0,6), beyond the walk's access point and the tram's last
        // shape point, so plain legs close both ends.
        object.setRoute(new TransitRouteData(new GeoCoordinate(0, 0), new GeoCoordinate(0, 6), sections));

        // start->entrance plain, entrance->station and station->entrance gaps, the tram, last leg plain
        List<MapPolyline> lines = polylines(object);
        int plain = object.getColor();
        // With start (0,0), entrance (0,1), station (0,2), exit (0,3), tram shape (0,3)-(0,5) and
        // end (0,6), the five lines are (0,0)-(0,1), (0,1)-(0,2), (0,2)-(0,3), (0,3)-(0,5) and
        // (0,5)-(0,6).
        assertColors(lines, plain, DARK, DARK, TRAM, plain);
        // The last leg joins the tram's final shape point to the route end.
        assertEquals(Arrays.asList(new GeoCoordinate(0, 5), new GeoCoordinate(0, 6)), lines.get(4).getPolyline().getAllPoints());

        // The same line objects are checked again, so switching the render type must recolour the
        // polylines already in the container.
        object.setRenderType(MapRoute.RenderType.SECONDARY);
        // getColor() is read again because the plain colour follows the render type.
        plain = object.getColor();
        // ANDing with 0x88FFFFFF keeps the tram's RGB bytes and cuts its alpha byte to at most
        // 0x88.
        assertColors(lines, plain, LIGHT, LIGHT, TRAM & 0x88FFFFFF, plain);
    }

    private static void assertColors(List<MapPolyline> lines, int... colors) {
        assertEquals(colors.length, lines.size());
        for (int i = 0; i < colors.length; i++) {
            assertEquals("line " + i, colors[i], lines.get(i).getLineColor());
        }
    }

    private static List<MapPolyline> polylines(TransitRouteObject object) {
        List<MapPolyline> lines = new ArrayList<>();
        for (MapObject o : object.getContainer().getAllMapObjects()) {
            // A container object that is not a MapPolyline would throw ClassCastException and fail
            // the test.
            lines.add((MapPolyline) o);
        }
        return lines;
    }

    private static AccessPointInfo accessPoint(double lat, double lon) {
        AccessPointInfo accessPoint = new AccessPointInfo();
        accessPoint.coordinate = new Coordinate(lat, lon);
        return accessPoint;
    }

    private static StationInfo station(double lat, double lon) {
        StationInfo station = new StationInfo();
        // Ids and names come from the longitude as a double, so station(0, 2) gives id S2.0.
        station.id = "S" + lon;
        station.name = "Station " + lon;
        station.coordinate = new Coordinate(lat, lon);
        return station;
    }
}

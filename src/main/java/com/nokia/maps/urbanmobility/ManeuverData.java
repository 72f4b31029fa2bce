/*
 * Copies a core maneuver model into an immutable value. The value holds the action and direction,
 * the name, the instruction and next-road texts, the geometry as coordinates, and a bounding box
 * derived from that geometry, plus the distance and exit number. Optional texts default to empty
 * strings and the exit number defaults to -1. createManeuver wraps a value in a public Maneuver
 * through the factory set by setFactory, and equals and hashCode cover all nine fields.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.urbanmobility.Maneuver;
import com.here.transit.sdk.core.model.ManeuverModel;
import com.nokia.maps.ClassInitializer;
import com.nokia.maps.FactoryAccessor;
import com.nokia.maps.GeoPolylineImpl;

import java.util.List;

public class ManeuverData {
    static {
        ClassInitializer.initialize(Maneuver.class);
    }

    ManeuverData(ManeuverModel sdkManeuver) {
        // Both enums are mapped by ordinal, so the public Action and Direction must list their
        // constants in the same order as the core enums.
        action = Maneuver.Action.values()[sdkManeuver.action.ordinal()];
        direction = Maneuver.Direction.values()[sdkManeuver.direction.ordinal()];
        name = sdkManeuver.name;
        coordinates = CoordinateUtils.toGeoCoordinates(sdkManeuver.geometry);
        instruction =sdkManeuver.instruction.or("");
        nextRoadName = sdkManeuver.nextRoadName.or("");
        // This polyline is built only to compute the bounding box from the converted coordinates.
        GeoPolylineImpl polyline = new GeoPolylineImpl(coordinates);

        // An invalid or empty geometry gets a degenerate box with both corners at latitude 0,
        // longitude 0, so getBoundingBox never returns null. For example, an empty coordinate list
        // yields that zero box.
        if (polyline.isValid() && polyline.getNumberOfPoints() > 0) {
            boundingBox = polyline.getBoundingBox();
        } else {
            boundingBox = new GeoBoundingBox(new GeoCoordinate(0,0), new GeoCoordinate(0,0));
        }

        distance = sdkManeuver.distance;
        // The value -1 marks a maneuver that has no exit number.
        exitNumber = sdkManeuver.exitNumber.or(-1);
    }

    public Maneuver.Action getAction() {
        return action;
    }

    public Maneuver.Direction getDirection() {
        return direction;
    }

    public String getName() {
        return name;
    }

    public List<GeoCoordinate> getCoordinates() {
        return coordinates;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    public String getInstruction() {
        return instruction;
    }

    public GeoBoundingBox getBoundingBox() {
        return boundingBox;
    }

    public long getDistance() {
        return distance;
    }

    public int getExitNumber() {
        return exitNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // This check uses instanceof rather than an exact class check, so an instance of a
        // subclass can compare equal here.
        if (!(o instanceof ManeuverData)) {
            return false;
        }

        ManeuverData that = (ManeuverData) o;

        if (action != that.action) {
            return false;
        }
        if (direction != that.direction) {
            return false;
        }
        if (!name.equals(that.name)) {
            return false;
        }
        if (!coordinates.equals(that.coordinates)) {
            return false;
        }
        if (!instruction.equals(that.instruction)) {
            return false;
        }
        if (!nextRoadName.equals(that.nextRoadName)) {
            return false;
        }
        if (!boundingBox.equals(that.boundingBox)) {
            return false;
        }
        if (distance != that.distance) {
            return false;
        }
        return exitNumber == that.exitNumber;
    }

    @Override
    public int hashCode() {
        int result = action.hashCode();
        result = 31 * result + direction.hashCode();
        result = 31 * result + name.hashCode();
        result = 31 * result + coordinates.hashCode();
        result = 31 * result + instruction.hashCode();
        result = 31 * result + nextRoadName.hashCode();
        result = 31 * result + boundingBox.hashCode();
        // Folds the 64-bit distance into an int by XORing its high and low halves, as
        // Long.hashCode does. A distance of 5 has a zero high half and contributes 5.
        result = 31 * result + (int) (distance ^ (distance >>> 32));
        result = 31 * result + exitNumber;
        return result;
    }

    private Maneuver.Action action;
    private Maneuver.Direction direction;
    private String name;
    private List<GeoCoordinate> coordinates;
    private String nextRoadName;
    private String instruction;
    /**
     * This field is package-private, unlike the others, so code in the same package can read or
     * replace the box directly.
     */
    GeoBoundingBox boundingBox;
    private long distance;
    private int exitNumber;

    private static FactoryAccessor<Maneuver,ManeuverData> factory;
    public static void setFactory(FactoryAccessor<Maneuver, ManeuverData> factory) {
        ManeuverData.factory = factory;
    }
    static Maneuver createManeuver(ManeuverData maneuver) {
        // A null input returns null. Any other input needs setFactory to have been called first.
        return (maneuver != null) ? factory.create(maneuver) : null;
    }
}

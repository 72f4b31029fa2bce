package com.nokia.maps.nlp;

import com.here.android.mpa.guidance.NavigationManager;
import com.here.android.mpa.routing.RouteOptions;

/**
 * Tunables of the NLP part. Distances are in metres, times in milliseconds, speeds in metres per
 * second.
 */
public class Settings {

    // FinderRegistry: how many recent finders and journeys are kept.
    public static int s_findersSize = 10;
    public static int s_mroutersSize = 5;
    // Places of the same name closer than this are the same place.
    public static double s_samePlaceDistanceThreasholdM = 100.0;
    // A place this close to a coordinate is the place at that coordinate.
    public static double s_placeCoordinatesNoiseM = 10.0;

    // PlaceFinder: default limit, page size and page count (the limit is capped at their product).
    public static int s_defaultSearchLimit = 10;
    public static int s_searchPageSize = 10;
    public static int s_searchPagesMax = 5;
    // Searches whose centers are further apart than this are different searches.
    public static double s_searchResetDistanceThreasholdM = 1000.0;
    // Collection name meaning "any collection".
    public static String s_allCollectionsToken = "*";
    // Subject of a search for the place the user is at.
    public static String s_revGeoCodingSearchSubject = "here";

    // RouteCalculation: the default route type.
    public static RouteOptions.Type s_defaultTransportType = RouteOptions.Type.FASTEST;

    // Navigator
    public static double s_defaultMapTilt = 60.0;
    public static NavigationManager.TrafficAvoidanceMode s_trafficAvoidanceMode = NavigationManager.TrafficAvoidanceMode.DYNAMIC;
    public static int s_mapCenterFlyTimeMs = 1000;
    public static boolean s_useTtsCorrection = true;
    public static int s_defaultWalkSpeedMpS = 2;
    public static int s_defaultDriveSpeedMpS = 14;
}

package com.nokia.maps.nlp;

/**
 * Texts shown or spoken to the user; the ones with %s are format strings.
 */
public class Strings {

    public static String s_featureNotSupported = "This feature is not supported";
    public static String s_sorryCouldYouRepeat = "Sorry, could you repeat that?";
    public static String s_errorAccessDenied = "Access denied";
    // title, street
    public static String s_placeOnStreet = "%s on %s";
    public static String s_couldNotFindPlaceWithName = "Could not find a place named %s";
    public static String s_networkIssuesFindingPlace = "Network issues while looking for %s";
    public static String s_cantUnderstandPlace = "Sorry, I can't understand the place %s";
    public static String s_somethingWentWrong = "Sorry, something went wrong";
}

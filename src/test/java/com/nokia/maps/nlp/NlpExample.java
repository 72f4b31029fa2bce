package com.nokia.maps.nlp;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.mapping.Map;
import com.nokia.maps.CallbackList;
import com.nokia.maps.NavigationManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Parses an intention, searches places near a coordinate, reads a contact, calculates a route to
 * the place the intention picks and runs simulated guidance along it, printing what comes back.
 * Run: mvn -q -B test -Dtest=NlpExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class NlpExample {

    private static final GeoCoordinate ALEXANDERPLATZ = new GeoCoordinate(52.5219, 13.4132, 0.0);

    /**
     * One slot shared by every listener. It holds the last finish code or printed label, and each
     * wait compares against the value its own step writes.
     */
    private final Object[] done = new Object[1];

    private CallbackList.Callback print(final String what) {
        return new CallbackList.Callback() {
            @Override
            public boolean onCallback(Object sender, Object data) {
                // Only StringBuilder data is printed after the label; any other data prints the
                // label alone.
                System.out.println(what + (data instanceof StringBuilder ? ": " + data : ""));
                done[0] = what;
                return false;
            }
        };
    }

    @Test
    public void run() {
        IntentionImpl intention = new IntentionImpl(
                "{\"domain\":[\"places\"],\"function\":[\"USE_FIRST\"],\"text\":[\"take me to the nearest cafe\"]}", null);
        System.out.println("Intention: " + intention + ", functions " + intention.getFunctions());

        // The bounding box has zero width and height around the coordinate, and the constructor
        // argument 5 is the place limit.
        PlaceFinder finder = new PlaceFinder(5).setSubject("cafe").setSearchArea(new GeoBoundingBox(ALEXANDERPLATZ, 0, 0));
        // The finish listener stores the search's code, so the wait ends when the search finishes,
        // whatever the outcome.
        finder.addFinishListener((sender, code, extra) -> done[0] = code);
        finder.search();
        Wait.until(() -> done[0] != null);
        System.out.println("Search: " + done[0] + ", error " + finder.getError());
        for (NlpPlace place : finder.getPlaces()) {
            System.out.println("  " + place.getFullTitle() + " | " + place.getAddressText() + " | phone " + place.getPhone());
        }

        ContactsStandIn.register(new String[] {"John Smith", "Johnny", "+49 30 5550199"});
        for (ContactReader.ContactEntry contact : ContactReader.readContacts(RuntimeEnvironment.getApplication())) {
            System.out.println("Contact: names " + contact.names + ", phones " + contact.phones);
        }

        // The first function, USE_FIRST here, picks which of the found places becomes the
        // destination.
        NlpPlace destination = finder.selectPlace(intention.getFunctions().get(0));
        RouteCalculation calculation = new RouteCalculation()
                .setSegmentFilter(new NlpPlace("Alexanderplatz", ALEXANDERPLATZ))
                .addCompletionListener(print("Routes calculated"));
        // The destination goes in through setOrigin while the segment filter carries the start
        // coordinate, the same arrangement as in RouteCalculationTest, where candidates end each
        // route.
        calculation.setOrigin(PlaceFinder.fromPlace(destination));
        calculation.calculate();
        Wait.until(() -> "Routes calculated".equals(done[0]));
        NlpRoute leg = calculation.getSelectedRoute();
        System.out.println("Route to " + leg.getDestinationName() + ": " + leg.getRoute().getLength() + " m");

        Navigator navigator = new Navigator(new NlpContextEngine() {
            @Override
            public FinderProvider getFinderProvider() {
                return () -> ALEXANDERPLATZ;
            }

            @Override
            public OutputController getOutputController() {
                return message -> System.out.println("Error: " + message);
            }
        }, new Map());
        // Spoken announcements reach the voice engine's listeners, so each one prints a Spoken
        // line.
        NavigationManagerImpl.getInstance().getVoiceEngine().ttsTextListeners.addListener(print("Spoken"));
        navigator.runningStateListeners.addListener(print("Guidance running"));
        navigator.navigationEndListeners.addListener(print("Guidance ended"));
        navigator.setSimulationMode(true).startRoute(leg);
        // Waiting for the end listener's label keeps the test running until the simulated drive is
        // over.
        Wait.until(() -> "Guidance ended".equals(done[0]));
    }
}

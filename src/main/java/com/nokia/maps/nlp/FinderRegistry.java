/*
 * Keeps process-wide, most-recent-first lists of place finders and route calculations, plus a
 * contacts snapshot loaded on a background thread. Finders and journeys enter at the front through
 * storeFinder and storeJourney. A list that is full drops its last element, and one already
 * present is moved to the front. Removals go through removeFinder and removeJourney, which notify
 * the place or leg listeners before deleting. The lookup methods scan these lists front to back,
 * so the most recently stored match wins. Most methods are static synchronized on the class, and
 * several also lock the finders list itself.
 */
package com.nokia.maps.nlp;

import android.content.Context;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.nlp.Intention;
import com.here.android.mpa.routing.Route;
import com.here.android.mpa.search.PlaceLink;
import com.nokia.maps.CallbackList;
import com.nokia.maps.Logger;

import java.util.ArrayList;
import java.util.List;

public class FinderRegistry
{
    /**
     * Index 0 is the current finder; the list is capped at Settings.s_findersSize by storeFinder.
     */
    private final static ArrayList<PlaceFinder> finders = new ArrayList<PlaceFinder>();
    /**
     * Index 0 is the most recent journey; capped at Settings.s_mroutersSize by storeJourney.
     */
    private final static ArrayList<RouteCalculation> journeys = new ArrayList<RouteCalculation>();
    /**
     * Sent the contacts list, not a collection, once the background read finishes.
     */
    static final CallbackList finderListeners = new CallbackList();
    static final CallbackList placeListeners = new CallbackList();
    static final CallbackList legListeners = new CallbackList();
    
    /**
     * Null until loadContacts' thread finishes, and also if the read was refused or found no
     * contacts; written on that thread without the class lock.
     */
    private static ArrayList<ContactReader.ContactEntry> m_contacts = null;
    private static Context m_context = null;
    
    /**
     * Runs on its own thread, so listeners are called from that thread, not from the caller of
     * loadContacts.
     */
    private final static Runnable m_readAllContacts = new Runnable()
        {
            @Override
            public void run()
            {
                Logger.d("here_nlp", "Cache: m_readAllContacts callback");
                m_contacts = ContactReader.readContacts(m_context);
                // Note that the callback return a list of contacts and not the collection
                finderListeners.notifyListeners(this, m_contacts);
            }
        };
    
    /**
     * Returns the first entry with any name whose levenshteinDistance to the query is 0 or 1; null
     * while contacts are not loaded.
     */
    static ContactReader.ContactEntry findContactByName(final String name)
    {
        if (m_contacts != null)
            for (ContactReader.ContactEntry entry: m_contacts)
            for (String candName: entry.names)
            if (NlpUtils.levenshteinDistance(candName, name) < 2)
                return entry;
        return null;
    }
    
    /**
     * Both numbers go through cleanPhoneNumber, and a non-null matchSuffix result counts as a
     * match, so the first contact with a suffix-matching phone is returned.
     */
    static ContactReader.ContactEntry findContactByPhone(final String number)
    {
        if (m_contacts != null)
        {
            final String filterNumber = NlpUtils.cleanPhoneNumber(number);
            for (ContactReader.ContactEntry entry: m_contacts)
            for (String candPhone: entry.phones)
            {
                final String check = NlpUtils.cleanPhoneNumber(candPhone);
                if (NlpUtils.matchSuffix(filterNumber, check) != null)
                    return entry;
            }
        }
        return null;
    }
    
    /**
     * Returns the matching number as stored in the entry, not the cleaned form; it still returns
     * null while m_contacts is unloaded, even for a given entry.
     */
    static String findPhoneInContact(final ContactReader.ContactEntry entry, final String number)
    {
        if (m_contacts != null && entry != null)
        {
            final String filterNumber = NlpUtils.cleanPhoneNumber(number);
            for (String candPhone: entry.phones)
            {
                final String check = NlpUtils.cleanPhoneNumber(candPhone);
                if (NlpUtils.matchSuffix(filterNumber, check) != null)
                    return candPhone;
            }
        }
        return null;
    }
    
    /**
     * Returns at once; the read runs on a minimum-priority thread named nlp_read_contacts, and
     * results arrive through the finder listeners.
     */
    static void loadContacts(final Context context)
    {
        m_context = context;
        ThreadHelper.startThread(m_readAllContacts, "nlp_read_contacts");
    }
    
    static void addFinderListener(final CallbackList.Callback callback)
    {
        finderListeners.addListener(callback);
    }
    
    /**
     * Compares with List.contains, so the match relies on NlpPlace equality; invalid or null
     * places are never searched.
     */
    static synchronized PlaceFinder findFinderByPlace(final NlpPlace place)
    {
        if (place != null && place.isValid())
        {
            synchronized(finders)
            {
                for (PlaceFinder finder : finders)
                    if (finder.hasPlaces() && finder.getPlaces().contains(place))
                        return finder;
            }
        }
        return null;
    }
    
    /**
     * Only finders reporting hasPlaces are searched; links are compared with equals.
     */
    static synchronized PlaceFinder findFinderByLink(final PlaceLink link)
    {
        if (link != null)
        {
            synchronized(finders)
            {
                for (PlaceFinder finder : finders)
                    if (finder.hasPlaces())
                        for(PlaceLink candLink: finder.getPlaceLinks())
                        if (candLink.equals(link))
                            return finder;
            }
        }
        return null;
    }
    
    static synchronized PlaceFinder findFinderByPlaceName(final String name)
    {
        synchronized(finders)
        {
            for (PlaceFinder finder : finders)
                for(NlpPlace place: finder.getPlaces())
                if (place.matchesName(name))
                    return finder;
        }
        return null;
    }
    
    /**
     * Gives the position from the front, so 0 means the current finder; -1 for a null, invalid or
     * unstored place.
     */
    static synchronized int indexOfFinder(final NlpPlace place)
    {
        if (place != null && place.isValid())
        {
            int index = 0;
            synchronized(finders)
            {
                for (PlaceFinder finder : finders)
                    if (finder.getPlaces().contains(place))
                        return index;
                    else
                        ++index;
            }
        }
        return -1;
    }
    
    static synchronized NlpPlace findPlaceByName(final String name)
    {
        synchronized(finders)
        {
            for (PlaceFinder finder : finders)
                for(NlpPlace place: finder.getPlaces())
                if (place.matchesName(name))
                    return place;
        }
        return null;
    }
    
    /**
     * A stored place must match the name and lie strictly closer than
     * s_samePlaceDistanceThreasholdM to refCoord.
     */
    static synchronized NlpPlace findNearbyPlace(final String name, final GeoCoordinate refCoord)
    {
        if (NlpUtils.isValidCoordinate(refCoord))
            for (final PlaceFinder finder: FinderRegistry.getFinders())
                for(NlpPlace place: finder.getPlaces())
                if (place.matchesName(name))
                    if (refCoord.distanceTo(place.getCoordinate()) < Settings.s_samePlaceDistanceThreasholdM)
                        return place;
        return null;
    }
                
    /**
     * Returns the live list itself, so callers iterate and change the registry's own storage.
     */
    static synchronized ArrayList<PlaceFinder> getFinders()
    {
        return finders;
    }
    
    static synchronized PlaceFinder getFirstFinder()
    {
        return !FinderRegistry.getFinders().isEmpty() ? FinderRegistry.getFinders().get(0) : null;
    }
    
    /**
     * The current finder is the one at the front, i.e. the one stored most recently.
     */
    static synchronized PlaceFinder getCurrentFinder()
    {
        return FinderRegistry.getFirstFinder();
    }
       
    static synchronized PlaceFinder findFinderByField(final Intention.Field field)
    {
        for (final PlaceFinder finder: getFinders())
            if (finder.getIntentionField() == field)
                return finder;
        return null;
    }
    
    /**
     * Picks the place whose finder sits nearest the front; with <=, ties go to the later place in
     * the input. Example: indices 2, 0, 0 for p1, p2, p3 give p3. With no finders the start index
     * is -1, so the result is null.
     */
    static synchronized NlpPlace findEarliestStoredPlace(final List<NlpPlace> places)
    {
        NlpPlace earliestPlace = null;
        
        synchronized(finders)
        {
            int earliestIndex = finders.size() - 1;
            for (NlpPlace place: places)
            {
                int finderIndex = FinderRegistry.indexOfFinder(place);
                if (finderIndex != -1 && finderIndex <= earliestIndex)
                    {
                        earliestIndex = finderIndex;
                        earliestPlace = place;
                    }
            }
        }
        return earliestPlace;
    }
    
    static synchronized ArrayList<RouteCalculation> getJourneys()
    {
        return journeys;
    }
    
    static synchronized RouteCalculation findJourneyContaining(final NlpRoute route)
    {
        for (final RouteCalculation journey : FinderRegistry.getJourneys())
            for (final NlpRoute candRoute : journey.getRouteWrappers())
            if (candRoute == route)
                return journey;
        
        return null;
    }

    /**
     * Returns the first stored place strictly within s_placeCoordinatesNoiseM of the coordinate,
     * scanning finders from the front.
     */
    static synchronized NlpPlace findPlaceAtCoordinate(final GeoCoordinate coordinate)
    {
        if (coordinate != null && coordinate.isValid())
        {
            final ArrayList<PlaceFinder> finders = FinderRegistry.getFinders();
            synchronized (finders)
            {
                for (PlaceFinder finder : finders)
                {
                    List<NlpPlace> places = finder.getPlaces();
                    if (places != null)
                    {
                        for (NlpPlace candPlace : places)
                        {
                            GeoCoordinate candCoord = candPlace.getCoordinate();
                            if (candCoord != null && candCoord.isValid() &&
                                candCoord.distanceTo(coordinate) < Settings.s_placeCoordinatesNoiseM)
                                return candPlace;
                        }
                    }
                }
            }
        }
        
        return null;
    }
    
    static synchronized NlpRoute findLegByRoute(final Route route)
    {
        for (final RouteCalculation journey : getJourneys())
        for (final NlpRoute leg : journey.getRouteWrappers())
        if (leg.matchesRoute(route))
            return leg;
            
        return null;
    }
    
    /**
     * A journey qualifies when any of its legs has a route and is fixed; findValidLeg applies the
     * same test but returns the leg.
     */
    static synchronized RouteCalculation findValidJourney()
    {
        for (final RouteCalculation journey : FinderRegistry.getJourneys())
        for (final NlpRoute leg: journey.getRouteWrappers())
        if (leg != null && leg.hasRoute() && leg.isFixedRoute())
            return journey;
        return null;
    }
    
    static synchronized NlpRoute findValidLeg()
    {
        for (final RouteCalculation journey : FinderRegistry.getJourneys())
        for (final NlpRoute leg: journey.getRouteWrappers())
        if (leg != null && leg.hasRoute() && leg.isFixedRoute())
            return leg;
        return null;
    }
    
    /**
     * On success the place's finder becomes current: it is removed, which notifies place listeners
     * for each of its places, and stored again at the front.
     */
    static synchronized boolean storePlace(final NlpPlace place)
    {
        boolean result = false;
        final PlaceFinder finder = findFinderByPlace(place);
        if (finder != null)
        {
            finder.indexOfPlace(place);
            // Place the recent finder to the head of the list
            if (FinderRegistry.getCurrentFinder() != finder)
            {
                FinderRegistry.removeFinder(finder);
                FinderRegistry.storeFinder(finder);
            }
            result = true;
        }
        return result;
    }
    
    /**
     * Moves the first finder holding a place matching the name to the front; it returns true even
     * if findPlace finds no place there.
     */
    static synchronized boolean removePlaceByName(final String name)
    {
        boolean result = false;
        final PlaceFinder finder = findFinderByPlaceName(name);
        if (finder != null)
        {
            // Find a place with the specified name
            final NlpPlace place = finder.findPlace(name);
            if (place != null)
                finder.indexOfPlace(place);
            
            // Place the recent finder to the head of the list
            if (FinderRegistry.getCurrentFinder() != finder)
            {
                FinderRegistry.removeFinder(finder);
                FinderRegistry.storeFinder(finder);
            }
            result = true;
        }
        return result;
    }
    
    static synchronized void printFinders(boolean verbose)
    {
        if (NlpImpl.isLoggingEnabled())
        {
            Logger.e("here_nlp", "*** PRINT ALL FINDERS:");
            for (final PlaceFinder finder: FinderRegistry.getFinders())
            {
                if (verbose)
                    finder.logDebug();
                else
                    Logger.e("here_nlp", String.format(" ID:%d Subject:[%s]", finder.getFinderId(), finder.getSubject()));
            }
        }
    }
    
    /**
     * Listeners are called with each place before the list removal and whether or not the finder
     * was actually stored.
     */
    static synchronized boolean removeFinder(final PlaceFinder finder)
    {
        boolean result = false;
        if (finder != null)
        {
            Logger.e("here_nlp", "*** Remove finder:" + finder.getFinderId() + ":" + finder.getSubject());
            for (final NlpPlace place: finder.getPlaces())
                placeListeners.notifyListeners(null, place);
            result = finders.remove(finder);
        }
        return result;
    }
    
    /**
     * Leg listeners get each route of the journey before it is removed.
     */
    static synchronized boolean removeJourney(final RouteCalculation journey)
    {
        if (journey == null)
            return false;
        for (final NlpRoute route: journey.getRouteWrappers())
            legListeners.notifyListeners(null, route);
        return journeys.remove(journey);
    }
    
    /**
     * Returns false only when both lists were already empty; no listeners are notified here.
     */
    static synchronized boolean clearAll()
    {
        boolean result = true;
        if (finders.isEmpty() && journeys.isEmpty())
            result = false;
        finders.clear();
        journeys.clear();
        return result;
    }
    
    static void addPlaceListener(final CallbackList.Callback callback)
    {
        placeListeners.addListener(callback);
    }
    
    static void addLegListener(final CallbackList.Callback callback)
    {
        legListeners.addListener(callback);
    }
    
    /**
     * Finders rejected by isNlpCandidateUsable are ignored; accepted ones always end up at index
     * 0.
     */
    static synchronized void storeFinder(final PlaceFinder finder)
    {
        if (NlpUtils.isNlpCandidateUsable(finder))
        {
            synchronized(finders)
            {
                // An already stored finder is removed and re-added, which moves it to the front.
                // For [A, B, C], storing B gives [B, A, C].
                if (finders.contains(finder))
                {
                    FinderRegistry.removeFinder(finder);
                }
                else
                    if (finders.size() == Settings.s_findersSize)
                        FinderRegistry.removeFinder(finders.get(Settings.s_findersSize - 1));
                
                // When the list is full, the last and oldest finder is evicted, with its place
                // listeners notified, before the new one is added.
                Logger.d("here_nlp", "Collection:Store finder:" + finder.getSubject() + " id:" + finder.getFinderId() + " Size:" + finder.getPlaceCount());
                finders.add(0, finder);
                FinderRegistry.printFinders(true);
            }
        }
    }
    
    /**
     * When the argument is flagged as an original route, the stored journey holding its selected
     * route replaces it. Routes are compared by identity. That stored journey is taken out and
     * then re-added at the front.
     */
    static synchronized void storeJourney(RouteCalculation journey)
    {
        if (journey.isOriginalRoute())
        {
            final NlpRoute startRoute = journey.getSelectedRoute();
            journey = findJourneyContaining(startRoute);
            // Remove the source journey
            if(NlpUtils.isNlpPointUsable(journey))
            FinderRegistry.journeys.remove(journey);
        }
        if(NlpUtils.isNlpPointUsable(journey))
        {        
            // At the cap, the oldest journey is evicted through removeJourney so its leg listeners
            // are notified.
            if (journeys.size() == Settings.s_mroutersSize)
                FinderRegistry.removeJourney(journeys.get(Settings.s_mroutersSize - 1));
            journeys.add(0, journey);
        }
    }
}

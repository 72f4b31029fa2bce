/*
 * Runs place searches on background threads and collects the results as NlpPlace entries, then
 * tells finish listeners once every result has been counted. A search can be a text search, a
 * category explore search or reverse geocoding of coordinates, all through the search library's
 * requests. Before any network work, registered consumers may claim the request, and cached places
 * from a collection store or from another finder may be reused instead. A static instances list
 * holds the live finders: a finder missing from it is stale, and its callbacks do nothing.
 * Completion is counted place by place through scheduleDoneCheck and finishIfDone, which
 * unregister the finder when they notify, so listeners fire once per registration.
 */
package com.nokia.maps.nlp;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.nlp.Error;
import com.here.android.mpa.nlp.Intention;
import com.here.android.mpa.nlp.Nlp;
import com.here.android.mpa.search.Address;
import com.here.android.mpa.search.Category;
import com.here.android.mpa.search.CategoryFilter;
import com.here.android.mpa.search.DiscoveryRequest;
import com.here.android.mpa.search.DiscoveryResultPage;
import com.here.android.mpa.search.ErrorCode;
import com.here.android.mpa.search.ExploreRequest;
import com.here.android.mpa.search.Location;
import com.here.android.mpa.search.PlaceLink;
import com.here.android.mpa.search.ResultListener;
import com.here.android.mpa.search.ReverseGeocodeRequest2;
import com.here.android.mpa.search.SearchRequest;
import com.nokia.maps.CallbackList;
import com.nokia.maps.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlaceFinder {

    /**
     * Registry of live finders, guarded by locking the list itself. Membership is what isStale()
     * checks, so removing a finder silences every callback still in flight for it.
     */
    private static volatile ArrayList<PlaceFinder> instances = new ArrayList<>();
    /**
     * Limit used by the int constructor when it is given zero or less; changed through
     * setDefaultLimit.
     */
    private static int defaultLimit = Settings.s_defaultSearchLimit;
    /**
     * Fallback centre used by search() when the search area is not a valid box; it is wrapped in a
     * zero-size box.
     */
    private static GeoCoordinate middleOfNowhere = new GeoCoordinate(0.0, 180.0, 0.0);
    /**
     * Listeners asked first by search() and reverseGeocode(); a Nlp.Reply.CONSUMED answer means
     * this finder starts no request of its own.
     */
    private final CallbackList consumers = new CallbackList();
    private final CallbackList finishListeners = new CallbackList();
    /**
     * Stamped on every place added, so places can be traced back to their finder; stays 0 when the
     * coordinate or link constructors reject their input.
     */
    private int finderId = 0;
    private ArrayList<NlpPlace> places = new ArrayList<NlpPlace>();
    /**
     * -1 means nothing is selected; getSelectedIndex() then reports 0.
     */
    private int selectedIndex = -1;
    /**
     * Upper bound on collected places: addLinks stops at it and paging continues only below it.
     * After the last page it is lowered to the number of places actually held.
     */
    private volatile int limit = 0;
    private volatile String subject = "";
    private volatile Intention.Field intentionField = null;
    /**
     * True while idle; startSearch and simulateSearchDone clear it, and finishIfDone sets it again
     * once the counts line up.
     */
    private boolean searchDone = true;
    /**
     * Number of done checks run so far; compared with the place count, or with the coordinate
     * count in reverse geocoding mode.
     */
    private volatile int completedCount = 0;
    private GeoBoundingBox searchArea = null;
    /**
     * Non-null selects the reverse geocoding rules in finishIfDone.
     */
    private List<GeoCoordinate> coordinates = null;
    private List<ReverseGeocodeRequest2> reverseRequests = null;
    private CategoryFilter categoryFilter = null;
    /**
     * Request that is running, or the next page to fetch; null means no further page, which is
     * part of the search-mode done condition.
     */
    private DiscoveryRequest pendingRequest = null;
    /**
     * Held in lower case; links whose title or category contain it are skipped.
     */
    private volatile String titleFilter = null;
    private PlaceFinder parent = null;
    private CollectionAdapter collectionStore = null;
    private String collectionName = null;
    private boolean collectionOnly = false;
    private Error error = Error.NONE;

    /**
     * Attached to places created from search links and reverse geocode replies; each callback from
     * such a place counts one completion through scheduleDoneCheck.
     */
    private final CallbackList.Callback placeAddedListener = new CallbackList.Callback() {
        @Override
        public boolean onCallback(Object sender, Object data) {
            // A stale finder ignores callbacks, so cancelled or reset searches count nothing more.
            if (isStale()) {
                return false;
            }


            if (sender == null) {
                return false;
            }

            // A sender that is not an NlpPlace is not counted toward completedCount.
            if (sender instanceof NlpPlace == false) {
                return false;
            }

            NlpPlace place = (NlpPlace) sender;


            scheduleDoneCheck(place);
            return false;
        }
    };

    /**
     * Handles every result page of text and category searches. It is also passed to the next page
     * request, so paging keeps looping through handleResult until the limit is reached or no pages
     * remain.
     */
    private final ResultListener<DiscoveryResultPage> discoveryListener = new ResultListener<DiscoveryResultPage>() {

        @Override
        public void onCompleted(DiscoveryResultPage discoveryResultPage, ErrorCode errorCode) {
            handleResult(discoveryResultPage, errorCode);
        }

        public void handleResult(DiscoveryResultPage page, ErrorCode errorCode) {
            if (isStale()) {
                return;
            }

            Logger.d("here_nlp", "Search is finished:" + PlaceFinder.this.subject);
            Logger.d("here_nlp", "Search error:" + errorCode);
            if (errorCode != ErrorCode.NONE) {
                // Any error ends the search at once with the places gathered so far.
                finishWithError(errorCode);
                return;
            }

            List<PlaceLink> links = page.getPlaceLinks();

            // The page's places are added before pendingRequest moves on, so a done check running
            // in between cannot finish the search without them.
            addLinks(links);

            // The library returns null when the service has no further page.
            pendingRequest = page.getNextPageRequest();

            // Example: with a limit of 25 and pages of 10, the first page leaves 10 places and a
            // next request, so another page is fetched. The count is taken after title filtering,
            // so excluded links do not use up the limit.
            if ((places.size() < limit) && (pendingRequest != null)) {
                ThreadHelper.startThread(new Runnable() {
                    @Override
                    public void run() {
                        // The next page runs under the finder lock, and only if cancel() or reset()
                        // has not cleared pendingRequest since it was scheduled.
                        synchronized (PlaceFinder.this) {
                            ErrorCode errorCode = pendingRequest != null ? pendingRequest.execute(discoveryListener) : ErrorCode.NONE;
                            if (errorCode != ErrorCode.NONE) {
                                finishWithError(errorCode);
                            }
                        }
                    }
                }, "nlp_discovery_request");
            } else {
                // Clearing pendingRequest satisfies the page part of the done condition. Example:
                // with a limit of 25, if the last page leaves 17 places, the limit becomes 17.
                pendingRequest = null;
                PlaceFinder.this.limit = places.size();
                // This finishes only if every added place has already been counted; otherwise the
                // last done check finishes the search.
                finishIfDone(ErrorCode.NONE);
            }
        }


    };

    /**
     * Explore search over a category filter, with results delivered through discoveryListener like
     * the text search.
     */
    final Runnable categorySearchTask = new Runnable() {
        @Override
        public void run() {
            // Starts as GENERAL, so an IllegalArgumentException raised while the request is built
            // ends the search with that code.
            ErrorCode errorCode= ErrorCode.GENERAL;
            Logger.e("here_nlp", "SEARCH: by category");
            synchronized (PlaceFinder.this) {
                ExploreRequest request;

                try {
                    // With no filter set, the eleven global categories below are used and stored
                    // on the finder, so tryCachedResults compares against them later.
                    if (categoryFilter == null) {
                        categoryFilter = new CategoryFilter();
                        categoryFilter.add(Category.Global.ACCOMMODATION);
                        categoryFilter.add(Category.Global.ADMINISTRATIVE_AREAS_BUILDINGS);
                        categoryFilter.add(Category.Global.BUSINESS_SERVICES);
                        categoryFilter.add(Category.Global.EAT_DRINK);
                        categoryFilter.add(Category.Global.FACILITIES);
                        categoryFilter.add(Category.Global.GOING_OUT);
                        categoryFilter.add(Category.Global.LEISURE_OUTDOOR);
                        categoryFilter.add(Category.Global.NATURAL_GEOGRAPHICAL);
                        categoryFilter.add(Category.Global.SHOPPING);
                        categoryFilter.add(Category.Global.SIGHTS_MUSEUMS);
                        categoryFilter.add(Category.Global.TRANSPORT);
                    }

                    request = new ExploreRequest();

                    // A zero-size box, such as the fallback one, is searched around its centre;
                    // any other box is searched as an area. searchArea must be set before this
                    // runs.
                    if (searchArea.isEmpty()) {
                        request.setSearchCenter(searchArea.getCenter());
                    } else {
                        request.setSearchArea(searchArea);
                    }

                    // Unlike the text search, the whole limit is requested as one collection.
                    request.setCategoryFilter(categoryFilter).setCollectionSize(limit);

                    pendingRequest = request;

                    // On success the task returns, and results arrive later in discoveryListener.
                    errorCode = pendingRequest.execute(discoveryListener);

                    if (errorCode == ErrorCode.NONE) {
                        return;
                    }
                } catch (IllegalArgumentException e) {
                }
                finishWithError(errorCode);
            }
        }
    };

    /**
     * Starts one reverse geocode request per coordinate, each with its own listener bound to that
     * coordinate. Requests are recorded so that cancel() and reset() can cancel them.
     */
    final Runnable reverseGeocodeTask = new Runnable() {
        @Override
        public void run() {
            if (isStale()) {
                return;
            }
            Logger.e("here_nlp", "REVERSE GEO DECODING");
            ErrorCode errorCode= ErrorCode.NONE;
            synchronized (PlaceFinder.this) {
                for (GeoCoordinate coordinate : coordinates) {
                    Logger.e("here_nlp", "REVERSE:" + coordinate.toString());
                    ReverseGeocodeRequest2 geocodeRequest = new ReverseGeocodeRequest2(coordinate);
                    reverseRequests.add(geocodeRequest);
                    errorCode = geocodeRequest.execute(new ReverseGeocodeListener(coordinate));

                    // The first request that fails to start stops the loop and ends the whole
                    // search with its code.
                    if(errorCode != ErrorCode.NONE){
                        break;
                    }
                }
                if(errorCode != ErrorCode.NONE) {
                    PlaceFinder.this.finishWithError(errorCode);
                } else if (coordinates.isEmpty()) {
                    finishIfDone(ErrorCode.NONE);
                }
            }
        }
    };

    /**
     * Text search for the subject; runs on the thread started by startSearch.
     */
    private final Runnable textSearchTask = new Runnable() {
        @Override
        public void run() {

            if(isStale()){
                return;
            }

            Logger.e("here_nlp", "SEARCH:" + subject);
            synchronized (PlaceFinder.this) {
                SearchRequest request = new SearchRequest(subject);

                if (searchArea.isEmpty()) {
                    request.setSearchCenter(searchArea.getCenter());
                } else {
                    request.setMapViewport(searchArea);
                }

                // The first page is capped at the configured page size. Example: with a limit of
                // 25 and a page size of 10, 10 results are asked for and discoveryListener fetches
                // the rest page by page.
                int pageSize = limit > Settings.s_searchPageSize ?Settings.s_searchPageSize : limit;
                pendingRequest = request;
                pendingRequest.setCollectionSize(pageSize);
                // Results come back in discoveryListener, which may queue further pages.
                ErrorCode errorCode = pendingRequest.execute(discoveryListener);
                if (errorCode != ErrorCode.NONE) {
                    PlaceFinder.this.finishWithError(errorCode);
                }
            }
        }
    };

    /**
     * Clamps the limit to what paging can deliver. Example: with pages of 10 and at most 3 pages,
     * a request for 40 becomes 30. The new finder is registered, so it is not stale.
     */
    public PlaceFinder(int limit) {
        if (limit <= 0) {
            this.limit = defaultLimit;
        } else {
            this.limit = limit;
        }

        // This can apply only when defaultLimit is itself zero; the setting default is used then.
        if (this.limit == 0) {
            this.limit = Settings.s_defaultSearchLimit;
        } else if (this.limit > Settings.s_searchPageSize * Settings.s_searchPagesMax) {
            this.limit = Settings.s_searchPageSize * Settings.s_searchPagesMax;
        }

        this.finderId = IdCounter.counter.incrementAndGet();
        register();
    }

    /**
     * Wraps one known address as a single-place finder. It is not registered, so isStale() is true
     * until register() is called. Invalid input leaves the finder empty with finderId 0 and limit
     * 0.
     */
    public PlaceFinder(GeoCoordinate center, Address address) {
        if (address != null && center != null && center.isValid()) {
            finderId = IdCounter.counter.incrementAndGet();
            limit = 1;
            NlpPlace place = new NlpPlace(address, center);
            setSubject(place.getName());
            addPlace(place);
        }
    }

    /**
     * Builds a finder from existing links, one place each, with the category's text as the place
     * subject. The limit equals the number of links, and the finder is not registered. A null or
     * empty list leaves the finder empty.
     */
    public PlaceFinder(CategoryFilter category, ArrayList<PlaceLink> links) {
        if (links != null && links.size() != 0) {
            finderId = IdCounter.counter.incrementAndGet();
            categoryFilter = category;
            limit = links.size();

            for (PlaceLink link : links) {
                addPlace(new NlpPlace(category.toString(), link, null));
            }
        }
    }

    /**
     * Same as the category form, with the given subject used for the finder and for each place.
     */
    public PlaceFinder(String subject, ArrayList<PlaceLink> links) {
        if (links != null && links.size() != 0) {
            finderId = IdCounter.counter.incrementAndGet();
            this.setSubject(subject);
            limit = links.size();

            for (PlaceLink link : links) {
                addPlace(new NlpPlace(subject, link, null));
            }
        }
    }

    /**
     * Returns this so that setters can be chained before search().
     */
    public synchronized PlaceFinder setSearchArea(GeoBoundingBox value) {
        this.searchArea = value;
        return this;
    }

    public synchronized GeoBoundingBox getSearchArea() {
        return searchArea;
    }

    public synchronized void setParent(PlaceFinder parent) {
        this.parent = parent;
    }

    public synchronized PlaceFinder getParent() {
        return this.parent;
    }

    public PlaceFinder setCollectionName(String value) {
        collectionName = value;

        return this;
    }

    /**
     * Reports a name only in UseSpecificCollectionWithoutSearch mode and an empty string in every
     * other mode. As a result, buildError mentions a collection only in that mode.
     */
    public String getCollectionName() {
        String value;

        switch (getCollectionMode()) {
            case UseSpecificCollectionWithoutSearch:
                value = collectionName;
                break;
            default:
                value = "";
        }

        return value;
    }

    public PlaceFinder setCollectionOnly(boolean value) {
        collectionOnly = value;

        return this;
    }

    public boolean isCollectionOnly() {
        return collectionOnly;
    }

    /**
     * Picks how the collection store is used. Example: with a store set and no collection name, a
     * subject equal to the HOME or WORK name reads the store without searching, and any other
     * subject searches first. A name equal to the all-collections token or the collection object
     * name reads any collection; any other name reads that one collection.
     */
    public CollectionMode getCollectionMode() {
        CollectionMode mode = null;

        if (collectionStore == null) {
            mode = CollectionMode.DontUseCollection;
        } else if (!NlpUtils.isNotEmpty(collectionName)) {
            // The comparison is exact and case-sensitive.
            if (subject.compareTo(Intention.Value.HOME.getName()) == 0 || subject.compareTo(Intention.Value.WORK.getName()) == 0) {
                mode = CollectionMode.UseAnyCollectionWithoutSearch;
            } else {
                mode = CollectionMode.UseAnyCollectionAfterSearch;
            }
        } else if (collectionName.compareTo(Settings.s_allCollectionsToken) == 0
                || collectionName.compareTo(Intention.Value.COLLECTION_OBJ.getName()) == 0) {
            mode = CollectionMode.UseAnyCollectionWithoutSearch;
        } else {
            mode = CollectionMode.UseSpecificCollectionWithoutSearch;
        }

        return mode;
    }


    /**
     * Copies the given list, but only when the finder holds no places yet; otherwise the call
     * changes nothing.
     */
    public synchronized void setPlaces(ArrayList<NlpPlace> places) {

        if (places != null && (this.places == null || this.places.isEmpty())) {
            this.places = new ArrayList<NlpPlace>(places);
        }
    }

    /**
     * Returns the finder's own list rather than a copy.
     */
    public synchronized ArrayList<NlpPlace> getPlaces() {
        return places;
    }

    public synchronized PlaceFinder setSubject(String value) {
        subject = value;

        Logger.d("here_nlp", "set SEARCH subject:" + value);
        return this;
    }

    public synchronized String getSubject() {
        return subject;
    }

    public synchronized PlaceFinder setIntentionField(Intention.Field f) {
        this.intentionField = f;

        return this;
    }

    public synchronized Intention.Field getIntentionField() {
        return intentionField;
    }

    /**
     * ArrayList.add always returns true, so this reports true on every call.
     */
    public boolean register() {
        synchronized (instances) {
            return instances.add(this);
        }
    }

    /**
     * A null place is ignored. The limit is not checked here; only addLinks enforces it.
     */
    public synchronized PlaceFinder addPlace(final NlpPlace place) {
        if (place != null) {
            place.setFinderId(finderId);
            places.add(place);
        }

        return this;
    }

    /**
     * A null or empty list adds nothing; each place is stamped with this finder's id.
     */
    public synchronized PlaceFinder addPlaces(final List<NlpPlace> places) {

        if (NlpUtils.isNonEmptyList(places)) {
            for (NlpPlace place : places) {
                place.setFinderId(finderId);
                this.places.add(place);
            }
        }

        return this;
    }

    /**
     * Clearing the registry makes every finder stale at once, so replies still in flight are
     * dropped before the resets cancel the requests.
     */
    public static void cancelAll() {
        // The finders are reset outside the instances lock: a finder holding its own lock takes
        // that one too (unregister, isStale).
        ArrayList<PlaceFinder> finders;
        synchronized (instances) {
            finders = new ArrayList<>(instances);
            instances.clear();
        }
        for (PlaceFinder finder : finders) {
            finder.reset();
        }
    }

    /**
     * Ignores case; false when either subject is null.
     */
    public synchronized boolean matchesSubject(String referenceSubject) {
        return subject != null && referenceSubject != null && subject.compareToIgnoreCase(referenceSubject) == 0;
    }

    /**
     * Compared by identity, which suits enum constants.
     */
    public synchronized boolean matchesIntentionField(Intention.Field f) {
        return intentionField == f;
    }

    /**
     * Appends the source's places and takes over its selection. addPlace re-stamps the same place
     * objects with this finder's id. This locks this finder and then the source.
     */
    public synchronized PlaceFinder mergeFrom(PlaceFinder source) {
        for (NlpPlace place : source.getPlaces()) {
            addPlace(place);
        }
        selectedIndex = source.getSelectedIndex();

        return this;
    }

    /**
     * Moves the selection with wrap-around. Example: with 3 places and index 2 selected, USE_NEXT
     * gives 0; with index 0 selected, USE_PREV gives 2. With no selection the index reads as 0, so
     * USE_NEXT gives 1. Any other function returns null and leaves the selection unchanged.
     */
    public NlpPlace selectPlace(Intention.Function fn) {
        NlpPlace result = null;

        if (hasPlaces()) {
            int idx = getSelectedIndex();

            switch (fn) {
                case USE_NEXT:
                    idx = (idx + 1) % places.size();
                    break;
                case USE_PREV:
                    idx -= 1;
                    if (idx < 0) {
                        idx = places.size() - 1;
                    }
                    break;
                case USE_FIRST:
                    idx = 0;
                    break;
                case USE_LAST:
                    idx = places.size() - 1;
                    break;
                default:
                    return null;
            }
            result = getPlaceAt(idx);
        }

        return result;
    }

    /**
     * A valid index also becomes the selection; an index out of range returns null and keeps the
     * old selection.
     */
    public NlpPlace getPlaceAt(int idx) {
        NlpPlace place = null;

        if (idx >= 0 && idx < places.size()) {
            selectedIndex = idx;
            place = places.get(selectedIndex);
        }

        return place;
    }

    /**
     * Selects and returns the first place that matches. With no match it returns the current
     * selection, or 0 when there is none, so a caller cannot tell a miss from a hit at that index.
     */
    public int indexOfPlace(NlpPlace place) {
        for (int index = 0; index < places.size(); index++) {
            if (places.get(index).matches(place)) {
                selectedIndex = index;
                return index;
            }
        }

        return getSelectedIndex();
    }

    /**
     * Same as indexOfPlace, but compares place links by equals() and skips places without a link.
     */
    public int indexOfPlaceLink(PlaceLink link) {
        for (int index = 0; index < places.size(); index++) {
            if (places.get(index).getPlaceLink() != null) {
                if (places.get(index).getPlaceLink().equals(link)) {
                    selectedIndex = index;
                    return index;
                }
            }
        }

        return getSelectedIndex();
    }

    public synchronized GeoBoundingBox getSearchBounds() {
        return searchArea;
    }

    public synchronized int getSelectedIndex() {
        if (hasSelection()) {
            return selectedIndex;
        } else {
            return 0;
        }
    }

    /**
     * Falls back to the first place when nothing is selected.
     */
    public synchronized NlpPlace getSelectedPlace() {
        return hasPlaces() ? places.get(getSelectedIndex()) : null;
    }
    
    public synchronized Error getError() {
        return error;
    }

    public int getFinderId() {
        return finderId;
    }

    /**
     * Unlike getPlaceAt, this does not change the selection.
     */
    public synchronized  NlpPlace getPlace(int index) {

        return hasPlaces() && index >= 0 && index < places.size() ? places.get(index) : null;
    }

    /**
     * Returns the first place whose name matches, or null.
     */
    public synchronized  NlpPlace findPlace(String name) {

        for(NlpPlace place : places){
            if(place.matchesName(name)){
                return place;
            }
        }

        return null;
    }

    /**
     * Places without a link are left out, so the list can be shorter than the place count.
     */
    public synchronized List<PlaceLink> getPlaceLinks(){
        List<PlaceLink> links = new ArrayList<>();

        for(NlpPlace place : places){
            if(place.hasPlaceLink()){
                links.add(place.getPlaceLink());
            }
        }
        return links;
    }

    /**
     * Each place becomes a zero-size box at its coordinate, and the library merges them into one
     * box covering all places.
     */
    public synchronized GeoBoundingBox getMergedBounds() {
        ArrayList<GeoBoundingBox> areas = new ArrayList<>();

        for (NlpPlace place : places) {
            areas.add(new GeoBoundingBox(place.getCoordinate(), 0,0));
        }

        return GeoBoundingBox.mergeBoxes(areas);
    }

    public boolean isStale(){
        synchronized (instances) {
            return !instances.contains(this);
        }
    }

    public synchronized boolean hasNoPlaces() {
        return places.isEmpty();
    }

    public synchronized boolean hasPlaces() {
        return !hasNoPlaces();
    }

    /**
     * Unregistering first makes the finder stale, so replies that arrive later are ignored; the
     * held places are kept. fromPlaces and fromPlace use this to turn a fresh finder into a
     * detached holder of places.
     */
    public synchronized PlaceFinder cancel() {
        unregister();
        searchDone = true;

        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }

        if (reverseRequests != null) {
            for (ReverseGeocodeRequest2 request : reverseRequests) {
                request.cancel();
            }

            reverseRequests.clear();
            reverseRequests = null;
        }

        return this;
    }

    public void logDebug() {
        if (NlpImpl.isDebugLogging()) {
            Logger.e("here_nlp", String.format("*** Finder ID:%d", finderId));
            Logger.e("here_nlp", String.format("***    subject:[%s]", subject));

            for (NlpPlace place : places) {
                place.logDetails();
            }
        }
    }

    /**
     * Returns true only if the finder was registered; finishIfDone relies on this to notify only
     * once.
     */
    public boolean unregister() {
        synchronized (instances) {
            return instances.remove(this);
        }
    }

    /**
     * Cancels any requests and drops the results. Registration, subject, search area, filters and
     * selection index are kept. The coordinate list is emptied in place rather than set to null.
     */
    public synchronized void reset() {
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }

        if (reverseRequests != null) {
            for (ReverseGeocodeRequest2 request : reverseRequests) {
                request.cancel();
            }

            reverseRequests.clear();
            reverseRequests = null;
        }

        completedCount = 0;
        places.clear();
        if (coordinates != null) {
            coordinates.clear();
        }
    }

    /**
     * Returns false for a stale finder. A consumer that claims the coordinate counts as a start.
     * An invalid coordinate finishes at once with INVALID_PARAMETERS and returns false, while
     * listeners still get that error.
     */
    public synchronized boolean reverseGeocode(GeoCoordinate coordinate) {

        if(isStale()){
            return  false;
        }

        boolean started = false;
        reset();

        Nlp.Reply rc = (Nlp.Reply) consumers.dispatch(this, null, coordinate);

        if (rc == Nlp.Reply.CONSUMED) {
            started = true;
        } else if (!NlpUtils.isValidCoordinate(coordinate)) {
            finishWithError(ErrorCode.INVALID_PARAMETERS);
        } else {
            coordinates = new ArrayList<>();
            coordinates.add(coordinate);
            reverseRequests = new ArrayList<>();
            startSearch(reverseGeocodeTask);
            started = true;
        }

        return started;
    }

    /**
     * Copies the caller's list; coordinates are not checked one by one, and an empty list finishes
     * as soon as the task runs.
     */
    public synchronized boolean reverseGeocodeAll(List<GeoCoordinate> coordinates) {

        if(isStale()){
            return  false;
        }

        reset();
        // The caller's list is copied, so a later reset() leaves it as it was.
        this.coordinates = new ArrayList<>(coordinates);
        reverseRequests = new ArrayList<>();
        startSearch(reverseGeocodeTask);
        return true;
    }

    /**
     * The collection-only path re-registers the finder and replays completion for the places it
     * already holds, without any request. Otherwise the finder must still be registered.
     */
    public synchronized boolean search() {
        boolean started = false;

        if(collectionOnly){
            register();
            simulateSearchDone();
            return true;
        }

        if(isStale()){
            return  false;
        }

        // Runs before the subject check, so earlier results are cleared even when this call
        // returns false.
        reset();

        if (!NlpUtils.isNotEmpty(subject)) {
            return false;
        }

        Nlp.Reply rc = (Nlp.Reply) consumers.dispatch(this, subject, searchArea);

        if (rc == Nlp.Reply.CONSUMED) {
            started = true;
        } else {
            // An invalid area is replaced by a zero-size box, which the text search then treats as
            // a centre.
            if (!NlpUtils.isValidBox(searchArea)) {
                Logger.d("here_nlp", "Search:used MIDDLE_OF_NOWHERE center");
                searchArea = new GeoBoundingBox(middleOfNowhere, 0, 0);
            }

            // When cached or collection places can answer, they are used and the search is
            // reported as not started; that path still notifies listeners.
            if (!tryCachedResults()) {
                startSearch(textSearchTask);
                started = true;
            }
        }

        return started;
    }

    /**
     * Listeners receive this finder and the ErrorCode once per finish, from whichever thread
     * completes the count.
     */
    public PlaceFinder addFinishListener(CallbackList.Listener listener) {
        finishListeners.add(listener);
        return this;
    }

    /**
     * Affects only finders built afterwards with a limit of zero or less.
     */
    public static void setDefaultLimit(int value) {

        if (value > 0) {
            defaultLimit = value;
        } else {
            defaultLimit = Settings.s_defaultSearchLimit;
        }
    }

    public PlaceFinder setCollectionStore(CollectionAdapter store) {
        this.collectionStore = store;

        return this;
    }

    public PlaceFinder addConsumer(CallbackList.Listener cb) {
        consumers.add(cb);
        return this;
    }

    /**
     * Lowercased with the default locale, the same way isExcluded lowercases titles and
     * categories.
     */
    public PlaceFinder setTitleFilter(String value) {
        titleFilter = value;

        if (titleFilter != null) {
            titleFilter = titleFilter.toLowerCase(Locale.getDefault());
        }

        return this;
    }

    public synchronized int getPlaceCount() {
        return places.size();
    }

    /**
     * The new finder is cancelled at once, so it holds the places but is stale. Its limit does not
     * restrict the places added here.
     */
    public static PlaceFinder fromPlaces(ArrayList<NlpPlace> places) {

        if (NlpUtils.isNonEmptyList(places)) {
            return new PlaceFinder(0).addPlaces(places).cancel();
        } else {
            return null;
        }
    }

    /**
     * Returns null when the place is not usable; otherwise a detached, stale single-place finder.
     */
    public static PlaceFinder fromPlace(NlpPlace place) {


        if (NlpUtils.isNlpPlaceUsable(place)) {
            return new PlaceFinder(1).setSubject(place.getName()).addPlace(place).cancel();
        } else {
            return null;
        }
    }

    /*package*/ NlpPlace currentPlace() {
        return hasPlaces() ? places.get(getSelectedIndex()) : null;
    }

    /*package*/ boolean hasSelection() {
        return selectedIndex != -1;
    }

    /**
     * Skips excluded links and stops as soon as the limit is reached. Each new place carries
     * placeAddedListener, so it is counted when it calls back.
     */
    private synchronized void addLinks(List<PlaceLink> links) {

        if (links != null) {
            for (PlaceLink l : links) {
                if (!isExcluded(l)) {
                    addPlace(new NlpPlace(subject, l, placeAddedListener));
                    if (places.size() == limit) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * With more than one coordinate, keeps in coordinate order the first place lying exactly on
     * each one and drops the rest. With a single coordinate the list is left as it is. This runs
     * under the finder lock taken by finishIfDone.
     */
    private void filterByCoordinates() {
        if (coordinates.size() > 1) {
            ArrayList<NlpPlace> filteredPlaces = new ArrayList<>();
                for(GeoCoordinate coordinate : coordinates){
                    for(NlpPlace place : places){
                        if(place.getCoordinate().distanceTo(coordinate) == 0.0){
                            filteredPlaces.add(place);
                            break;
                        }
                    }
                }

            places = filteredPlaces;
            Logger.e("here_nlp", "Reverse geocoding finished. m_places.size() = " + places.size());
        }
    }

    /**
     * Reverse mode is done when every coordinate has been counted. Search mode is done when no
     * page is pending and every place has been counted. Example: with 10 places, no pending page
     * and 7 counted, it waits; the tenth done check finishes.
     */
    private synchronized void finishIfDone(ErrorCode code) {
        if (!searchDone) {
            Logger.d("here_nlp", "Search not yet FINISHED");

            if (coordinates != null) {
                searchDone = (completedCount == coordinates.size());
            } else {
                searchDone = (pendingRequest == null) && (completedCount == places.size());
            }
        }

        if (searchDone) {

            Logger.e("here_nlp", "Search FINISHED");

            if (coordinates != null) {
                filterByCoordinates();
            } else if (getCollectionMode() == CollectionMode.UseAnyCollectionAfterSearch) {
                applyCollectionResults();
            }

            // Only the call that actually removes the finder builds the error and notifies
            // listeners, so later done checks after a finish stay silent.
            if (unregister()) {
                buildError(code);
                finishListeners.notifyListeners(this, code);
            }
        }
    }

    /**
     * Counts one completion on its own thread under the finder lock, then re-checks for the
     * finish.
     */
    private void scheduleDoneCheck(NlpPlace place){

        ThreadHelper.startThread(new Runnable() {
            @Override
            public void run() {
                synchronized (PlaceFinder.this) {
                    completedCount += 1;
                    finishIfDone(ErrorCode.NONE);
                }
            }
        }, "nlp_check_if_search_done");
    }

    /**
     * Returns true when the answer comes without a network search, either by reusing another
     * finder's places or by failing with NOT_FOUND; false means a search should start.
     */
    private boolean tryCachedResults() {
        PlaceFinder sibling = null;
        CollectionMode collectionMode = getCollectionMode();

        Logger.e("here_nlp", collectionMode.name());

        // These modes read the collection store only; if it has nothing, the search ends as
        // NOT_FOUND.
        if (collectionMode == CollectionMode.UseAnyCollectionWithoutSearch || collectionMode == CollectionMode.UseSpecificCollectionWithoutSearch) {
            if (collectionMode == CollectionMode.UseAnyCollectionWithoutSearch) {
                sibling = collectionStore.getFinderForCollection(subject);
            } else {
                sibling = collectionStore.getFinderForPlace(collectionName, subject);
            }

            if (sibling == null) {
                finishWithError(ErrorCode.NOT_FOUND);
                return true;
            }
        }

        // A registered finder with the same place name is reused only when it matches. Both must
        // have no collection name or the same one ignoring case, the limits must be equal, and the
        // category filters must be equal when both are set. Their centres must also lie within the
        // reset distance threshold.
        if (sibling == null) {
            sibling = FinderRegistry.findFinderByPlaceName(subject);

            if (sibling == null) {
                return false;
            }

            if (!NlpUtils.isNotEmpty(collectionName) && NlpUtils.isNotEmpty(sibling.collectionName)) {
                return false;
            }

            if (NlpUtils.isNotEmpty(collectionName) && !NlpUtils.isNotEmpty(sibling.collectionName)) {
                return false;
            }

            if (NlpUtils.isNotEmpty(collectionName) && NlpUtils.isNotEmpty(sibling.collectionName)) {
                if (collectionName.compareToIgnoreCase(sibling.collectionName) != 0) {
                    return false;
                }
            }

            if (this.limit != sibling.limit) {
                return false;
            }

            if (this.categoryFilter != null && sibling.categoryFilter != null) {
                if (!categoryFilter.equals(sibling.categoryFilter)) {
                    return false;
                }
            }

            if (this.searchArea != null && sibling.getSearchBounds() != null) {
                if (searchArea.getCenter().distanceTo(sibling.getSearchBounds().getCenter()) > Settings.s_searchResetDistanceThreasholdM) {
                    return false;
                }
            }
        }

        // The sibling is taken out of the registry, its places move here, and completion is
        // replayed so listeners are notified.
        FinderRegistry.removeFinder(sibling);
        mergeFrom(sibling);
        simulateSearchDone();

        return true;
    }

    // True when the title, the category or any sub-category contains the title filter.
    private boolean isExcluded(PlaceLink link) {
        // Example: the filter "bar" excludes a link titled "Barbican", because its lowercased
        // title contains "bar". With no filter, nothing is excluded.
        if (titleFilter != null) {
            if (link.getTitle().toLowerCase(Locale.getDefault()).contains(titleFilter) || link.getCategory().getName().toLowerCase(Locale.getDefault()).contains(titleFilter)) {
                Logger.e("here_nlp", "Excluded:" + link.getTitle());
                return true;
            }

            for (Category c : link.getCategory().getSubCategories()) {
                if (c.getName().toLowerCase(Locale.getDefault()).contains(titleFilter)) {
                    Logger.e("here_nlp", "Excluded:" + c.getName());
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Forces the done state whatever the counts are, so the finish runs now with the places
     * already held.
     */
    private void finishWithError(ErrorCode code) {
        searchDone = true;
        finishIfDone(code);
    }

    /**
     * Sets a failure when the code is not NONE or nothing was found. Example: NETWORK_SERVER with
     * the subject "cafe" yields the network message formatted with "cafe". Codes not listed,
     * including NONE with no places, keep the could-not-find message.
     */
    private void buildError(ErrorCode code) {
        if (code != ErrorCode.NONE || hasNoPlaces()) {

            String placeName = "";

            if (NlpUtils.isNotEmpty(this.getSubject())) {
                placeName = this.getSubject();

                if (NlpUtils.isNotEmpty(this.getCollectionName())) {
                    placeName += " in " + this.getCollectionName() + " collection";
                }
            }

            String errorMessage = String.format(Strings.s_couldNotFindPlaceWithName, placeName);

            switch (code) {
                case NETWORK_BAD_URI:
                case NETWORK_COMMUNICATION:
                case NETWORK_EMPTY_INPUT:
                case NETWORK_REQUEST_CONTENT:
                case NETWORK_REQUIRED:
                case NETWORK_SERVER:
                case NETWORK_UNKNOWN:
                    errorMessage = String.format(Strings.s_networkIssuesFindingPlace, placeName);
                    break;
                case OPERATION_NOT_ALLOWED:
                    errorMessage = Strings.s_errorAccessDenied;
                    break;
                case NO_CONTENT:
                case NOT_ACCEPTABLE:
                case QUERY_TEXT_MISSING:
                    errorMessage = String.format(Strings.s_cantUnderstandPlace, placeName);
                    break;
                case NOT_FOUND:
                case GENERAL:
                case INVALID_PARAMETERS:
                    errorMessage = Strings.s_somethingWentWrong;
                    break;
                default:
                    break;
            }

            // Create error.
            error = Error.create(Error.FAILED, errorMessage);
        } else {

            // No error
            error = Error.NONE;
        }
    }

    private void simulateSearchDone() {
        Logger.e("here_nlp", "*** Simulate searchDone: " + subject);
        // Each held place is counted again through the normal completion path, so listeners are
        // notified the same way as after a real search; with no places, the done check runs at once.
        searchDone = false;
        completedCount = 0;

        for (NlpPlace place : places) {
            scheduleDoneCheck(place);
        }
        if (places.isEmpty()) {
            finishIfDone(ErrorCode.NONE);
        }
    }

    /**
     * searchDone is cleared before the thread starts, so no done check can finish the search
     * before the task runs.
     */
    private synchronized void startSearch(Runnable task) {

        Logger.e("here_nlp", "SEARCH:" + subject);
        searchDone = false;
        ThreadHelper.startThread(task, "nlp_search");
    }

    /**
     * For each collection place, narrows the places to those with the same name, ignoring case. If
     * none of them lies at the collection place's coordinate, the collection place is put first,
     * and the last entry is dropped when the list then exceeds a positive completedCount. Example:
     * places A at p, A at q and B, with collection place A at r and a count of 3, give A at r, A
     * at p and A at q.
     */
    private void applyCollectionResults() {

        if (collectionStore != null) {
            Logger.e("here_nlp", subject);
            ArrayList<NlpPlace> collectionPlaces = collectionStore.findPlaceWrappers(subject);

            if (collectionPlaces != null && !collectionPlaces.isEmpty()) {
                for(NlpPlace collectionPlace: collectionPlaces){
                    ArrayList<NlpPlace>  sibsWithTheSameName  = new ArrayList<>();
                    boolean locationMatches = false;

                    for(NlpPlace place : places){
                        if (place.getName().compareToIgnoreCase(collectionPlace.getName()) == 0) {
                            sibsWithTheSameName.add(place);
                            if(collectionPlace.getCoordinate().equals(place.getCoordinate())){
                                locationMatches = true;
                            }
                        }
                    }

                    // The list is replaced on every pass, so with several collection places each
                    // one narrows the result of the one before.
                    places = sibsWithTheSameName;

                    if (!locationMatches){
                        places.add(0, collectionPlace);
                        if(places.size() > completedCount && completedCount > 0){
                            places.remove(places.size()-1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Chosen by getCollectionMode from the collection store, the collection name and the subject.
     */
    enum CollectionMode {

        DontUseCollection, UseAnyCollectionAfterSearch, UseAnyCollectionWithoutSearch, UseSpecificCollectionWithoutSearch,

    }

    /**
     * Binds each reply to the coordinate that was asked for. The place keeps that exact
     * coordinate, which lets filterByCoordinates match it at a distance of zero.
     */
    class ReverseGeocodeListener implements ResultListener {

        private GeoCoordinate coordinate;

        ReverseGeocodeListener(GeoCoordinate coordinate) {
            this.coordinate = coordinate;
        }

        public void onLocation(final Location location, final ErrorCode status) {
            if(isStale()){
                return;
            }

            if (status == ErrorCode.NONE) {

                if (location != null) {
                    NlpPlace place = new NlpPlace(location.getAddress(), coordinate);

                    // A blank subject, or the reverse geocoding placeholder subject, is replaced
                    // by the address text of the result.
                    if (!NlpUtils.isNotEmpty(subject) || subject.compareToIgnoreCase(Settings.s_revGeoCodingSearchSubject) == 0) {
                        setSubject(place.getAddressText());
                    }

                    // The place is added before notifyListener, so a done check started through
                    // placeAddedListener already sees it in the list.
                    place.addListener(placeAddedListener);
                    addPlace(place);
                    place.notifyListener();
                } else {
                    // A reply without a location still counts its coordinate.
                    scheduleDoneCheck(null);
                }
            } else {
                // A failed reply for any one coordinate ends the whole reverse geocode with that
                // status.
                finishWithError(status);
            }
        }

        @Override
        public void onCompleted(final Object obj, final ErrorCode error) {
            // The raw result is cast to Location, so replies of any other type fail here.
            onLocation((Location)obj, error);
        }
    }
}

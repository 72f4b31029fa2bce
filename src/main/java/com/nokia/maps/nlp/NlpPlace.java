/*
 * Models one place for the NLP layer. It can be built from an SDK NLP place, a route maneuver, an
 * address, plain text or a search place link. Name, title and address text are kept side by side,
 * and the getters fall back between them and the SDK objects held. The place-link constructor
 * starts an asynchronous details request; on completion the details are applied and the icon is
 * loaded. Listeners are then notified, at once when there is no icon URL or the maps engine is not
 * ready, otherwise when the image loader calls back. The matches methods compare trimmed,
 * case-insensitive text, near-equal titles and exact coordinates.
 */
package com.nokia.maps.nlp;

import android.annotation.SuppressLint;
import android.text.Html;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.Image;
import com.here.android.mpa.routing.Maneuver;
import com.here.android.mpa.search.Address;
import com.here.android.mpa.search.ContactDetail;
import com.here.android.mpa.search.ErrorCode;
import com.here.android.mpa.search.Location;
import com.here.android.mpa.search.Place;
import com.here.android.mpa.search.PlaceLink;
import com.here.android.mpa.search.ResultListener;
import com.nokia.maps.PlacesLink;
import com.nokia.maps.CallbackList;
import com.nokia.maps.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class NlpPlace {

	private static final String LOG_TAG = "here_nlp";

	/**
	 * Search subject, also returned by getSubject.
	 */
	private String name = null;
	
	/**
	 * Fallback text that getStreet, getCity, getHouseNumber and getPostalCode return whole when no
	 * Address is set.
	 */
	private String addressText = null;
	
	private String title = null;
		
	private Address address = null;
	
	private PlaceLink placeLink = null;
	
	private Maneuver maneuver = null;
	
	// Assigned only in case of Maneuver
	private long distance = 0;	
	
	private GeoCoordinate coordinate = null;
	
	private String iconUrl = null;
	
	private Image image = null;

	private volatile boolean selected = false;
		
	private int priority = -1;
	
	/**
	 * Details from the place-link request; the only source for contacts and alternative names.
	 */
	private Place place = null;
	
	private int finderId = 0;
	
	final CallbackList listeners = new CallbackList();
	
	private static volatile AtomicInteger instanceCounter = new AtomicInteger(0);
	
	/**
	 * Unique per instance and used as the hash code, so two places with equal content hash
	 * differently.
	 */
	private final int id =  instanceCounter.addAndGet(1);		
	
	/**
	 * A loaded image always replaces any existing one (replace=true), then listeners are notified.
	 */
	private final CallbackList.Callback imageListener = new CallbackList.Callback() { 
		@Override
		public boolean onCallback(Object src, Object result) {
			NlpPlace.this.setImage((Image)result, true);
			listeners.notifyListeners(NlpPlace.this,  null);
			return false;
		}
	};
	
	/**
	 * A null SDK place leaves every field null, so isValid() returns false.
	 */
	NlpPlace(com.here.android.mpa.nlp.Place sdkPlace) {
		if (sdkPlace != null) {
			this.name = sdkPlace.getName();
			this.title = sdkPlace.getName();
			this.coordinate = sdkPlace.getCoordinate();
			this.placeLink = sdkPlace.getPlaceLink();
			this.address = sdkPlace.getAddress();
			if (address != null)
				this.addressText = this.address.getText();
		}
	}
	
	
	/**
	 * Name, title and address text all become the maneuver's next road name. A null maneuver
	 * throws on the coordinate read.
	 */
	NlpPlace(Maneuver maneuver, long dist) {
		this.maneuver = maneuver;
		this.coordinate = maneuver.getCoordinate();
		this.title = maneuver.getNextRoadName();
		this.addressText = title;
		this.name = title;
		this.distance = dist;
	}	
	
	NlpPlace(Address address, GeoCoordinate coordinate) {
		this.name = "";
		this.title = "";
		// A new GeoCoordinate is built from the parts, so later changes to the caller's object do
		// not reach this place.
		this.coordinate = new GeoCoordinate(coordinate.getLatitude(), coordinate.getLongitude(),coordinate.getAltitude());
		this.setAddress(address);
	}
	
	NlpPlace(String text, GeoCoordinate coordinate) {
		this.name = text;
		this.coordinate = new GeoCoordinate(coordinate.getLatitude(), coordinate.getLongitude(), coordinate.getAltitude());
		this.title = text;
	}	

	NlpPlace(String query, PlaceLink link, CallbackList.Callback listener) {
		this.placeLink = link;
		this.name = query;
		this.title = this.placeLink.getTitle();
		// For example, title "Cafe" with vicinity "Main St" gives "Cafe,Main St"; HTML in the
		// vicinity is reduced to text by Html.fromHtml.
		if (NlpUtils.isNotEmpty(title))
			this.addressText = title + "," +
				Html.fromHtml(link.getVicinity() ).toString();
		else
			addressText = Html.fromHtml(link.getVicinity() ).toString();
		this.coordinate = link.getPosition();
		// The listener is added before loadDetails, so it cannot miss the notification that the
		// load ends with.
		this.listeners.addListener(listener);
		loadDetails(link);
	}	
	
	public void setAddress(Address address) {
		this.address = address;
		if (this.address != null)
			this.addressText = this.address.getText();
	}
		
	public Address getAddress() {
		return this.address;
	}
	
	public NlpPlace setPriority(int priority) {
		this.priority = priority;
		return this;
	}
	
	
	public String getIconUrl() {
		// An explicitly set iconUrl wins; otherwise the place link's icon is used, and without a
		// link the iconUrl field is returned as is.
		return this.placeLink != null ? iconUrl != null ? iconUrl  : placeLink.getIconUrl() : iconUrl;
	}
	
	/**
	 * A null image is ignored. An existing image is replaced only when replace is true.
	 */
	public NlpPlace setImage(Image image, boolean replace ) {
		if (image != null && (this.image == null || replace))
			this.image = image;
		return this;
	}
	
	// returns title possibly concatenated with street
	public String getFullTitle() {
		// For example, title "Cafe" with street "Main St" is formatted through s_placeOnStreet.
		// "Main St Cafe" already contains the street, ignoring case, and is returned unchanged.
		// Without an Address the title is returned as is.
		String title = getTitle();
		if (hasAddress()) {
			String street = getStreet();
			if (NlpUtils.isNotEmpty(title) && 
				NlpUtils.isNotEmpty(street) &&
					!title.toLowerCase().contains(street.toLowerCase()))
				title = String.format(Strings.s_placeOnStreet, title, street);
		}
		return title;
	} 
	
	public synchronized NlpPlace setSelected(boolean selected) {
		this.selected = selected;
		return this;
	}

	public synchronized boolean isSelected() {
		return selected;
	}	
	
	public NlpPlace setName(String name) {
		this.name = name;
		// An existing title is kept; the name becomes the title only when there is none.
		if (!NlpUtils.isNotEmpty(this.title))
			this.title = this.name;
		return this;
	}
	
	public String getName() {
		return this.name;		
	}
	
	public NlpPlace resetTitle(String dummy) {
		this.title = this.name;
		return this;
	}
	
	public String getTitle() {
		// Fallback order: title, then place-link title, then "house,street,city" from the Address,
		// then name, then "". For example, with no title and no link, an Address with house 5,
		// street Main and city Oslo gives "5,Main,Oslo".
		return NlpUtils.isNotEmpty(this.title) ? this.title :
			(this.placeLink != null ? placeLink.getTitle() :
				(this.address != null ? this.getHouseNumber() + "," + this.getStreet() + "," + this.getCity() : 
					NlpUtils.isNotEmpty(this.name) ? name : ""));
	}
		
	public NlpPlace loadImage() {
		String url = getIconUrl();
		// With no icon URL or an engine that is not ready, listeners are notified immediately, so
		// a waiting caller still hears back along this path.
		if (NlpUtils.isNotEmpty(url) && NlpUtils.isMapsEngineReady()) {
			final ImageLoader il = new ImageLoader(url);
			il.listeners.addListener(imageListener );
			il.load();
		}
		else
			listeners.notifyListeners(this, null);
		
		return this;		
	}

	// Compares this and other place
	public boolean matches(NlpPlace other) {
		// All four checks must pass: address text, fuzzy title, name and exact coordinate. Because
		// matchesName fails on a null name, two places without names never match.
		if (other == null || !other.isValid())
			return false;
		if (other == this)
			return true;
		
		if (!matchesAddress(other.getAddressText()))
			return false;
		if (!matchesTitle(other.getTitle()))
			return false;
		if (!matchesName(other.getName()))
			return false;
		if (!matchesCoordinate(other) )
			return false;
		return true;
	}

	// Compares text with the place's members
	public boolean matchesText(String text) {
		// Unlike matches, any one of name, title or address text is enough.
		if (text == null || text.isEmpty())
			return false;
		if (matchesName(text) || matchesTitle(text) || matchesAddress(text))
			return true;
		return false;
	}
	
	public String getAddressText() {
		// Text from the Address wins when not empty and has its HTML reduced to plain text;
		// otherwise the stored addressText is returned.
		if (address != null && !address.getText().isEmpty() ) {
			return Html.fromHtml(address.getText() ).toString();
		}
		return addressText;
	}
	
	/**
	 * Without an Address this returns the whole address text, not a city; the house number, postal
	 * code and street getters below behave the same way.
	 */
	public String getCity() {
		return address != null ? address.getCity() : addressText;
	}
	
	public GeoCoordinate getCoordinate() {
		return coordinate;
	}

	/**
	 * Returns the value of the first contact whose label equals key, ignoring case. Returns null
	 * when no details are loaded or there are no contacts.
	 */
	public String getContactValue(String key) {
		if (this.place == null)
			return null;
		List<ContactDetail> contacts = place.getContacts();
		if (contacts == null || contacts.isEmpty())
			return null;
		Iterator<ContactDetail> details = contacts.iterator();
		while (details.hasNext() ){
			ContactDetail detail = details.next();			
			if (detail.getLabel().compareToIgnoreCase(key) == 0 ) {
				return detail.getValue();
			}
		}
		return null;
	}	
	
	public String getHouseNumber() {
		return address != null ? address.getHouseNumber() : addressText;
	}
	
	public PlaceLink getPlaceLink() {
		return this.placeLink;
	}
	
	public String getPostalCode() {
		return address != null ? address.getPostalCode() : addressText;
	}
	
	public String getStreet() {
		return address != null ? address.getStreet() : addressText;
	}
	
	public String getPhone() {
		return getContactValue("phone");
	}

	@Override
	public int hashCode() {
		return this.id;
	}
	
	public boolean hasAddress() {
		return this.address != null;
	}
	
	public boolean hasManeuver() {
		return this.maneuver != null;
	}
	
	public boolean hasPlaceLink() {
		return this.placeLink != null;
	}
	
	public boolean isValid() {
		// A valid coordinate is required, plus at least a maneuver or one of name, title and
		// address text.
		return coordinate != null && coordinate.isValid() &&
				(maneuver != null || name != null || title != null || addressText != null);
	}	
	
	public void logDetails() {
		if (!NlpImpl.isLoggingEnabled())
			return;
		if (address != null) {
			Logger.info(LOG_TAG, ">> NlpPlace(as address):");
			Logger.info(LOG_TAG, "    Search Subject:" +  
					getName() );
			Logger.info(LOG_TAG, "    Title:" +  getTitle() );
			Logger.info(LOG_TAG, "    House:" + getHouseNumber() );			
			Logger.info(LOG_TAG, "    Street:" + getStreet() );			
			Logger.info(LOG_TAG, "    City:" + getCity() );
			Logger.info(LOG_TAG, "    Postal Code:" + getPostalCode() );

			Logger.info(LOG_TAG, "    Address string:" + getAddressText() );
	   }
	   else { 
			 Logger.info(LOG_TAG, ">> NlpPlace(as PlaceLink):");
			 Logger.info(LOG_TAG, "    Search Subject:" + getName() );
			 Logger.info(LOG_TAG, "    Title:" + getTitle() );
			 Logger.info(LOG_TAG, "    PlaceLink:" + 
					 (placeLink != null ? PlacesLink.getImpl(placeLink).toString() : ""));
			 Logger.info(LOG_TAG, "    Address string:" + getAddressText() );
	    }  
		Logger.info(LOG_TAG, "    Coords:" + getCoordinate().toString() ); 
	}	
	
	@SuppressLint("DefaultLocale")
	public boolean matchesAddress(String other) {
		// Two null texts count as a match, so two places without address text pass this check.
		if (other == null && addressText == null)
			return true;
		if (other == null || addressText == null)
			return false;
		other = other.trim();
		if (addressText.trim().compareToIgnoreCase(other) == 0)
			return true;
		return false;
	}
	
	// Compares the places coordinates.
	public boolean matchesCoordinate(NlpPlace other) {
		if (other == null || !other.isValid())
			return false;
		// Coordinates are compared with GeoCoordinate.equals; no distance tolerance is added here.
		return this.getCoordinate().equals(other.getCoordinate());
	}
	
	// Compares the place's name to the given string
	@SuppressLint("DefaultLocale")
	public boolean matchesName(String name) {
		// A null on either side is never a match.
		if (name == null || this.name == null)
			return false;		
		name = name.trim();
		if (this.name.trim().compareToIgnoreCase(name) == 0)
			return true;
		return false;
	}
	
	@SuppressLint("DefaultLocale")
	public boolean matchesTitle(String other ) {
		if (other == null)
			return false;
		
		other = other.trim().toLowerCase();
		
		String candidate = getTitle();
		if (candidate == null)
			return false;
		
		// A distance below 2 allows one edit, e.g. "cafe" matches "cafes". Both titles are
		// lowercased, so case does not count as an edit.
		if (NlpUtils.levenshteinDistance(candidate.toLowerCase(), other) < 2)
			return true;
		
		// Alternative names exist only after details loaded, and only those for the device's
		// default language are tried.
		if (place != null) {
			Map<String, List<String>> altNames = place.getAlternativeNames();
			if (altNames != null && !altNames.isEmpty() ) {
				List<String> list = altNames.get( Locale.getDefault().getLanguage());						
				if (list != null ) {
					Iterator<String> names = list.iterator();
					while (names.hasNext() ) {
						candidate = names.next();
						if (NlpUtils.levenshteinDistance(candidate.toLowerCase(), other) < 2)
							return true;
					}
				}
			}			
		}
			
		return false;
	}
	
	
	public NlpPlace addListener(CallbackList.Callback listener) {
		this.listeners.addListener(listener);
		return this;
	}
	
	// The finder that holds the place
	void setFinderId(int finderId) {
		this.finderId = finderId;
	}
	
	// The search subject is kept in name (see logDetails)
	public String getSubject() {
		return this.name;
	}
	
	// Notifies listeners with this place as source, as a finished details load does
	void notifyListener() {
		listeners.notifyListeners(this, null);
	}
	
	// Converts to SDK place
	public com.here.android.mpa.nlp.Place toSdkPlace() {
		// Uses the raw title field, not getTitle(), so none of the title fallbacks are applied.
		return new 	com.here.android.mpa.nlp.Place(this.title, this.coordinate).
			setAddress(this.address).
			setPlaceLink(this.placeLink); 
	}
	
	int getDistanceMeters() {
		// Only maneuver places carry a distance; other places give 0 here and "" from
		// formatDistance.
		if (this.hasManeuver() )
			return (int)this.distance;
		return 0;
	}
	
	String formatDistance(String units) {
		if (this.hasManeuver() )
			return NlpUtils.formatDistance((int)this.distance, units);
		return "";
	}
	
	private void loadDetails(PlaceLink link ) {
		// On an error the details are skipped, but loadImage still runs, so listeners are still
		// notified.
		link.getDetailsRequest().execute(new ResultListener<Place>(){		

			@Override
			public void onCompleted(Place place, ErrorCode error) {
				if (error == ErrorCode.NONE)	
					NlpPlace.this.applyPlace(place);
				NlpPlace.this.loadImage();
			}
		});
	}
	
	private void applyPlace(Place place) {
		
		// A null result changes nothing. The Address is replaced only when the details carry a
		// location. addressText is left as is, and getAddressText prefers the new Address's text
		// when it is not empty.
		if (place != null) {
			this.place = place;
			Location loc = this.place.getLocation();
			if (loc != null)
				this.address = loc.getAddress();
		}
	}
}

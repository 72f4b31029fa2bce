/*
 * Wraps the SDK's singleton navigation manager for the NLP layer. It holds the route plan, starts
 * real or simulated guidance on the UI thread, pauses and stops it, and controls map following and
 * zoom. A route is stored with setRoute or startRoute; start() then marks the session live, and
 * doStart() configures the manager and posts the actual start. SDK events arrive through listener
 * fields registered in the constructor and are passed on to the four callback lists. The
 * navigating flag, the route and skipEnd are guarded by this object's lock, and onNavigationEnded
 * clears navigating and the route together.
 */
package com.nokia.maps.nlp;

import com.here.android.mpa.common.GeoPosition;
import com.here.android.mpa.common.RoadElement;
import com.here.android.mpa.guidance.LaneInformation;
import com.here.android.mpa.guidance.NavigationManager;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.routing.Maneuver;
import com.here.android.mpa.routing.Route;
import com.here.android.mpa.routing.RouteOptions;
import com.here.android.mpa.routing.RouteTta;
import com.nokia.maps.NavigationManagerImpl;
import com.nokia.maps.CallbackList;
import com.nokia.maps.Logger;
import com.nokia.maps.UiThreadHelper;

import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.List;

public class Navigator {

	private static final String LOG_TAG = "here_nlp";

	private NavigationManager navigationManager = null;

	private NlpContextEngine service = null;
	
	private Map map = null;
	
	private NlpRoute routePlan = null;
	
	/**
	 * True from start() until onNavigationEnded runs. stop() acts on the SDK only while this is
	 * set but never clears it, so the SDK end event or a failed start must do that.
	 */
	private boolean navigating = false;
	
	/**
	 * Read by the posted start runnable when it runs, to choose between startSimulation and
	 * startRealNavigation.
	 */
	private volatile boolean simulationMode = false;
	
	/**
	 * Set while the SDK's end event for a mode-switch stop is still to come; that event belongs to
	 * the old session and is skipped.
	 */
	private boolean skipEnd = false;
		
	/**
	 * Camera saved by setMapFollowing(false) and restored by mapCenterTask. A zoom of 0.0 means
	 * nothing was saved, so the map is not moved on restore.
	 */
	private double zoomLevel = 0.0;
	
	private float orientation = 0.0f;
	
	private float tilt = 0.0f;	
	
	/**
	 * Last speed accepted by positionListener.
	 */
	private double speed = 0.0; 
	
	/**
	 * Notified with true when voice audio starts and false when it ends.
	 */
	final CallbackList audioListeners = new CallbackList();
	/**
	 * Notified with the current route plan and the new SDK route after each reroute, but only
	 * while a plan is set.
	 */
	final CallbackList rerouteListeners = new CallbackList(); 
	/**
	 * Notified only when the running state changes to RUNNING.
	 */
	final CallbackList runningStateListeners = new CallbackList();
	/**
	 * Notified at most once per session, from onNavigationEnded.
	 */
	final CallbackList navigationEndListeners = new CallbackList();
	
	/**
	 * setMap runs before any route exists, so its pause and resume are no-ops here because
	 * isGuidanceActive is false without a route.
	 */
	Navigator(NlpContextEngine service, Map myMap) {
		this.service = service;
		this.navigationManager = NavigationManager.getInstance();
		setMap(myMap);
		registerListeners();
	}	
			
	/**
	 * Only stores the plan; it does not restart a running SDK session.
	 */
	synchronized void setRoute(NlpRoute routePlan) {
		this.routePlan = routePlan;
	}
	
	synchronized NlpRoute getRoute() {
		return routePlan;
	}	
	
	/**
	 * On a mode change during navigation, the field is set before the restart so the UI-thread
	 * start reads the new mode. The SDK's end event for the stop in stop() is skipped, so it neither
	 * notifies end listeners nor clears the route of the restarted session.
	 */
	public synchronized Navigator setSimulationMode(boolean simulationMode) {
		if (navigating && this.simulationMode != simulationMode) {
		    this.simulationMode = simulationMode;
			NlpRoute route = this.routePlan;
			// If the SDK is already IDLE, for example because the posted start has not run yet,
			// stop() produces no end event, so skipEnd stays false and the next real end is not
			// swallowed.
			skipEnd = navigationManager.getRunningState() != NavigationManager.NavigationState.IDLE;
			stop();
			startRoute(route);
		}
		else
			this.simulationMode = simulationMode;
		return this;
	}
	
	/**
	 * If guidance is active it is paused while the manager switches to the new map, then resumed;
	 * with no active guidance both calls do nothing.
	 */
	public synchronized Navigator setMap(Map map) {		
		this.map = map;
		pause();
		this.navigationManager.setMap(map);
		resume();
		return this;
	}
	
	// Indicates that you want to be notified on a new speed limit.
	public synchronized boolean setSpeedWarningEnabled(boolean enabled) {
		return navigationManager.setSpeedWarningEnabled(enabled);
	}	
	
	// Sets the speech rate used for TTS voice guidance
	public void setTtsSpeechRate(float speed) {
		navigationManager.getAudioPlayer().setTtsSpeechRate(speed);
	}
	
		
	/**
	 * Requires a route. navigating is set before the asynchronous start so stop() and
	 * onNavigationEnded treat the session as live even if the UI-thread start later fails.
	 */
	public synchronized void start() {
		Logger.debug(LOG_TAG, "Navigator - start");
		if (routePlan == null) {
			Logger.error(LOG_TAG, "Cannot start navigation without router");
			return;
		}
		
		this.navigating = true;
		doStart();
	}
	
	/**
	 * Holding the lock across both calls keeps other threads from seeing the new route before the
	 * start is requested.
	 */
	public synchronized void startRoute(NlpRoute route) {
		setRoute(route);
		start();
	}
	
	// Stops the currently playing voice guidance audio
	public void stopAudio() {
		// Audio is stopped only while guidance is active; otherwise the call is ignored.
		if (isGuidanceActive())
			navigationManager.getAudioPlayer().stop();
	}
	
	/**
	 * Applies tilt, natural guidance, traffic avoidance and volume first, then posts the real
	 * start to the UI thread. The runnable locks this object, so it cannot interleave with
	 * setRoute or stop().
	 */
	synchronized void doStart() {	
		Logger.debug(LOG_TAG, "Navigator - doStart");
		if (routePlan != null) {
			// Tilt, guidance and traffic settings are applied before the start is posted, so they
			// are in place when the manager begins.
			this.map.setTilt((float)Settings.s_defaultMapTilt);
			
			navigationManager.setNaturalGuidanceMode(EnumSet.of(NavigationManager.NaturalGuidanceMode.JUNCTION,
					NavigationManager.NaturalGuidanceMode.TRAFFIC_LIGHT,
					NavigationManager.NaturalGuidanceMode.STOP_SIGN));

			navigationManager.setTrafficAvoidanceMode(Settings.s_trafficAvoidanceMode);
			
			navigationManager.getAudioPlayer().setVolume(-1);
			
			// Starts navigation on the UI thread.
			UiThreadHelper.post(new Runnable() {
				
				@Override
				public void run() {
					synchronized (Navigator.this) {
						Logger.debug(LOG_TAG, "Navigator - UIDispatcher.postEvent startNavigation");
						// simulationMode is read when the runnable runs, not when it is posted.
						boolean isOk = simulationMode ?
								 startSimulation() :
								 startRealNavigation();
						// A failed start is torn down fully: stop() stops the SDK, and
						// onNavigationEnded clears navigating and the route and notifies end
						// listeners.
						if (!isOk) {
							stop();
							onNavigationEnded();
						}
					}
				}
			});
		}
	}
	
	/**
	 * Posted by setMapFollowing(true) after its delay. If a camera was saved, the map flies back
	 * to the finder provider's coordinate with that camera, and road-view updates resume after the
	 * fly time. Without a saved camera the delay is 0 and road view resumes at once. Nothing
	 * happens once navigation has ended or there is no finder provider.
	 */
	final Runnable mapCenterTask = new Runnable() {		
		@Override
		public void run() {
			if(navigating && service.getFinderProvider() != null) {
				int time = 0;
				if (zoomLevel != 0.0) {
					// Waiting this long keeps the manager from taking over the camera before the
					// fly animation has had its time.
					time = Settings.s_mapCenterFlyTimeMs;
					map.setCenter(
							service.getFinderProvider().getCoordinate(),
							Map.Animation.BOW, zoomLevel, orientation, tilt);
				}
				UiThreadHelper.postDelayed(new Runnable() {					
					@Override
					public void run() {				
						navigationManager.setMapUpdateMode(NavigationManager.MapUpdateMode.ROADVIEW);
					}
				}, time);
			}
		};
	};
	
	/**
	 * follow=false saves the camera and stops the manager from moving the map; follow=true
	 * schedules mapCenterTask. Ignored when not navigating.
	 */
	synchronized void setMapFollowing(boolean follow, final int centerDelay) {			
		
		if (!navigating)			
			return;
		
		// Cancelling any pending restore first leaves at most one mapCenterTask scheduled after
		// repeated calls.
		UiThreadHelper.removeCallbacks(mapCenterTask);
		
		if (follow)
			UiThreadHelper.postDelayed(mapCenterTask, centerDelay);
		else {
			// The camera is captured before updates are switched off, so the restore returns to
			// the view the user left.
			this.zoomLevel = this.map.getZoomLevel();
			this.orientation = this.map.getOrientation();
			this.tilt = this.map.getTilt();
			this.navigationManager.setMapUpdateMode(NavigationManager.MapUpdateMode.NONE);
		}
	}
	
	synchronized double getAverageSpeed() {
		return this.navigationManager.getAverageSpeed();
	}
	
	synchronized int getDestinationDistance() {
		// The long distance from the manager is truncated to int.
		return (int) this.navigationManager.getDestinationDistance();
	}
	
	synchronized int getElapsedDistance() {
		return (int) this.navigationManager.getElapsedDistance();
	}
	
	synchronized int getTtaDuration(int routeIndex, Route.TrafficPenaltyMode penalty) {
		// -1 means no usable route or no TTA was available.
		int time = -1;
		if (NlpUtils.isNlpSearchResultUsable(routePlan)) {
			// this index asks the navigation manager for the TTA of the route being navigated
			if (routeIndex == Route.WHOLE_ROUTE) {
				final RouteTta tta = navigationManager.getTta(penalty, true);
				if (tta != null )
					time = tta.getDuration();
			}
			else {
				// Any other index asks the stored route's own TTA for that index rather than the
				// manager.
				final RouteTta tta = routePlan.getRoute().getTta(penalty, routeIndex);
				if (tta != null)
					time = tta.getDuration();
			}
		}
		return time;
	}
	
	/**
	 * Returns null when guidance is inactive or there is no next maneuver; otherwise wraps the
	 * maneuver with its current distance.
	 */
	synchronized NlpPlace getNextManeuverPlace() {
		if (!this.isGuidanceActive() || navigationManager.getNextManeuver() == null)
			return null;
		return new NlpPlace(navigationManager.getNextManeuver(), navigationManager.getNextManeuverDistance());
	}

	synchronized boolean isNavigating() {
		return this.navigating;
	}
	
	// Returns whether the SDK is guiding along a route in navigation mode
	synchronized boolean isGuidanceActive() {		
		// Without a stored route this is false even if the SDK is running. Any navigation mode
		// other than NAVIGATION also counts as inactive.
		if (routePlan == null)
			return false;
		if (this.navigationManager.getRunningState() != NavigationManager.NavigationState.IDLE &&
				this.navigationManager.getNavigationMode() == NavigationManager.NavigationMode.NAVIGATION)
			return true;
		return false;
	}
	
	//Interrupt navigation 
	synchronized void pause() {
		// No-op unless guidance is active; resume() follows the same rule.
		if (isGuidanceActive())
			this.navigationManager.pause();
	}
	
	//replay last navigation instruction
	synchronized void repeatVoiceCommand() {
		if (isGuidanceActive())
			this.navigationManager.repeatVoiceCommand();			
	}
	
	//Continue navigation 
	synchronized void resume() {
		if (isGuidanceActive())
			this.navigationManager.resume();
	}
	
	// Stops navigation; returns whether the SDK was navigating
	synchronized boolean stop() {
		boolean isOk = false;
		Logger.debug(LOG_TAG, "Navigator - stop");
		// Checks the navigating flag rather than the SDK state, so it also stops the SDK when the
		// posted start has not run yet. The flag and route remain until the end event or
		// onNavigationEnded clears them.
		if (isNavigating() ) {
			Logger.debug(LOG_TAG, "*** NAV Stop - sdk was navigating");
			this.navigationManager.getAudioPlayer().stop();
			this.navigationManager.stop();
			isOk = true;
		}
		else 
			Logger.debug(LOG_TAG, "*** NAV Stop: SDK do nothing; Either the app was navigating OR navigation was not in progress");
		return isOk;
	}
	
	synchronized void zoomIn(float level) {
		// With an active road view the road view's own zoom step is used and level is ignored;
		// otherwise the map zooms to level with a linear animation.
		NavigationManager.RoadView roadView = this.navigationManager.getRoadView();
		if (roadView != null) {
			roadView.zoomIn();
		}
		else {
			this.map.setZoomLevel(level, Map.Animation.LINEAR);
		}
	}
	
	synchronized void zoomOut(float level) {
		NavigationManager.RoadView roadView = this.navigationManager.getRoadView();
		if (roadView != null) {
			roadView.zoomOut();
		}
		else {
			this.map.setZoomLevel(level, Map.Animation.LINEAR);
		}
	}	
	
	/**
	 * The manager receives weak references, and the listeners stay reachable because they are
	 * final fields of this object, so they live as long as the Navigator does.
	 */
	private void registerListeners() {
		navigationManager.addNavigationManagerEventListener(new WeakReference<NavigationManager.NavigationManagerEventListener>(navigationEventListener));
		navigationManager.addPositionListener(new WeakReference<NavigationManager.PositionListener>(positionListener));
		navigationManager.addLaneInformationListener(new WeakReference<NavigationManager.LaneInformationListener>(laneListener));
		navigationManager.addManeuverEventListener(new WeakReference<NavigationManager.ManeuverEventListener>(maneuverListener));
		navigationManager.addNewInstructionEventListener(new WeakReference<NavigationManager.NewInstructionEventListener>(instructionListener));
		navigationManager.addGpsSignalListener(new WeakReference<NavigationManager.GpsSignalListener>(gpsSignalListener));
      navigationManager.addRerouteListener(new WeakReference<NavigationManager.RerouteListener>(rerouteListener));
		navigationManager.addAudioFeedbackListener(new WeakReference<NavigationManager.AudioFeedbackListener>(audioFeedbackListener));
		
		// The TTS correction hook is added only when the setting is on. It is registered on the
		// implementation's voice engine rather than through the public manager.
		if (Settings.s_useTtsCorrection)
			NavigationManagerImpl.getInstance().getVoiceEngine().ttsTextListeners.addListener(ttsListener);
	}
	
	// Replaces the TTS text in the given StringBuilder with its corrected form
	private CallbackList.Callback ttsListener = new CallbackList.Callback() {	
		@Override
		public boolean onCallback(Object obj, Object val) {
			StringBuilder tts = (StringBuilder)val;
			String src = tts.toString();
			// The builder is edited in place because the caller reads the corrected text back from
			// the same object.
			tts.delete(0, src.length());
			tts.append(NlpUtils.applyTtsReplacements(src) );
			return true;
		}
	};
	
	private final NavigationManager.AudioFeedbackListener audioFeedbackListener = new NavigationManager.AudioFeedbackListener() {
		
		@Override
		public void onAudioStart() {
			Navigator.this.audioListeners.notifyListeners(Navigator.this, true);
		}
		
		@Override
		public void onAudioEnd() {
			Navigator.this.audioListeners.notifyListeners(Navigator.this, false);
		}
	};
	
	private final NavigationManager.GpsSignalListener gpsSignalListener = new NavigationManager.GpsSignalListener() {
		
		@Override
		public void onGpsRestored() {
		}
		
		@Override
		public void onGpsLost() {
		}
	};
	
	private final NavigationManager.NewInstructionEventListener instructionListener = new NavigationManager.NewInstructionEventListener() {
		
		@Override
		public void onNewInstructionEvent() {
		}
	};	
	
	private final NavigationManager.LaneInformationListener laneListener = new NavigationManager.LaneInformationListener() {
		
		@Override
		public void onLaneInformation(List<LaneInformation> lanes,
				RoadElement roadElement) {
		}
	};	
	
	private final NavigationManager.ManeuverEventListener maneuverListener = new NavigationManager.ManeuverEventListener() {
		
		@Override
		public void onManeuverEvent() {
			// Only logs the next maneuver's turn and action; no listeners are notified.
			Maneuver maneuver = Navigator.this.navigationManager.getNextManeuver();
			if (maneuver != null) {
				Maneuver.Action action = maneuver.getAction();
				Logger.info(LOG_TAG, 
						"Turn:" + maneuver.getTurn().name() + " Action:"+  action.name());
			}
		}
	};
	
	private final NavigationManager.NavigationManagerEventListener navigationEventListener = new NavigationManager.NavigationManagerEventListener() {

		@Override
		public void onRunningStateChanged() {
			// Taking the lock orders the state check and notification with start and stop calls on
			// other threads.
			synchronized(Navigator.this) {
				Logger.debug(LOG_TAG, "*** Navigation STATE changed to :" + navigationManager.getRunningState().toString());
				if (navigationManager.getRunningState() == NavigationManager.NavigationState.RUNNING)
					runningStateListeners.notifyListeners(Navigator.this, null);
			}
		}

		@Override
		public void onEnded(NavigationManager.NavigationMode mode) {
			synchronized(Navigator.this) {
				if (routePlan != null)
					Logger.debug(LOG_TAG, "*** Navigation stopped. Destination :" + routePlan.getDestinationName());
				// skipEnd is consumed by exactly one end event, the one caused by the mode-switch
				// stop.
				if (skipEnd)
					skipEnd = false;
				else
					onNavigationEnded();
			}
		}	
		
		@Override
		public void onStopoverReached(int index) {
			if (NlpUtils.isNlpSearchResultUsable(routePlan)) {
				NlpPlace stopover = routePlan.getWaypointAt(0);
				if (!routePlan.removeWaypoint(stopover))
					Logger.error(LOG_TAG, "Failed to remove stopover " + index + ": " + stopover.getTitle() );
				else
					Logger.info(LOG_TAG, "Reached stopover " + index + ": " + stopover.getTitle());
			}
		}		
		
	};
	
	private final NavigationManager.PositionListener positionListener = 
			new NavigationManager.PositionListener() {
				
		@Override
		public void onPositionUpdated(GeoPosition location) {
			double speed = location.getSpeed();
			// ignores implausible speed values
			if (speed < 10000.0)
				Navigator.this.speed = speed;
		}
	};
	
	private final NavigationManager.RerouteListener rerouteListener = new NavigationManager.RerouteListener() {
		
		@Override
		public void onRerouteEnd(Route route) {
			// routePlan is not replaced here; listeners receive both the current plan and the new
			// SDK route.
			if (routePlan != null)
				rerouteListeners.notifyListenersWithData(Navigator.this, routePlan, route);
		}

		@Override
		public void onRerouteBegin() {		
			
		}

		@Override
		public void onRerouteFailed() {		
			
		}
	};

	/**
	 * Only NONE counts as success. OPERATION_NOT_ALLOWED also shows an error.
	 */
	private synchronized boolean startRealNavigation() {	
		Logger.debug(LOG_TAG, "Navigator - startNavigation");
		boolean isOk = false;
		if (routePlan != null) {
			final NavigationManager.Error error = navigationManager.startNavigation(routePlan.getRoute());
			
			Logger.info(LOG_TAG, 
					"Started REAL NAVIGATION mode error:" + error.toString());

			if(error == NavigationManager.Error.OPERATION_NOT_ALLOWED) {
				this.service.getOutputController().showError(Strings.s_errorAccessDenied);
			}
			else
				 isOk = error == NavigationManager.Error.NONE;
		}
		return isOk;
	}
	
	private synchronized boolean startSimulation() {	
		boolean isOk = false;
		if (NlpUtils.isNlpRouteUsable(routePlan)) {
			// Any transport mode other than CAR uses the walk speed. For example, a pedestrian or
			// truck route simulates at s_defaultWalkSpeedMpS, and a car route at
			// s_defaultDriveSpeedMpS.
			int speed = routePlan.getRoute().getRoutePlan().getRouteOptions().getTransportMode() != RouteOptions.TransportMode.CAR ? Settings.s_defaultWalkSpeedMpS  : Settings.s_defaultDriveSpeedMpS;
			final NavigationManager.Error error = navigationManager.simulate(routePlan.getRoute(), speed);
			Logger.info(LOG_TAG, "Start SIMULATION mode error:" + error.toString());
			isOk = error == NavigationManager.Error.NONE;
		}
		return isOk;
	}
		
	/**
	 * Called under the lock by onEnded and by a failed start. The guard makes end listeners fire
	 * once per session. They are notified before the flag and route are cleared, so during the
	 * callback they still see isNavigating() true and the old route.
	 */
	private void onNavigationEnded() {		
		if (navigating) {
			navigationEndListeners.notifyListeners(this, null);
			this.navigating = false;
			this.routePlan = null;
		}
	}
	
}

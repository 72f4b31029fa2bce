/*
 * Shows one delivery order passed in as JSON, draws a driving route from the device's first
 * position fix to the order's coordinates on a HERE SDK map, runs turn-by-turn guidance along it,
 * and lets the driver post a delivered or attempted status for the order. Control flows from
 * onCreate through the permission check into initialize(), which builds the views and starts the
 * map engine. The first position fix then creates the navigation manager, sets up voice and starts
 * routing. The computed route waits in m_route until the start button hands it to
 * startNavigation(). From then on the two listener fields refresh the turn panel on each position
 * update, while status changes go to the server on a background OrderStatusTask.
 */
package com.dramenia.tokeddriver.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPosition;
import com.here.android.mpa.common.OnEngineInitListener;
import com.here.android.mpa.common.PositioningManager;
import com.here.android.mpa.guidance.NavigationManager;
import com.here.android.mpa.guidance.VoiceCatalog;
import com.here.android.mpa.guidance.VoicePackage;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapFragment;
import com.here.android.mpa.mapping.MapRoute;
import com.here.android.mpa.routing.CoreRouter;
import com.here.android.mpa.routing.Maneuver;
import com.here.android.mpa.routing.Route;
import com.here.android.mpa.routing.RouteOptions;
import com.here.android.mpa.routing.RoutePlan;
import com.here.android.mpa.routing.RouteResult;
import com.here.android.mpa.routing.RouteWaypoint;
import com.here.android.mpa.routing.Router;
import com.here.android.mpa.routing.RoutingError;
import com.dramenia.tokeddriver.R;
import com.dramenia.tokeddriver.core.RPC;

import java.lang.ref.WeakReference;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderNavigationDetailActivity extends AppCompatActivity {
    /**
     * Set only on the first position fix, just before setupVoice() and createRoute() run, because
     * the voice callbacks and later guidance code use it.
     */
    private NavigationManager m_navigationManager;
    private GeoBoundingBox m_geoBoundingBox;
    /**
     * Set when route calculation finishes without error; the start button ignores taps while it is
     * null.
     */
    private Route m_route;
    private ProgressDialog progressDialog;
    /**
     * Order fields are read with opt* getters, so a missing key yields an empty string or NaN
     * instead of an exception; it becomes an empty object if the intent's JSON does not parse.
     */
    private JSONObject data;
    private Map map = null;
    private MapFragment mapFragment = null;
    private PositioningManager positionManager = null;
    /**
     * Held in a field because PositioningManager receives only a WeakReference to it; without this
     * strong reference the listener could be garbage collected and fixes would stop arriving.
     */
    private PositioningManager.OnPositionChangedListener positionListener = null;
    /**
     * True only when positioning was inactive before this activity started it, so onDestroy()
     * stops positioning only if it was started here.
     */
    private boolean positioningStartedHere = false;
    /**
     * Null until the first fix arrives; onPositionUpdated uses that null check to run the one-time
     * map and route setup exactly once.
     */
    private GeoCoordinate currentLocation = null;
    /**
     * Both permissions are checked at startup, and a denial of either closes the activity.
     */
    private static final String REQUIRED_SDK_PERMISSIONS[] = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this activity's own
     * request.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 1;

    /**
     * Collects the permissions not yet granted and asks the system for them, whose answer arrives
     * later in onRequestPermissionsResult. When nothing is missing it calls that method itself
     * with an all-granted array, so both paths reach initialize() the same way.
     */
    protected void checkPermissions()
    {
        final List<String> missingPermissions = new ArrayList<String>();
        // check all required dynamic permissions
        for (final String permission : REQUIRED_SDK_PERMISSIONS) {
            final int result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if (!missingPermissions.isEmpty()) {
            // request all missing permissions
            final String[] permissions = missingPermissions.toArray(new String[missingPermissions.size()]);
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSIONS);
        } else {
            final int[] grantResults = new int[REQUIRED_SDK_PERMISSIONS.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(REQUEST_CODE_PERMISSIONS, REQUIRED_SDK_PERMISSIONS,
                    grantResults);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS:
                // The grant loop walks every permission, and any single denial finishes the
                // activity before initialize() is reached; empty results mean the request was
                // interrupted.
                if (grantResults.length == 0) {
                    break;
                }
                // Scanning runs from the last entry backwards, so when both permissions are denied
                // the toast names the second one.
                for (int index = permissions.length - 1; index >= 0; --index) {
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        // exit the app if one permission is not granted
                        Toast.makeText(this, "Required permission '" + permissions[index]
                                + "' not granted, exiting", Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }
                }
                // all permissions were granted
                initialize();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built only after permissions are confirmed, inside initialize(), not here.
        checkPermissions();
    }

    /**
     * Posts the new status for this order in the background. With no id, which also happens when
     * the intent JSON failed to parse, it only shows the failure toast and sends nothing.
     */
    private void orderStatusUpdate(String status) {
        String orderId = data.optString("id");
        if(orderId.isEmpty()) {
            Toast.makeText(this, "Order status update failed", Toast.LENGTH_SHORT).show();
        }
        else {
            OrderStatusTask orderStatusTask = new OrderStatusTask(orderId, status);
            orderStatusTask.execute();
        }
    }

    /**
     * Runs once permissions are granted. It shows a progress dialog that the routing callback
     * later fills and dismisses, reads the order, wires the buttons, and starts the map engine,
     * whose callback carries on the setup.
     */
    private void initialize() {
        setContentView(R.layout.activity_order_navigation_detail);

        // Not cancelable by the user, so it stays up until onCalculateRouteFinished dismisses it.
        progressDialog = new ProgressDialog(this, R.style.ProgressBar);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("Calculating route...");
        progressDialog.setIndeterminate(false);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.show();

        try {
            data = new JSONObject(getIntent().getStringExtra("json"));
        } catch (JSONException e) {
            data = new JSONObject();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // With no parsed id the title reads just "Order #".
        getSupportActionBar().setTitle("Order #" + data.optString("id"));

        Button btnStartNav = (Button) findViewById(R.id.btnNavigationStart);
        btnStartNav.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // m_route stays null until routing succeeds, so taps before that do nothing.
                if (m_route != null)
                    startNavigation(m_route);
            }
        });

        Button btnStopNav = (Button) findViewById(R.id.btnNavigationEnd);
        btnStopNav.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_navigationManager.stop();
            }
        });

        // Both status buttons pass a fixed string that OrderStatusTask sends as the status field.
        Button btnAttempted = (Button) findViewById(R.id.btnMarkAttempted);
        btnAttempted.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                orderStatusUpdate("attemptedDelivery");
            }
        });

        Button btnDelivered = (Button) findViewById(R.id.btnMarkDelivered);
        btnDelivered.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                orderStatusUpdate("delivered");
            }
        });

        ((TextView) findViewById(R.id.distance)).setText(data.optString("distance") + " miles");
        ((TextView) findViewById(R.id.orderFullname)).setText(data.optString("fullname"));
        ((TextView) findViewById(R.id.shippingAddress)).setText(data.optString("address"));

        mapFragment = ((MapFragment) getFragmentManager().findFragmentById(R.id.mapfragment));
        // Engine initialisation is asynchronous, so all map and positioning work waits for this
        // callback; on an error only a log line is written.
        mapFragment.init(new OnEngineInitListener() {
            @Override
            public void onEngineInitializationCompleted(OnEngineInitListener.Error error) {
                if (error == OnEngineInitListener.Error.NONE) {
                    positionListener = new PositioningManager.OnPositionChangedListener() {
                        public void onPositionUpdated(PositioningManager.LocationMethod method, GeoPosition position, boolean isMapMatched) {
                            // Only the first fix runs the setup below; later fixes just refresh
                            // currentLocation.
                            boolean first = (currentLocation == null);
                            currentLocation = position.getCoordinate();

                            if (first) {
                                // Order matters here: currentLocation, set above, becomes the
                                // route origin, and map and m_navigationManager must exist before
                                // setupVoice() and createRoute(), whose callbacks use them.
                                map = mapFragment.getMap();
                                map.setCenter(currentLocation, Map.Animation.NONE);
                                // Zoom starts halfway between the map's limits; for example,
                                // limits of 0 and 20 give 10.
                                map.setZoomLevel((map.getMaxZoomLevel() + map.getMinZoomLevel()) / 2);

                                m_navigationManager = NavigationManager.getInstance();

                                setupVoice();
                                createRoute();
                            }
                        }

                        public void onPositionFixChanged(PositioningManager.LocationMethod method, PositioningManager.LocationStatus status) {
                            // ignore
                        }
                    };
                    // The positioning manager is obtained through getInstance(), so it may already
                    // be active before this activity starts it.
                    positionManager = PositioningManager.getInstance();
                    positionManager.addListener(new WeakReference<PositioningManager.OnPositionChangedListener>(positionListener));
                    // Positioning that the drawer beneath already runs stays its own; only what
                    // starts here is stopped at destroy.
                    positioningStartedHere = !positionManager.isActive();
                    positionManager.start(PositioningManager.LocationMethod.GPS_NETWORK);
                } else {
                    Log.e("TokedDriver", "Navigation Error: Cannot initialize Map Fragment");
                }
            }
        });
    }

    /**
     * Downloads the voice catalog and picks the first English text-to-speech package. If that
     * package is not stored locally it is downloaded first, then it becomes the guidance voice.
     * When no package matches, or a download reports an error, no voice skin is set.
     */
    private void setupVoice() {
        try {
            final VoiceCatalog voiceCatalog = VoiceCatalog.getInstance();
            voiceCatalog.downloadCatalog(new VoiceCatalog.OnDownloadDoneListener() {
                @Override
                public void onDownloadDone(VoiceCatalog.Error errorCode) {
                    if (errorCode == VoiceCatalog.Error.NONE) {
                        List<VoicePackage> voicePackages = VoiceCatalog.getInstance().getCatalogList();
                        // -1 marks that no matching package was found.
                        long english_tts = -1;
                        for (VoicePackage vPackage : voicePackages) {
                            // The MARC language code is compared case-insensitively and the
                            // package must also be TTS; the loop stops at the first match.
                            if (vPackage.getMarcCode().compareToIgnoreCase("eng") == 0 && vPackage.isTts()) {
                                english_tts = vPackage.getId();
                                break;
                            }
                        }

                        if (english_tts != -1) {
                            // Copied into a final local so the nested download callback can
                            // capture it.
                            final long voicePkgId = english_tts;
                            if (!voiceCatalog.isLocalVoiceSkin(voicePkgId)) {
                                voiceCatalog.downloadVoice(voicePkgId, new VoiceCatalog.OnDownloadDoneListener() {
                                    @Override
                                    public void onDownloadDone(VoiceCatalog.Error errorCode) {
                                        if (errorCode == VoiceCatalog.Error.NONE) {
                                            m_navigationManager.setVoiceSkin(voiceCatalog.getLocalVoiceSkin(voicePkgId));
                                        }
                                    }
                                });
                            } else {
                                m_navigationManager.setVoiceSkin(voiceCatalog.getLocalVoiceSkin(voicePkgId));
                            }
                        }
                    }
                }
            });
        } catch (AccessControlException e) {
            // Only an AccessControlException thrown while starting the catalog download lands
            // here; errors reported through the callbacks just skip the voice setup.
            Log.e("TokedDriver", "Navigation Voice Download Exception", e);
            Toast.makeText(getApplicationContext(), "Voice download failed. Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the router for a single shortest car route that avoids highways, from the current
     * position to the order's lat and lng, added as the origin and destination waypoints in that
     * order. Progress drives the dialog, and the result is stored in m_route and drawn on the map.
     */
    private void createRoute() {
        CoreRouter coreRouter = new CoreRouter();
        RoutePlan routePlan = new RoutePlan();
        RouteOptions routeOptions = new RouteOptions();
        routeOptions.setTransportMode(RouteOptions.TransportMode.CAR);
        routeOptions.setHighwaysAllowed(false);
        routeOptions.setRouteType(RouteOptions.Type.SHORTEST);
        routeOptions.setRouteCount(1);
        routePlan.setRouteOptions(routeOptions);

        /* Origin. */
        routePlan.addWaypoint(new RouteWaypoint(currentLocation));
        /* Destination. */
        routePlan.addWaypoint(new RouteWaypoint(new GeoCoordinate(data.optDouble("lat"), data.optDouble("lng"))));

        /* Trigger the route calculation,results will be called back via the listener. */
        coreRouter.calculateRoute(routePlan,
                new Router.Listener<List<RouteResult>, RoutingError>() {
                    @Override
                    public void onProgress(int percentage) {
                        // Percentages move the horizontal bar, whose maximum was set to 100 in
                        // initialize().
                        progressDialog.setProgress(percentage);
                    }

                    @Override
                    public void onCalculateRouteFinished(List<RouteResult> routeResults, RoutingError routingError) {
                        // Dismissed before the outcome is checked, so the dialog closes on success
                        // and on failure alike.
                        progressDialog.dismiss();

                        /* Calculation is done.Let's handle the result */
                        if (routingError == RoutingError.NONE) {
                            /**
                             * Render the route on the map
                             */
                            m_route = routeResults.get(0).getRoute();
                            // With the route count set to 1, only the first result is read; a null
                            // route leaves m_route null, so the start button stays inert.
                            if (m_route != null) {
                                MapRoute mapRoute = new MapRoute(m_route);
                                mapRoute.setManeuverNumberVisible(true);
                                map.addMapObject(mapRoute);
                                m_geoBoundingBox = m_route.getBoundingBox();
                                // Fits the whole route's bounding box into view.
                                map.zoomTo(m_geoBoundingBox, Map.Animation.NONE, -1.0f);
                            } else {
                                final String text = "Error:route results returned is not valid";
                                Toast.makeText(OrderNavigationDetailActivity.this, text,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            final String text = "Error:route calculation returned error code: " + routingError;
                            Toast.makeText(OrderNavigationDetailActivity.this, text,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
    
    /**
     * Binds guidance to the shared map with US imperial units, dynamic traffic avoidance and
     * daytime realistic views. It then starts guidance on the given route and registers the
     * guidance listeners.
     */
    private void startNavigation(Route route) {
        map.getPositionIndicator().setVisible(true);
        m_navigationManager.setMap(map);
        m_navigationManager.setDistanceUnit(NavigationManager.UnitSystem.IMPERIAL_US);
        m_navigationManager.setMapUpdateMode(NavigationManager.MapUpdateMode.POSITION_ANIMATION);
        m_navigationManager.setTrafficAvoidanceMode(NavigationManager.TrafficAvoidanceMode.DYNAMIC);
        m_navigationManager.setRealisticViewMode(NavigationManager.RealisticViewMode.DAY);
        // Guidance follows the device's position fixes.
        m_navigationManager.startNavigation(route);
        // The map update mode is set a second time after startNavigation(), so ROADVIEW replaces
        // the POSITION_ANIMATION set before it.
        m_navigationManager.setMapUpdateMode(NavigationManager.MapUpdateMode.ROADVIEW);
        addNavigationListeners();
    }

    /**
     * Both listeners are passed as weak references, so the two fields below are what keep them
     * reachable while the activity lives.
     */
    private void addNavigationListeners() {
        m_navigationManager
                .addNavigationManagerEventListener(new WeakReference<NavigationManager.NavigationManagerEventListener>(m_navigationManagerEventListener));

        m_navigationManager.addPositionListener(new WeakReference<NavigationManager.PositionListener>(m_positionListener));
    }

    /**
     * NavigationManager event listener
     */
    private NavigationManager.NavigationManagerEventListener m_navigationManagerEventListener = new NavigationManager.NavigationManagerEventListener() {
        @Override
        public void onCountryInfo(String country, String region) { }

        @Override
        public void onRunningStateChanged() {
            // Switches between two layouts. While guidance runs, the screen stays on, the toolbar
            // and order panels are hidden, the turn and stat panels show, and the map is tilted to
            // 70 and zoomed to 18 in a car scheme. Any other state restores the order view, a flat
            // map and the halfway zoom.
            if(m_navigationManager.getRunningState() == NavigationManager.NavigationState.RUNNING) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                getSupportActionBar().hide();
                findViewById(R.id.layoutHeader).setVisibility(View.GONE);
                findViewById(R.id.layoutDetail).setVisibility(View.GONE);
                findViewById(R.id.layoutTurn).setVisibility(View.VISIBLE);
                findViewById(R.id.layoutStat).setVisibility(View.VISIBLE);
                findViewById(R.id.layoutActions).setVisibility(View.GONE);
                map.setTilt(70, Map.Animation.LINEAR);
                map.setMapScheme("carnav.day");
                map.setZoomLevel(18);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                getSupportActionBar().show();
                findViewById(R.id.layoutHeader).setVisibility(View.VISIBLE);
                findViewById(R.id.layoutDetail).setVisibility(View.VISIBLE);
                findViewById(R.id.layoutTurn).setVisibility(View.GONE);
                findViewById(R.id.layoutStat).setVisibility(View.GONE);
                findViewById(R.id.layoutActions).setVisibility(View.VISIBLE);
                map.setTilt(0, Map.Animation.LINEAR);
                map.setMapScheme("normal.day");
                map.setZoomLevel((map.getMaxZoomLevel() + map.getMinZoomLevel()) / 2);
            }
        }

        @Override
        public void onEnded(NavigationManager.NavigationMode mode) { }

        @Override
        public void onMapUpdateModeChanged(NavigationManager.MapUpdateMode mapUpdateMode) { }

        @Override
        public void onRouteUpdated(Route route) {
            Toast.makeText(OrderNavigationDetailActivity.this, "Route updated", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNavigationModeChanged() { }
    };

    /**
     * NavigationManager position listener
     */
    private NavigationManager.PositionListener m_positionListener = new NavigationManager.PositionListener() {
        @Override
        public void onPositionUpdated(GeoPosition loc) {
            /** Current maneuver information */
            Maneuver maneuver = m_navigationManager.getNextManeuver();
            // Refreshes every guidance field on each position update; nothing changes while no
            // next maneuver is known.
            if (maneuver != null) {
                if (maneuver.getAction() == Maneuver.Action.END) {
                    // Final maneuver, we are approaching the destination
                }

                ImageView iconTurn = (ImageView) findViewById(R.id.iconTurn);
                // The arrow is drawn around the bitmap centre (128,128) at angle + 90 degrees. For
                // an angle of 0 the heading is 90 degrees, with cos 0 and sin 1, so, because y
                // grows downward, the tip lies straight below the centre at (128, 231.68).
                double heading = Math.toRadians((maneuver.getAngle() + 90) % 360);
                float headingCos = (float) Math.cos(heading);
                float headingSin = (float) Math.sin(heading);
                // The two barbs sit 15 degrees on either side of the heading, at the same radius
                // as the base of the arrowhead.
                double barbA = Math.toRadians((maneuver.getAngle() + 90 + 15) % 360);
                float barbACos = (float) Math.cos(barbA);
                float barbASin = (float) Math.sin(barbA);
                double barbB = Math.toRadians((maneuver.getAngle() + 90 - 15) % 360);
                float barbBCos = (float) Math.cos(barbB);
                float barbBSin = (float) Math.sin(barbB);
                Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, getTheme()));
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(Color.WHITE);
                // The stroke is 8% of the 256-pixel side, about 20.5 pixels wide.
                paint.setStrokeWidth(256 * 0.08f);
                paint.setStyle(Paint.Style.STROKE);
                Path path = new Path();
                // A radius of 0.28 × 256 = 71.68 px marks the base of the head and 0.405 × 256 =
                // 103.68 px its tip. The path closes the head, returns to the centre and ends with
                // a stem down to y = 231.68.
                path.moveTo(128 + 256 * 0.28f * headingCos, 128 + 256 * 0.28f * headingSin);
                path.lineTo(128 + 256 * 0.28f * barbACos, 128 + 256 * 0.28f * barbASin);
                path.lineTo(128 + 256 * 0.405f * headingCos, 128 + 256 * 0.405f * headingSin);
                path.lineTo(128 + 256 * 0.28f * barbBCos, 128 + 256 * 0.28f * barbBSin);
                path.lineTo(128 + 256 * 0.28f * headingCos, 128 + 256 * 0.28f * headingSin);
                path.lineTo(128, 128);
                path.lineTo(128, 256 * 0.905f);
                canvas.drawPath(path, paint);
                iconTurn.setImageBitmap(bitmap);

                String text = "";
                String preposition = "";
                // Each turn type maps to a label and a preposition that joins it to the road.
                // UNDEFINED and unlisted types get no preposition, so no road name is appended to
                // them.
                switch (maneuver.getTurn()) {
                    case UNDEFINED: text = "Undefined"; break;
                    case NO_TURN: text = "Continue"; preposition = "on"; break;
                    case KEEP_MIDDLE: text= "Keep Middle"; preposition = "on"; break;
                    case KEEP_RIGHT: text = "Keep Right"; preposition = "on"; break;
                    case LIGHT_RIGHT: text = "Turn Light Right"; preposition = "onto"; break;
                    case QUITE_RIGHT: text = "Turn Quite Right"; preposition = "onto"; break;
                    case HEAVY_RIGHT: text = "Turn Heavy Right"; preposition = "onto"; break;
                    case KEEP_LEFT: text = "Keep Left"; preposition = "on"; break;
                    case LIGHT_LEFT: text = "Turn Light Left"; preposition = "onto"; break;
                    case QUITE_LEFT: text = "Turn Quite Left"; preposition = "onto"; break;
                    case HEAVY_LEFT: text = "Turn Heavy Left"; preposition = "onto"; break;
                    case RETURN: text = "Return"; preposition = "to"; break;
                    case ROUNDABOUT_1: text = "Take 1st roundabout exit"; preposition = "onto"; break;
                    case ROUNDABOUT_2: text = "Take 2nd roundabout exit"; preposition = "onto"; break;
                    case ROUNDABOUT_3: text = "Take 3rd roundabout exit"; preposition = "onto"; break;
                    case ROUNDABOUT_4: text = "Take 4th roundabout exit"; preposition = "onto"; break;
                    case ROUNDABOUT_5: text = "Take 5th roundabout exit"; preposition = "onto"; break;
                    case ROUNDABOUT_6: text = "Take 6th roundabout exit"; preposition = "onto"; break;
                    case ROUNDABOUT_7: text = "Take 7th roundabout exit"; preposition = "onto"; break;
                    case ROUNDABOUT_8: text = "Take 8th roundabout exit"; preposition = "onto"; break;
                    case ROUNDABOUT_9: text = "Take 9th roundabout exit"; preposition = "onto"; break;
                    case ROUNDABOUT_10: text = "Take 10th roundabout exit"; preposition = "onto"; break;
                    case ROUNDABOUT_11: text = "Take 11th roundabout exit"; preposition = "onto"; break;
                    case ROUNDABOUT_12: text = "Take 12th roundabout exit"; preposition = "onto"; break;
                    default: text = "Unknown"; break;
                }

                // Number and name are joined with " - " only when both are non-empty. For example,
                // "A1" and "High Road" give "A1 - High Road", and with NO_TURN the label becomes
                // "Continue on A1 - High Road".
                String roadName = maneuver.getNextRoadNumber();
                if (!roadName.isEmpty() && !maneuver.getNextRoadName().isEmpty())
                    roadName += " - ";
                roadName += maneuver.getNextRoadName();

                if (!roadName.isEmpty() && !preposition.isEmpty())
                    text += " " + preposition + " " + roadName;

                ((TextView) findViewById(R.id.textTurn)).setText(text);

                // getNextManeuverDistance() is converted from meters to feet
                double distance = m_navigationManager.getNextManeuverDistance() * 3.28084;

                String distanceText = "n/a";
                // Integer.MAX_VALUE in meters means no distance is known.
                if (m_navigationManager.getNextManeuverDistance() != Integer.MAX_VALUE) {
                    // Above 1000 feet the display switches to miles. For example, 250 m is 820.2
                    // ft and shows "820ft", while 400 m is 1312.3 ft and shows "0.2mi".
                    if (distance > 1000)
                        distanceText = String.format("%.1fmi", distance / 5280);
                    else
                        distanceText = String.format("%.0fft", distance);
                }

                ((TextView) findViewById(R.id.textDistance)).setText(distanceText);

                // The arrival clock time follows the device's 12- or 24-hour time setting.
                Date eta = m_navigationManager.getEta(true, Route.TrafficPenaltyMode.OPTIMAL);
                ((TextView) findViewById(R.id.textArrivalTime)).setText(DateFormat.getTimeFormat(OrderNavigationDetailActivity.this).format(eta));

                // Minutes left are truncated by integer division. Up to 60 they show as MIN, and
                // above that as hours with one decimal, so 90 minutes shows 1.5 HRS. The
                // destination distance below converts metres to miles, so 1609 m shows 1.0.
                long minutes = (eta.getTime() - new Date().getTime()) / 1000 / 60;
                if (minutes <= 60) {
                    ((TextView) findViewById(R.id.textArrivalMinutes)).setText(String.valueOf(minutes));
                    ((TextView) findViewById(R.id.textArrivalMinutesUnit)).setText("MIN");
                } else {
                    ((TextView) findViewById(R.id.textArrivalMinutes)).setText(String.format("%.1f", minutes / 60.0));
                    ((TextView) findViewById(R.id.textArrivalMinutesUnit)).setText("HRS");
                }

                ((TextView) findViewById(R.id.textArrivalDistance)).setText(String.format("%.1f", m_navigationManager.getDestinationDistance() * 0.000621371));
            }
        }
    };

    /**
     * Stops guidance and detaches the fix listener. Positioning itself is stopped only when this
     * activity started it, before the framework tears the activity down.
     */
    @Override
    public void onDestroy() {
        if (m_navigationManager != null) {
            m_navigationManager.stop();
        }
        if (positionManager != null && positionListener != null) {
            positionManager.removeListener(positionListener);
            if (positioningStartedHere) {
                positionManager.stop();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Slides in from the right on resume; onPause uses the reverse pair of animations.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Sends one status change to the server off the main thread and reports the outcome in a
     * toast.
     */
    public class OrderStatusTask extends AsyncTask<Void, Void, Boolean> {
        private final String mOrderId;
        private final String mOrderStatus;
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on
         * the main thread.
         */
        private JSONObject mResult;

        OrderStatusTask(String orderId, String orderStatus) {
            mOrderId = orderId;
            mOrderStatus = orderStatus;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            java.util.Map<String, String> postData = new HashMap<>();
            postData.put("id", mOrderId);
            postData.put("status", mOrderStatus);

            // A null result from the RPC call counts as failure.
            mResult = RPC.jsonPost("orderStatus", postData);

            if (mResult == null) {
                return false;
            }
            else {
                // An authentication failure sends the driver to the login screen in a fresh task
                // that clears the existing back stack. The result is still judged by its message
                // below.
                if (mResult.optString("error").equals("Authentication failed")) {
                    Intent mainIntent = new Intent(OrderNavigationDetailActivity.this, LoginActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    OrderNavigationDetailActivity.this.startActivity(mainIntent);
                }

                // Success means the response carries a non-empty message, which onPostExecute then
                // shows.
                return !mResult.optString("message").isEmpty();
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (!success) {
                Toast.makeText(OrderNavigationDetailActivity.this, "Order status update failed", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(OrderNavigationDetailActivity.this, mResult.optString("message"), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled() { }
    }
}

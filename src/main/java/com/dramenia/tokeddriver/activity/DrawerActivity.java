/*
 * Hosts a navigation drawer that swaps among an order list, a profile and a settings fragment, but
 * only after the location and storage permissions are all granted; a denial shows a toast and
 * finishes the activity. Once they are granted, initialize builds the layout and the drawer
 * header, then starts the HERE map engine, whose positioning manager feeds currentLocation. The
 * first fix after currentLocation is null loads the order list, so the frame stays empty until
 * then unless the driver picks a drawer item. Drawer taps and back presses set the static
 * navItemIndex and CURRENT_TAG pair, and loadCurrentFragment reads both to pick the title, the
 * checked menu item and the fragment.
 */
package com.dramenia.tokeddriver.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.iid.FirebaseInstanceId;
import com.here.android.mpa.common.ApplicationContext;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPosition;
import com.here.android.mpa.common.MapEngine;
import com.here.android.mpa.common.OnEngineInitListener;
import com.here.android.mpa.common.PositioningManager;
import com.dramenia.tokeddriver.R;
import com.dramenia.tokeddriver.core.CircleTransform;
import com.dramenia.tokeddriver.core.TokedApp;
import com.dramenia.tokeddriver.fragment.OrderListFragment;
import com.dramenia.tokeddriver.fragment.ProfileFragment;
import com.dramenia.tokeddriver.fragment.SettingsFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class DrawerActivity extends AppCompatActivity {
    /**
     * Fragment tags, each stored in CURRENT_TAG with its matching NavIndexes value and used to
     * find an existing fragment before replacing it.
     */
    private static final String TAG_ORDER_LIST = "home";
    private static final String TAG_PROFILE = "profile";
    private static final String TAG_SETTINGS = "settings";
    /**
     * Both must be granted before the layout is set at all.
     */
    private static final String[] REQUIRED_SDK_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Static, so one positioning manager and one listener are shared by every instance of this
     * activity; onDestroy clears the listener and stops positioning, so the next instance adds its
     * own and starts it again.
     */
    private static PositioningManager positionManager = null;
    private static PositioningManager.OnPositionChangedListener positionListener = null;

    /**
     * Null until the first position fix, and null again after onDestroy.
     */
    public static GeoCoordinate currentLocation = null;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private Handler mHandler;
    /**
     * Indexed by NavIndexes ordinal, so the string array must list its titles in enum order: order
     * list, profile, settings.
     */
    private String[] activityTitles;
    /**
     * Static like navItemIndex, so the last selection carries over to a new instance; every place
     * that sets one also sets the other, so the tag always names the fragment the index builds.
     */
    public static String CURRENT_TAG = TAG_ORDER_LIST;
    public static NavIndexes navItemIndex = NavIndexes.ORDER_LIST;
    private Toolbar toolbar;
    private static final int REQUEST_CODE_PERMISSIONS = 1;

    /**
     * The ordinal doubles as the drawer menu position and as the index into activityTitles.
     */
    private enum NavIndexes {
        ORDER_LIST,
        PROFILE,
        SETTINGS
    }

    // Great-circle distance in miles from the current location (spherical law of cosines)
    public double distanceFromSelf(double lat2, double lon2) {
        // Throws NullPointerException if called before the first fix, because currentLocation is
        // still null then.
        double lat1 = currentLocation.getLatitude();
        double lon1 = currentLocation.getLongitude();
        double theta = lon1 - lon2;
        double dist = (Math.sin(Math.toRadians(lat2)) * Math.sin(Math.toRadians(lat1))) + (Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(theta)));
        // 3963 is the earth radius in miles, so the result is in miles. Rounding can push dist for
        // the same point just past 1, where acos has no value, so it is capped there.
        return 3963.0d * Math.acos(Math.min(dist, 1.0d));
    }

    protected void checkPermissions() {
        // Only the permissions not yet granted are requested, and the system's answer arrives in
        // onRequestPermissionsResult.
        List<String> missingPermissions = new ArrayList<>();
        for (String permission : REQUIRED_SDK_PERMISSIONS) {
            int result = ContextCompat.checkSelfPermission(this, permission);
            // Any result other than PERMISSION_GRANTED counts as missing.
            if (result != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if (!missingPermissions.isEmpty()) {
            String[] permissions = missingPermissions.toArray(new String[missingPermissions.size()]);
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSIONS);
            return;
        }
        // Everything is already granted, so an all-granted result is passed straight to
        // onRequestPermissionsResult, and initialize runs through the same path as after a real
        // request.
        int[] grantResults = new int[REQUIRED_SDK_PERMISSIONS.length];
        Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
        onRequestPermissionsResult(REQUEST_CODE_PERMISSIONS, REQUIRED_SDK_PERMISSIONS, grantResults);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS:
                // A single non-granted entry ends the activity. initialize is reached only when
                // every result is granted; empty results mean the request was interrupted.
                if (grantResults.length == 0) {
                    return;
                }
                // Walks backward, so when several are denied the toast names the one latest in the
                // array; indexes both arrays and so relies on them having equal length.
                for (int index = permissions.length - 1; index >= 0; index--) {
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "Required permission '" + permissions[index] + "' not granted, exiting", Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }
                }
                initialize();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No content view is set here; initialize sets it only after the permissions are
        // confirmed, so a denied activity finishes without building any views.
        checkPermissions();
    }

    /**
     * Order matters: the content view must come before any findViewById, navigationView before
     * updateNavHeader and setUpNavigationView, and mHandler before any loadCurrentFragment call
     * that a position fix or a drawer tap can trigger.
     */
    private void initialize() {
        setContentView(R.layout.activity_drawer);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        // Created on the main thread, where onCreate and the permission callback run, so posted
        // fragment transactions run on the main looper.
        this.mHandler = new Handler();
        this.drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.navigationView = (NavigationView) findViewById(R.id.nav_view);
        this.activityTitles = getResources().getStringArray(R.array.nav_item_activity_titles);
        updateNavHeader();
        setUpNavigationView();
        MapEngine mapEngine = MapEngine.getInstance();
        ApplicationContext appContext = new ApplicationContext(this);
        // Initialization completes asynchronously, and positioning starts only in this callback,
        // only when error is NONE.
        mapEngine.init(appContext, new OnEngineInitListener() {
            @Override
            public void onEngineInitializationCompleted(OnEngineInitListener.Error error) {
                if (error == OnEngineInitListener.Error.NONE) {
                    // Reuses the static manager; the listener is added once per instance, since
                    // onDestroy clears it.
                    if (DrawerActivity.positionManager == null) {
                        DrawerActivity.positionManager = PositioningManager.getInstance();
                    }
                    if (DrawerActivity.positionListener == null) {
                        DrawerActivity.positionListener = new PositioningManager.OnPositionChangedListener() {
                            @Override
                            public void onPositionUpdated(PositioningManager.LocationMethod method, GeoPosition position, boolean isMapMatched) {
                                // Only the first fix after currentLocation was null resets the
                                // selection to the order list and loads it, overriding any drawer
                                // choice made earlier; later fixes just refresh currentLocation.
                                boolean isFirst = DrawerActivity.currentLocation == null;
                                DrawerActivity.currentLocation = position.getCoordinate();
                                if (isFirst) {
                                    DrawerActivity.navItemIndex = NavIndexes.ORDER_LIST;
                                    DrawerActivity.CURRENT_TAG = DrawerActivity.TAG_ORDER_LIST;
                                    DrawerActivity.this.loadCurrentFragment();
                                }
                            }

                            @Override
                            public void onPositionFixChanged(PositioningManager.LocationMethod method, PositioningManager.LocationStatus status) {
                            }
                        };
                        // The manager gets only a WeakReference, so the static positionListener
                        // field is what keeps the listener from being garbage-collected.
                        DrawerActivity.positionManager.addListener(new WeakReference<>(DrawerActivity.positionListener));
                    }
                    // Runs on every successful engine init, including when the listener was
                    // already registered.
                    DrawerActivity.positionManager.start(PositioningManager.LocationMethod.GPS_NETWORK);
                    return;
                }
                // On failure no positioning starts, so the order list is never loaded by a fix and
                // currentLocation stays null.
                Toast.makeText(DrawerActivity.this.getApplicationContext(), "Map Engine initialization failed. Error: " + error, Toast.LENGTH_LONG).show();
            }
        });
        // The Firebase instance ID token goes to TokedApp right after engine init is started,
        // without waiting for that init to finish.
        String token = FirebaseInstanceId.getInstance().getToken();
        TokedApp.get().fbiidToken(token);
    }

    public void updateNavHeader() {
        View navHeader = this.navigationView.getHeaderView(0);
        // optString returns an empty string for a missing key, so a profile without names shows a
        // single space, and one without an email shows nothing.
        JSONObject person = TokedApp.get().driverProfile();
        ((TextView) navHeader.findViewById(R.id.fullname)).setText(person.optString("firstname") + " " + person.optString("lastname"));
        ((TextView) navHeader.findViewById(R.id.email)).setText(person.optString("email"));
        // An empty avatar value loads the bundled avatar_missing drawable instead of a URL.
        DrawableTypeRequest img = !person.optString("avatar").isEmpty() ? Glide.with(this).load(person.optString("avatar")) : Glide.with(this).load(R.drawable.avatar_missing);
        // A quarter-size thumbnail shows first, and the disk cache is off, so every header update
        // loads the avatar again; the image passes through CircleTransform before display.
        img.crossFade().thumbnail(0.25f).bitmapTransform(new CircleTransform(this)).diskCacheStrategy(DiskCacheStrategy.NONE).into((ImageView) navHeader.findViewById(R.id.avatar));
    }

    private void loadCurrentFragment() {
        // The checked menu item and the title are updated even when the fragment is already on
        // screen.
        selectNavMenu();
        setToolbarTitle();
        // A fragment already tagged CURRENT_TAG means the selection is showing, so no replace is
        // done and only the drawer closes.
        if (getSupportFragmentManager().findFragmentByTag(CURRENT_TAG) != null) {
            this.drawer.closeDrawers();
            return;
        }
        // Posting lets the drawer start closing before the swap runs; commitAllowingStateLoss lets
        // the commit go ahead even after the activity state has been saved.
        Runnable mPendingRunnable = new Runnable() {
            @Override
            public void run() {
                Fragment fragment = DrawerActivity.this.getCurrentFragment();
                FragmentTransaction fragmentTransaction = DrawerActivity.this.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                // The tag set here is what the findFragmentByTag check at the top of this method
                // finds next time.
                fragmentTransaction.replace(R.id.frame, fragment, DrawerActivity.CURRENT_TAG);
                fragmentTransaction.commitAllowingStateLoss();
            }
        };
        this.mHandler.post(mPendingRunnable);
        this.drawer.closeDrawers();
        invalidateOptionsMenu();
    }

    private Fragment getCurrentFragment() {
        // Builds a new instance on every call; ORDER_LIST is handled by the default branch.
        switch (navItemIndex) {
            case PROFILE:
                return new ProfileFragment();
            case SETTINGS:
                return new SettingsFragment();
            default:
                return new OrderListFragment();
        }
    }

    private void setToolbarTitle() {
        getSupportActionBar().setTitle(this.activityTitles[navItemIndex.ordinal()]);
    }

    private void selectNavMenu() {
        // The item position comes from the ordinal, so the drawer menu must list its items in enum
        // order.
        this.navigationView.getMenu().getItem(navItemIndex.ordinal()).setChecked(true);
    }

    private void setUpNavigationView() {
        this.navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Any id other than nav_profile or nav_settings selects the order list.
                switch (menuItem.getItemId()) {
                    case R.id.nav_profile:
                        DrawerActivity.navItemIndex = NavIndexes.PROFILE;
                        DrawerActivity.CURRENT_TAG = DrawerActivity.TAG_PROFILE;
                        break;
                    case R.id.nav_settings:
                        DrawerActivity.navItemIndex = NavIndexes.SETTINGS;
                        DrawerActivity.CURRENT_TAG = DrawerActivity.TAG_SETTINGS;
                        break;
                    default:
                        DrawerActivity.navItemIndex = NavIndexes.ORDER_LIST;
                        DrawerActivity.CURRENT_TAG = DrawerActivity.TAG_ORDER_LIST;
                        break;
                }
                menuItem.setChecked(true);
                DrawerActivity.this.loadCurrentFragment();
                return true;
            }
        });
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, this.drawer, this.toolbar, R.string.openDrawer, R.string.closeDrawer) {
        };
        this.drawer.addDrawerListener(actionBarDrawerToggle);
        // Brings the toolbar's drawer indicator into step with the drawer's current open or closed
        // state.
        actionBarDrawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then returns to the order list from any other section,
        // and leaves the activity only from the order list.
        if (this.drawer.isDrawerOpen(GravityCompat.START)) {
            this.drawer.closeDrawers();
        } else if (navItemIndex != NavIndexes.ORDER_LIST) {
            navItemIndex = NavIndexes.ORDER_LIST;
            CURRENT_TAG = TAG_ORDER_LIST;
            loadCurrentFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Both fields are static and may still be null if engine init failed or never finished.
        // Clearing the listener and the fix lets the next instance load the order list on its
        // first fix.
        if (positionManager != null && positionListener != null) {
            positionManager.removeListener(positionListener);
            positionManager.stop();
            positionListener = null;
            currentLocation = null;
        }
        super.onDestroy();
    }
}

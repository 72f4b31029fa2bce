/*
 * Drives the app end to end through Robolectric, with every request going to a DriverService
 * started once for the whole class. Each test builds its activities through open(), which records
 * the controller so that tearDown can run their lifecycles to the end, newest first. Started
 * intents are not launched by Robolectric, so started() takes them from the application's queue
 * and the test opens the matching activity itself. Network replies arrive off the main thread, so
 * results are polled with await(), which also advances the main looper's clock. Location fixes are
 * injected through the shadow LocationManager once positioning has been started.
 */
package com.dramenia.tokeddriver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dramenia.driverservice.DriverService;
import com.dramenia.tokeddriver.activity.AddressEditActivity;
import com.dramenia.tokeddriver.activity.DrawerActivity;
import com.dramenia.tokeddriver.activity.LoginActivity;
import com.dramenia.tokeddriver.activity.OrderDetailActivity;
import com.dramenia.tokeddriver.activity.OrderNavigationDetailActivity;
import com.dramenia.tokeddriver.core.RPC;
import com.dramenia.tokeddriver.core.TokedApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.here.android.mpa.common.PositioningManager;
import com.here.android.mpa.guidance.NavigationManager;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapFragment;
import com.here.android.mpa.mapping.MapRoute;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's jobs from the launcher on, against the driver-service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * E-mail of the account most tests log in with, password anna123; the profile test uses it as
     * an address another driver already holds.
     */
    private static final String ANNA = "anna.weber@example.com";
    /**
     * Static, so the service starts on the first setUp and the same instance answers every later
     * test in the class.
     */
    private static DriverService service;
    /**
     * Every controller that open() built, in opening order, so tearDown can close them newest
     * first.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        if (service == null) {
            service = DriverService.start(0);
        }
        // Resets the API base before each test, since one test points it at a path with no reply
        // for a while.
        System.setProperty("toked.api", service.getUrl() + "/api/driver/");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Ends what a test opened, as the system would (DrawerActivity keeps static state).
        for (int i = controllers.size() - 1; i >= 0; i--) {
            // close() skips activities already destroyed, so an activity a test closed itself is
            // not taken through its lifecycle twice.
            close(controllers.get(i).get());
        }
    }

    // ---- helpers

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views exist when this returns.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        controllers.add(controller);
        return controller.setup().get();
    }

    /**
     * Every controller whose activity is this one and not yet destroyed is paused, stopped and
     * destroyed; if that sequence throws, destroy alone is tried so the activity still ends.
     */
    private void close(Activity activity) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == activity && !activity.isDestroyed()) {
                try {
                    c.pause().stop().destroy();
                } catch (RuntimeException e) {
                    c.destroy();
                }
            }
        }
        // Runs work the lifecycle calls posted to the main looper, so later assertions see its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * At most 500 rounds of 20 ms looper time plus 10 ms real sleep, so about 10 s of simulated
     * time and 5 s of wall time before the test fails.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // Frames (layout, animations) need the clock to move on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("Timed out: " + what);
    }

    /** The next started activity of that class (others started before it are passed over). */
    private Intent started(Class<?> cls) throws InterruptedException {
        // A one-slot array because the lambda may only capture effectively final locals.
        final Intent[] found = new Intent[1];
        await(cls.getSimpleName() + " started", () -> {
            // Each poll drains the started-activity queue until a match; intents for other classes
            // are consumed and lost to later calls.
            for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(View root, int id) {
        // The cast needs a TextView or subclass such as EditText at that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Fills both fields and clicks; nothing waits for the reply, so callers wait on its effects.
     */
    private static void signIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in).performClick();
    }

    /** Logs in through the launcher's form; returns the intent it starts DrawerActivity with. */
    private Intent logIn(String email, String password) throws InterruptedException {
        // A null intent opens the screen as the launcher would.
        signIn(open(LoginActivity.class, null), email, password);
        return started(DrawerActivity.class);
    }

    /** Gives the device a location fix (after the pending engine and positioning starts). */
    private void fix(double lat, double lng) {
        // Idling first lets pending positioning starts register their listeners before the fix is
        // sent; the second idle runs the callbacks it posts.
        shadowOf(Looper.getMainLooper()).idle();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in, opens the drawer with its permissions granted and gives it the first fix. */
    private DrawerActivity drawer(String email, String password) throws Exception {
        // Granting before opening keeps the drawer from asking for permissions and finishing on
        // the missing answer.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE);
        DrawerActivity drawer = open(DrawerActivity.class, logIn(email, password));
        fix(52.5200, 13.4050);
        // The tag "home" is the order list fragment, present only once the drawer has its profile
        // and fix.
        await("order list", () -> fragment(drawer, "home") != null);
        return drawer;
    }

    /** Logs in on the log-in screen that the intent opens, once its form shows; the new drawer gets a fix. */
    private DrawerActivity logInAgain(Intent login) throws Exception {
        // The form shows only once the screen has found the token unusable; a click before that
        // would race its own checks.
        LoginActivity again = open(LoginActivity.class, login);
        await("log-in form", () -> again.findViewById(R.id.form).getVisibility() == View.VISIBLE);
        signIn(again, ANNA, "anna123");
        // The drawer started by this log-in, not an earlier one, since started() has already
        // consumed the older intents.
        DrawerActivity next = open(DrawerActivity.class, started(DrawerActivity.class));
        fix(52.5210, 13.4100);
        await("order list after new log-in", () -> fragment(next, "home") != null);
        return next;
    }

    /**
     * Null until a fragment with that tag has been added.
     */
    private static Fragment fragment(DrawerActivity drawer, String tag) {
        return drawer.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * performIdentifierAction runs the navigation listener as a tap on the item would; the wait
     * also needs the fragment's view, which exists only after its commit.
     */
    private static Fragment select(DrawerActivity drawer, int itemId, String tag) throws InterruptedException {
        ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        await(tag, () -> fragment(drawer, tag) != null && fragment(drawer, tag).getView() != null);
        return fragment(drawer, tag);
    }

    private static ListView orders(DrawerActivity drawer) throws InterruptedException {
        ListView list = (ListView) drawer.findViewById(R.id.listview);
        // The adapter may be set with no rows before the reply arrives, so both conditions are
        // checked.
        await("order rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    // ---- log in

    @Test
    public void logInShowsServerErrorOrStartsDrawer() throws Exception {
        // Launcher start with no stored token shows the form.
        LoginActivity login = open(LoginActivity.class, null);
        EditText password = (EditText) login.findViewById(R.id.password);
        assertEquals(View.VISIBLE, login.findViewById(R.id.form).getVisibility());
        signIn(login, ANNA, "wrong");
        await("login error", () -> password.getError() != null);
        assertEquals("Wrong e-mail or password", password.getError().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.form).getVisibility());
        // A failed log-in leaves the token empty.
        assertEquals("", TokedApp.get().authToken());

        signIn(login, ANNA, "anna123");
        started(DrawerActivity.class);
        // The log-in screen finishes once it has started the drawer.
        assertTrue(login.isFinishing());
        assertFalse(TokedApp.get().authToken().isEmpty());
        assertEquals("Weber", TokedApp.get().driverProfile().optString("lastname"));

        // A stored token skips the form and loads the profile again
        TokedApp.get().driverProfile(null);
        // Only the profile was cleared, so the stored token lets this screen start the drawer with
        // no form and fetch the profile again.
        LoginActivity again = open(LoginActivity.class, null);
        assertEquals(View.GONE, again.findViewById(R.id.form).getVisibility());
        started(DrawerActivity.class);
        assertEquals(ANNA, TokedApp.get().driverProfile().optString("email"));

        // A token the server no longer knows brings the form back with its error
        TokedApp.get().authToken("stale");
        // With an unknown token the screen must bring the form back and put the server's error on
        // the password field.
        LoginActivity stale = open(LoginActivity.class, null);
        EditText stalePassword = (EditText) stale.findViewById(R.id.password);
        await("stale token error", () -> stalePassword.getError() != null);
        assertEquals("Authentication failed", stalePassword.getError().toString());
        assertEquals(View.VISIBLE, stale.findViewById(R.id.form).getVisibility());
    }

    // ---- drawer

    @Test
    public void drawerNeedsPermissionsThenSwitchesScreens() throws Exception {
        // Opened without granted permissions, so it asks for them.
        DrawerActivity denied = open(DrawerActivity.class, null);
        ShadowActivity.PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(ACCESS_FINE_LOCATION));
        int[] results = new int[request.requestedPermissions.length];
        // -1 is PackageManager.PERMISSION_DENIED for every requested permission.
        Arrays.fill(results, -1);
        denied.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertTrue(denied.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("not granted, exiting"));

        // This denied drawer stays in controllers and is closed by tearDown.
        DrawerActivity drawer = drawer(ANNA, "anna123");
        // The drawer starts positioning once it has its permissions.
        assertTrue(PositioningManager.getInstance().isActive());
        View header = ((NavigationView) drawer.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Anna Weber", text(header, R.id.fullname));
        assertEquals(ANNA, text(header, R.id.email));
        ImageView avatar = (ImageView) header.findViewById(R.id.avatar);
        await("avatar", () -> avatar.getDrawable() != null);
        assertEquals("Orders", drawer.getSupportActionBar().getTitle());

        select(drawer, R.id.nav_profile, "profile");
        assertEquals("Profile", drawer.getSupportActionBar().getTitle());
        select(drawer, R.id.nav_settings, "settings");
        assertEquals("Settings", drawer.getSupportActionBar().getTitle());
        // Index 2 of the menu is the item checked after selecting settings.
        assertTrue(((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().getItem(2).isChecked());
        // Back from a secondary screen returns to the order list rather than closing the drawer.
        drawer.onBackPressed();
        await("back to orders", () -> fragment(drawer, "home") != null);
        assertEquals("Orders", drawer.getSupportActionBar().getTitle());
        assertFalse(drawer.isFinishing());
    }

    // ---- order list

    @Test
    public void orderListRowsAndAuthFailure() throws Exception {
        // The server returns 4 orders for this account; row 0 is order 1001.
        DrawerActivity drawer = drawer(ANNA, "anna123");
        ListView list = orders(drawer);
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Lena Hoffmann", text(row, R.id.orderFullname));
        float[] metres = new float[1];
        // Distance from the drawer's first fix to order 1001's coordinates; the row shows it in
        // miles at 1609.344 m each, matched within 0.01 mile.
        Location.distanceBetween(52.5200, 13.4050, 52.5185, 13.4240, metres);
        String miles = text(row, R.id.addressDistance);
        assertTrue(miles, miles.endsWith(" miles"));
        assertEquals(metres[0] / 1609.344, Double.parseDouble(miles.replace(" miles", "")), 0.01);
        assertTrue(text(row, R.id.orderId).startsWith("#1001 "));
        // The row shows the order date formatted, without the raw timestamp's "T" time part.
        assertFalse(text(row, R.id.orderId).contains("T09:15"));
        assertEquals("Karl-Marx-Allee 30, 10178 Berlin", text(row, R.id.shippingAddress));
        assertEquals("new", text(row, R.id.orderStatus));

        // A swipe refresh loads the rows again, with what changed on the server meanwhile
        java.util.Map<String, String> status = new java.util.HashMap<>();
        // Changes order 1003, row index 2, on the server behind the app's back.
        status.put("id", "1003");
        status.put("status", "delivered");
        RPC.jsonPost("orderStatus", status);
        // SwipeRefreshLayout has no public getter for its listener, so reflection reads the
        // private field to run the app's refresh as a swipe would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(drawer.findViewById(R.id.listviewrefresh));
        refresh.onRefresh();
        await("refreshed row", () -> "delivered".equals(text(list.getAdapter().getView(2, null, list), R.id.orderStatus)));

        // A refresh that fails (no reply) keeps the rows and says so
        System.setProperty("toked.api", service.getUrl() + "/none/");
        // The API base now points at a path with no reply.
        refresh.onRefresh();
        await("failed refresh", () -> "Order list update failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, list.getAdapter().getCount());
        // Restored before the next step, which needs the server again.
        System.setProperty("toked.api", service.getUrl() + "/api/driver/");

        // "Authentication failed" leads to the log-in screen in place of the drawer; a new log-in shows the rows
        TokedApp.get().authToken("stale");
        // Leaving the order list and coming back makes it load again, which is when the stale
        // token is sent.
        select(drawer, R.id.nav_settings, "settings");
        select(drawer, R.id.nav_orders, "home");
        Intent login = started(LoginActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TASK the system would end the drawer, so the test closes it
        // itself.
        if ((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            close(drawer); // as the host clears the task
        }
        assertEquals(4, orders(logInAgain(login)).getAdapter().getCount());
    }

    // ---- order detail and navigation

    private OrderDetailActivity detail(DrawerActivity drawer, int position) throws Exception {
        // Waits for rows before asking the adapter for a view.
        ListView list = orders(drawer);
        // performClick runs the row view's own click listener; the ListView's item-click listener
        // is not involved.
        list.getAdapter().getView(position, null, list).performClick();
        return open(OrderDetailActivity.class, started(OrderDetailActivity.class));
    }

    /**
     * Uses row index 1, order 1002.
     */
    @Test
    public void orderDetailShowsFieldsDialsAndMails() throws Exception {
        OrderDetailActivity detail = detail(drawer(ANNA, "anna123"), 1);
        assertEquals("Order #1002", detail.getSupportActionBar().getTitle());
        // Two decimals, as in the list row.
        assertTrue(text(detail, R.id.distance).matches("\\d+\\.\\d\\d miles"));
        assertEquals("Paul Schneider", text(detail, R.id.orderFullname));
        assertEquals("Alexanderplatz 1, 10178 Berlin", text(detail, R.id.shippingAddress));
        assertEquals("DELIVERY DETAILS:\n\nLeave at the reception desk.", text(detail, R.id.deliveryDetails));
        assertEquals("€12.90", text(detail, R.id.orderTotal));
        android.view.ViewGroup items = (android.view.ViewGroup) detail.findViewById(R.id.itemList);
        assertEquals(2, items.getChildCount());
        assertEquals("Falafel wrap", text(items.getChildAt(0), R.id.itemName));
        assertEquals("QTY: 1", text(items.getChildAt(0), R.id.itemQty));
        assertEquals("€6.90", text(items.getChildAt(0), R.id.itemPrice));
        android.view.ViewGroup history = (android.view.ViewGroup) detail.findViewById(R.id.historyList);
        assertEquals(2, history.getChildCount());
        assertEquals("dispatched", text(history.getChildAt(1), R.id.historyStatus));
        // History dates are shown formatted, without the raw timestamp's "T" part.
        assertFalse(text(history.getChildAt(1), R.id.historyDate).contains("2017-06-01T"));

        // Dialing asks for the permission first
        detail.findViewById(R.id.phoneNumber).performClick();
        // CALL_PHONE is not granted yet, so the click only asks for it.
        ShadowActivity.PermissionsRequest request = shadowOf(detail).getLastRequestedPermission();
        assertEquals(CALL_PHONE, request.requestedPermissions[0]);
        // 0 is PackageManager.PERMISSION_GRANTED; the screen dials from its permission callback.
        detail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0});
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+49 30 5550112", dial.getData().toString());
        // With the permission held by the app, the next click dials with no request in between.
        shadowOf(app).grantPermissions(CALL_PHONE);
        detail.findViewById(R.id.phoneNumber).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(detail).getNextStartedActivity().getAction());

        detail.findViewById(R.id.emailAddress).performClick();
        Intent mail = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The mailto URI's scheme-specific part holds the order's e-mail address alone.
        assertEquals("paul.schneider@example.com", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void navigationDrawsRouteAndGuides() throws Exception {
        // A device with a text-to-speech engine has an English voice
        ComponentName tts = new ComponentName("com.example.tts", "com.example.tts.Engine");
        // Registers a service answering the TTS_SERVICE action, so the app finds an engine when it
        // looks for one.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(tts);
        shadowOf(app.getPackageManager()).addIntentFilterForService(tts, new IntentFilter("android.intent.action.TTS_SERVICE"));
        // Row 0, order 1001, whose coordinates the distance check above used.
        OrderDetailActivity detail = detail(drawer(ANNA, "anna123"), 0);
        detail.findViewById(R.id.fab).performClick();
        OrderNavigationDetailActivity nav = open(OrderNavigationDetailActivity.class, started(OrderNavigationDetailActivity.class));
        // The last fix is known already, so the route is there once the screen is
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof android.app.ProgressDialog);
        await("route", () -> !progress.isShowing());
        Map map = ((MapFragment) nav.getFragmentManager().findFragmentById(R.id.mapfragment)).getMap();
        assertEquals(1, map.getMapObjects().size());
        assertTrue(map.getMapObjects().get(0) instanceof MapRoute);
        // Zoomed to the route: centred between the fix and the order, closer than the start zoom
        assertEquals((52.5200 + 52.5185) / 2, map.getCenter().getLatitude(), 0.001);
        // Above the middle of the zoom range, so zoomed in closer than the middle.
        assertTrue(map.getZoomLevel() > (map.getMinZoomLevel() + map.getMaxZoomLevel()) / 2);
        // The English voice from the registered engine is set on the navigation manager.
        assertNotNull(NavigationManager.getInstance().getVoiceSkin());

        // Guidance follows the device's fixes: at the start, then halfway
        nav.findViewById(R.id.btnNavigationStart).performClick();
        // The same point as the first fix, now sent while guidance runs.
        fix(52.5200, 13.4050);
        assertEquals(View.VISIBLE, nav.findViewById(R.id.layoutTurn).getVisibility());
        assertEquals(View.VISIBLE, nav.findViewById(R.id.layoutStat).getVisibility());
        // Guidance swaps the header for the turn and stats panels and hides the action bar.
        assertEquals(View.GONE, nav.findViewById(R.id.layoutHeader).getVisibility());
        assertFalse(nav.getSupportActionBar().isShowing());
        assertNotNull(((ImageView) nav.findViewById(R.id.iconTurn)).getDrawable());
        // Straight on to the order: the arrow's angle is 180, so it points up
        assertEquals(180, NavigationManager.getInstance().getNextManeuver().getAngle());
        assertFalse(text(nav, R.id.textTurn).isEmpty());
        assertEquals("MIN", text(nav, R.id.textArrivalMinutesUnit));
        String left = text(nav, R.id.textArrivalDistance);
        String distance = text(nav, R.id.textDistance);
        // Midpoint of fix and order: latitude (52.5200+52.5185)/2 = 52.51925 and longitude
        // (13.4050+13.4240)/2 = 13.4145, so the remaining distance should halve, within 0.1.
        fix(52.51925, 13.4145);
        assertEquals(Double.parseDouble(left) / 2, Double.parseDouble(text(nav, R.id.textArrivalDistance)), 0.1);
        assertNotEquals(distance, text(nav, R.id.textDistance));

        nav.findViewById(R.id.btnNavigationEnd).performClick();
        // Runs what ending guidance posted before the layouts are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, nav.findViewById(R.id.layoutTurn).getVisibility());
        assertEquals(View.VISIBLE, nav.findViewById(R.id.layoutDetail).getVisibility());
        assertEquals(View.VISIBLE, nav.findViewById(R.id.layoutActions).getVisibility());
        assertTrue(nav.getSupportActionBar().isShowing());
    }

    @Test
    public void navigationWithoutCoordinatesShowsErrorAndStopsPositioning() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE);
        // An order with only an id gives the route calculation no destination.
        OrderNavigationDetailActivity nav = navigation(new JSONObject().put("id", "1001"));
        fix(52.5200, 13.4050);
        // Route calculation starts on the first fix; its error code is shown in a toast.
        assertEquals("Error:route calculation returned error code: INVALID_PARAMETERS", ShadowToast.getTextOfLatestToast());
        // Positioning that this screen started ends with it
        close(nav);
        // Closing the screen must stop the positioning it started.
        assertFalse(PositioningManager.getInstance().isActive());
    }

    // ---- order status

    private OrderNavigationDetailActivity navigation(JSONObject order) {
        // The screen takes its order as a JSON string in the "json" extra.
        Intent intent = new Intent(app, OrderNavigationDetailActivity.class).putExtra("json", order.toString());
        return open(OrderNavigationDetailActivity.class, intent);
    }

    @Test
    public void markDeliveredShowsServerMessage() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE);
        // Logging in stores the token; no drawer is opened, and RPC.jsonPost then uses the token
        // directly.
        logIn(ANNA, "anna123");
        JSONArray entries = RPC.jsonPost("orders", null).getJSONArray("entries");
        // Entry 3 is order 1004.
        OrderNavigationDetailActivity nav = navigation(entries.getJSONObject(3));
        nav.findViewById(R.id.btnMarkDelivered).performClick();
        await("delivered", () -> "Order #1004 marked as delivered".equals(ShadowToast.getTextOfLatestToast()));

        // No id: no request, a failure toast; an id the server does not know: the same
        navigation(new JSONObject().put("fullname", "Nobody")).findViewById(R.id.btnMarkDelivered).performClick();
        // Checked at once, with no await, as no request is made without an id.
        assertEquals("Order status update failed", ShadowToast.getTextOfLatestToast());
        // Reset so that the earlier identical toast cannot satisfy the next wait.
        ShadowToast.reset();
        navigation(new JSONObject().put("id", "9999")).findViewById(R.id.btnMarkDelivered).performClick();
        await("unknown order", () -> "Order status update failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- profile

    @Test
    public void profileValidatesSavesAndShowsServerError() throws Exception {
        // A second account, so its edits do not change ANNA's profile the other tests read.
        DrawerActivity drawer = drawer("jonas.klein@example.com", "jonas123");
        View form = select(drawer, R.id.nav_profile, "profile").getView();
        EditText first = (EditText) form.findViewById(R.id.firstname);
        EditText last = (EditText) form.findViewById(R.id.lastname);
        EditText email = (EditText) form.findViewById(R.id.email);
        EditText password = (EditText) form.findViewById(R.id.password);
        EditText repeat = (EditText) form.findViewById(R.id.password_repeat);
        assertEquals("Jonas", first.getText().toString());
        assertEquals("+49 30 5550202", text(form, R.id.phone));
        assertEquals("jonas.klein@example.com", email.getText().toString());

        // Every check runs on one click, so all four errors are set together before any request.
        first.setText("");
        last.setText("");
        email.setText("jonas");
        password.setText("secret1");
        repeat.setText("secret2");
        form.findViewById(R.id.button_save).performClick();
        assertEquals("Firstname is required", first.getError().toString());
        assertEquals("Lastname is required", last.getError().toString());
        assertEquals("Email is not valid", email.getError().toString());
        assertEquals("Passwords do not match", repeat.getError().toString());
        email.setText("");
        // An empty e-mail gives the "required" error instead of the "not valid" one, and the form
        // stays shown.
        form.findViewById(R.id.button_save).performClick();
        assertEquals("Email is required", email.getError().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.form).getVisibility());

        // The server's error is shown and the form comes back
        first.setText("Jon");
        // Passes every check but uses an e-mail the server holds for ANNA, so the rejection comes
        // from the server.
        last.setText("Klein");
        email.setText(ANNA);
        password.setText("");
        repeat.setText("");
        form.findViewById(R.id.button_save).performClick();
        await("server error", () -> "This e-mail is used by another driver".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, form.findViewById(R.id.form).getVisibility());

        // Saved with a newly picked avatar: header updated, back to Orders
        File png = File.createTempFile("avatar", ".png");
        Files.write(png.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        // Maps the png extension to image/png in MimeTypeMap for the picked file.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        // Calls the profile fragment's result handler directly with the file's Uri, as a picker
        // returning that file would.
        fragment(drawer, "profile").onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The account's own e-mail again, so the server accepts the save.
        email.setText("jonas.klein@example.com");
        form.findViewById(R.id.button_save).performClick();
        View header = ((NavigationView) drawer.findViewById(R.id.nav_view)).getHeaderView(0);
        await("header", () -> "Jon Klein".equals(text(header, R.id.fullname)));
        await("orders", () -> fragment(drawer, "home") != null);
        // The stored avatar is the picked file's Uri as a string.
        assertEquals(Uri.fromFile(png).toString(), TokedApp.get().driverProfile().optString("avatar"));

        // Leaving while a failing save runs still shows the server's error
        View again = select(drawer, R.id.nav_profile, "profile").getView();
        ((EditText) again.findViewById(R.id.email)).setText(ANNA);
        // Reset so the toast from the earlier failed save cannot satisfy the wait below.
        ShadowToast.reset();
        again.findViewById(R.id.button_save).performClick();
        // commitNow removes the fragment at once while its save is still waiting for the server,
        // yet the reply must still reach a toast.
        drawer.getSupportFragmentManager().beginTransaction().remove(fragment(drawer, "profile")).commitNow();
        await("error after leaving", () -> "This e-mail is used by another driver".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- settings

    @Test
    public void settingsEditOpensAddressEditorThatSaves() throws Exception {
        DrawerActivity drawer = drawer(ANNA, "anna123");
        select(drawer, R.id.nav_settings, "settings").getView().findViewById(R.id.addressHome).performClick();
        // Tapping the home address opens a menu dialog titled with the address name.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Home", shadowOf(menu).getTitle());
        // Item index 1 opens the address editor.
        shadowOf(menu).clickOnItem(1);
        // The editor gets the address key "home" and the title as extras.
        Intent intent = started(AddressEditActivity.class);
        assertEquals("home", intent.getStringExtra("addressId"));
        assertEquals("Home", intent.getStringExtra("title"));

        AddressEditActivity edit = open(AddressEditActivity.class, intent);
        assertEquals("Home", edit.getSupportActionBar().getTitle());
        EditText address = (EditText) edit.findViewById(R.id.address);
        // No home address is stored yet at this point in the test.
        assertEquals("", address.getText().toString());
        address.setText("Alexanderplatz 1, 10178 Berlin");
        // Saving stores the address under the preference key from "addressId" and finishes the
        // editor.
        edit.findViewById(R.id.button_save).performClick();
        assertTrue(edit.isFinishing());
        assertEquals("Alexanderplatz 1, 10178 Berlin", TokedApp.get().prefString("home"));
        // A second editor opened with the same intent reads the stored address back.
        assertEquals("Alexanderplatz 1, 10178 Berlin", text(open(AddressEditActivity.class, intent), R.id.address));
    }

    // ---- log out

    @Test
    public void logOutThenLogInAgainLoadsOrders() throws Exception {
        DrawerActivity drawer = drawer(ANNA, "anna123");
        // Runs the options-menu log-out as a tap would.
        shadowOf(drawer).clickMenuItem(R.id.action_logout);
        assertEquals("", TokedApp.get().authToken());
        assertTrue(drawer.isFinishing());
        // The log-in screen to return to, started by log-out.
        Intent login = started(LoginActivity.class);
        // Closed by the test, since the finishing drawer is not destroyed on its own here.
        close(drawer);

        assertEquals(4, orders(logInAgain(login)).getAdapter().getCount());
    }

    // ---- push token

    @Test
    public void pushTokenIsSentAndStoredOnceAccepted() throws Exception {
        // Opening the drawer sends the device's push token to the server.
        drawer(ANNA, "anna123");
        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotNull(token);
        // The token is stored under "fbiidToken" only after the server has accepted it, so this
        // waits for the reply.
        await("push token stored", () -> token.equals(TokedApp.get().prefString("fbiidToken")));

        // A refused token is not stored
        TokedApp.get().authToken("stale");
        // Setting a new token sends it at once; with the stale auth token the server refuses it.
        TokedApp.get().fbiidToken("other-token");
        // The refusal shows only in the log under the tag "TokedDriver".
        await("refusal logged", () -> ShadowLog.getLogsForTag("TokedDriver").stream()
                .anyMatch(l -> l.msg.equals("App: Remote token update failed: Authentication failed")));
        // The refused token did not replace the accepted one.
        assertEquals(token, TokedApp.get().prefString("fbiidToken"));
    }
}

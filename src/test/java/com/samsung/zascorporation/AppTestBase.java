package com.samsung.zascorporation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.samsung.zascorporation.app.ZasCorporationApplication;
import com.samsung.zascorporation.common.HomeActivity;
import com.samsung.zascorporation.common.LoginActivity;
import com.samsung.zascorporation.product.ProductListActivity;
import com.samsung.zascorporation.service.GPSTracker;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendStub;

/**
 * Runs the app under Robolectric against the backend stand-in of stubs/, which the JVM's proxy
 * settings point the app's requests at; the test plays the phone and the user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final long PA_USER = 1001;
    protected static final String PA_PASSWORD = "rahim123";
    protected static final long AM_USER = 1002;
    protected static final String AM_PASSWORD = "karim123";

    private final AtomicInteger pendingRequests = new AtomicInteger();
    protected final AtomicInteger requestsSent = new AtomicInteger();
    protected BackendStub backend;
    /** The intent of the screen that next() started last. */
    protected Intent lastStarted;
    protected Application app;
    private final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStub(0, Paths.get("stubs/backend/seed.json"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        app = RuntimeEnvironment.getApplication();
        ZasCorporationApplication.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                requestsSent.incrementAndGet();
                pendingRequests.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                pendingRequests.decrementAndGet();
            }
        });
    }

    @After
    public void stopBackend() {
        ZasCorporationApplication.getInstance().getRequestQueue().stop();
        backend.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Lets the main thread run, Volley's answers among its work, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until every request that the app sent has had its answer handled. */
    protected void waitForAnswers() {
        waitUntil(() -> pendingRequests.get() == 0);
    }

    protected static void waitForToast(String text) {
        waitUntil(() -> ShadowToast.showedToast(text));
    }

    /** Waits until the activity starts another one, and starts that one as the system would. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        waitUntil(() -> {
            Intent started = shadowOf(from).peekNextStartedActivity();
            // a permission request is the system's screen, not one of the app's
            if (started != null && started.getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
                return false;
            }
            return started != null;
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        lastStarted = intent;
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.put(screen.get(), screen);
        return screen.get();
    }

    /** The user leaves a screen that next() started: it pauses, and a service that it stopped ends. */
    protected void leave(Activity screen) {
        screens.get(screen).pause();
        if (shadowOf(app).getNextStoppedService() != null) {
            shadowOf(app).clearStartedServices();
        }
    }

    /** The user comes back to a screen that was left. */
    protected void comeBack(Activity screen) {
        screens.get(screen).resume();
    }

    /** Only the system's permission request, if anything, was started. */
    protected static void assertNoScreenStarted(Activity activity) {
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            assertNull(String.valueOf(started.getComponent()), started.getComponent());
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The message of the newest dialog, once it is another than the one given. */
    protected static Dialog dialogAfter(Dialog previous) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogMessage(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    protected static String dialogTitle(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    protected static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the login screen and opens the home screen that it starts. */
    protected HomeActivity logIn(long userId, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_activity_login_user_id, String.valueOf(userId));
        type(login, R.id.et_activity_login_password, password);
        ShadowToast.reset();
        login.findViewById(R.id.btn_activity_login).performClick();
        // the server's answer, not a login saved before, is what opens home here
        waitForToast("Successfully Logged-In");
        return next(login, HomeActivity.class);
    }

    /** Logs in and opens the screen of a home tile, once its answers are in. */
    protected <T extends Activity> T openFromHome(long userId, String password, int tileId, Class<T> type) {
        HomeActivity home = logIn(userId, password);
        home.findViewById(tileId).performClick();
        T screen = next(home, type);
        waitForAnswers();
        return screen;
    }

    /** Hands the result that a screen finished with to the screen that started it for a result. */
    protected void returnResult(Activity caller, Intent request, Activity callee) {
        assertTrue(callee.isFinishing());
        leave(caller);
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        comeBack(caller);
    }

    /** Lays a list out tall enough to hold every row and returns the row views' texts. */
    protected static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(texts(list.findViewHolderForAdapterPosition(i).itemView).trim());
        }
        return rows;
    }

    protected static View row(RecyclerView list, int position) {
        rows(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String texts(View view) {
        if (view instanceof TextView && !(view instanceof EditText) && view.isShown()) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup && view.isShown()) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** Opens the product picker from a visit screen, ticks the named products and returns them. */
    protected void pickProducts(Activity order, int addButtonId, String... names) {
        order.findViewById(addButtonId).performClick();
        ProductListActivity picker = next(order, ProductListActivity.class);
        Intent request = lastStarted;
        waitForAnswers();
        RecyclerView products = picker.findViewById(R.id.rv_product_list_recycler_view);
        List<String> rows = rows(products);
        for (String name : names) {
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).startsWith(name)) {
                    row(products, i).findViewById(R.id.cb_list_item_product_list).performClick();
                }
            }
        }
        picker.findViewById(R.id.fab_product_list_done).performClick();
        returnResult(order, request, picker);
    }

    /** An order line's row, scrolled into view in the screen's own layout, as on a phone. */
    protected static View line(RecyclerView lines, int position) {
        lines.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return lines.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static EditText quantityBox(RecyclerView lines, int position) {
        return line(lines, position).findViewById(R.id.et_list_item_chemist_visit_new_order_quantity);
    }

    protected static void quantity(RecyclerView lines, int position, String quantity) {
        quantityBox(lines, position).setText(quantity);
    }

    /**
     * Types 5, 7 and 9 on three order lines and removes the middle one: the rows left show 5 and 9.
     * A second tap, on the last row's remove before the rows are redrawn, removes nothing.
     */
    protected static void removeTheMiddleOfThreeLines(RecyclerView lines) {
        quantity(lines, 0, "5");
        quantity(lines, 1, "7");
        quantity(lines, 2, "9");
        View last = line(lines, 2);
        line(lines, 1).findViewById(R.id.imgv_list_item_chemist_visit_new_order_cancel_order).performClick();
        last.findViewById(R.id.imgv_list_item_chemist_visit_new_order_cancel_order).performClick();
        assertEquals(2, lines.getAdapter().getItemCount());
        assertEquals("5", quantityBox(lines, 0).getText().toString());
        assertEquals("9", quantityBox(lines, 1).getText().toString());
    }

    /** The SearchView of a screen's toolbar menu. */
    protected static SearchView search(Activity activity, int toolbarId) {
        shadowOf(Looper.getMainLooper()).idle();
        return (SearchView) ((Toolbar) activity.findViewById(toolbarId)).getMenu().findItem(R.id.search).getActionView();
    }

    /** The phone's part: Play services of the given version, location on and permitted. */
    protected void preparePhone(int playServicesVersion) {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.versionCode = playServicesVersion;
        shadowOf(app.getPackageManager()).installPackage(playServices);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Runs the GPSTracker that the app asked for, as the system would start it. */
    protected ServiceController<GPSTracker> startRequestedTracker() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("no service was started", intent);
        ServiceController<GPSTracker> tracker = Robolectric.buildService(GPSTracker.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return tracker;
    }

    /** The newest location record that reached the stand-in holds this fix. */
    protected void assertFixReachedTheServer(double latitude, double longitude) throws JSONException {
        JSONObject tracking = backend.newest("tracking");
        assertEquals(latitude, tracking.getDouble("latitude"), 1e-9);
        assertEquals(longitude, tracking.getDouble("longitude"), 1e-9);
    }

    /** A location fix from the device's GPS. */
    protected void setLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(8f);
        location.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

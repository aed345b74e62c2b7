/*
 * Drives the attendance feature end to end. It covers the GPSTracker service turning location
 * fixes into local broadcasts, the Play services update prompt, the CURRENT and HISTORY tabs of
 * AttendanceActivity, and the path to the app's settings after a permission refusal. Tests log in
 * as the PA user through openAttendance, then set the phone's state with preparePhone, setLocation
 * and the geocoder shadow below, so every resolved address is the same fixed one. Answers come
 * from the backend stub of AppTestBase, whose seeded records fill the history tab.
 */
package com.samsung.zascorporation.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;

import com.samsung.zascorporation.AppTestBase;
import com.samsung.zascorporation.R;
import com.samsung.zascorporation.common.PlayServiceAlertDialogActivity;
import com.samsung.zascorporation.service.GPSTracker;
import com.samsung.zascorporation.utils.ZasCorporationUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Registers DeviceGeocoder as the Geocoder shadow for every test in this class, so the address
 * lookups made by the app get its fixed answer.
 */
@Config(shadows = AttendanceTest.DeviceGeocoder.class)
public class AttendanceTest extends AppTestBase {
    /**
     * A Play services version code that the tests treat as current; the update-prompt test passes
     * 1 to preparePhone instead.
     */
    private static final int CURRENT_PLAY_SERVICES = 13000000;

    /** The device's geocoder, as the phone answers it here: every place is on Kakrail Road. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Ignores the coordinates and maxResults and returns one address with a single line and a
         * locality; the tracker's broadcast joins them as line, comma, locality.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "12 Kakrail Road");
            address.setLocality("Dhaka");
            return Collections.singletonList(address);
        }
    }

    /**
     * Each test here enters through login and the home tile, so the home screen's requests are
     * answered before attendance opens.
     */
    private AttendanceActivity openAttendance() {
        return openFromHome(PA_USER, PA_PASSWORD, R.id.ll_activity_home_attendance, AttendanceActivity.class);
    }

    /**
     * The CURRENT tab's fragment is taken as the first one the fragment manager holds, so this
     * index follows the order in which the tabs' fragments are added.
     */
    private CurrentAttendanceFragment current(AttendanceActivity attendance) {
        return (CurrentAttendanceFragment) attendance.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * The HISTORY list lives in the second fragment's view, which must already exist; getView
     * returns null before the fragment's view is created.
     */
    private RecyclerView history(AttendanceActivity attendance) {
        return attendance.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.rv_attendance_history);
    }

    @Test
    public void trackerBroadcastsEachFixWithItsAddressUntilItStops() {
        preparePhone(CURRENT_PLAY_SERVICES);
        // Collects every local broadcast with the tracker's location action, so the number of
        // fixes reported can be counted.
        List<Intent> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.samsung.sharifPharma.LOCATION"));
        // Built without an intent, the tracker is created and started directly rather than through
        // startRequestedTracker.
        ServiceController<GPSTracker> tracker = Robolectric.buildService(GPSTracker.class).create().startCommand(0, 1);
        // Idles every looper, not only the main one, so that work posted to the tracker's other
        // loopers has run before the checks.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        // a started tracker keeps running until a screen stops it
        assertFalse(shadowOf(tracker.get()).isStoppedBySelf());

        // One simulated fix must give exactly one broadcast, carrying the coordinates, the
        // accuracy of 8 that setLocation sets, and the geocoded address.
        setLocation(23.7367, 90.3963);
        assertEquals(1, broadcasts.size());
        // only the app hears its fixes
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        Intent fix = broadcasts.get(0);
        assertEquals("com.samsung.sharifPharma.LOCATION", fix.getAction());
        assertEquals(23.7367, fix.getDoubleExtra("location_latitude", 0), 1e-9);
        assertEquals(90.3963, fix.getDoubleExtra("location_longitude", 0), 1e-9);
        assertEquals(8f, fix.getFloatExtra("location_accuracy", 0), 1e-6);
        assertEquals("12 Kakrail Road, Dhaka", fix.getStringExtra("address"));

        // Once the tracker is destroyed, a further fix must add no broadcast: the count stays at
        // 1.
        tracker.destroy();
        setLocation(23.7400, 90.4000);
        assertEquals(1, broadcasts.size());
    }

    @Test
    public void anOldPlayServicesAsksForAnUpdateAndLeavesWhenDeclined() {
        // Version 1 counts as too old, so merely creating the tracker starts
        // PlayServiceAlertDialogActivity instead of tracking.
        preparePhone(1);
        Robolectric.buildService(GPSTracker.class).create();
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayServiceAlertDialogActivity.class.getName(), prompt.getComponent().getClassName());

        AttendanceActivity attendance = openAttendance();
        // The attendance screen also leads to the prompt; next() takes it from that screen's
        // started activities and runs it.
        PlayServiceAlertDialogActivity dialogActivity = next(attendance, PlayServiceAlertDialogActivity.class);
        // dialogAfter(null) accepts the first dialog that the prompt shows; its negative button is
        // the decline.
        press(dialogAfter(null), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(dialogActivity.isFinishing());
    }

    @Test
    public void currentAttendanceMarksTheFixAndSendsIt() throws Exception {
        AttendanceActivity attendance = openAttendance();
        TabLayout tabs = attendance.findViewById(R.id.tl_activity_attendance);
        assertEquals(2, tabs.getTabCount());
        assertEquals("CURRENT", tabs.getTabAt(0).getText());
        assertEquals("HISTORY", tabs.getTabAt(1).getText());

        // Before any fix exists, sending is answered only with a toast asking the user to wait.
        attendance.findViewById(R.id.btn_activity_status_update_send).performClick();
        assertEquals("Searching Location, Please Wait. Turn on GPS if not enabled!", ShadowToast.getTextOfLatestToast());

        // Only from here on are the permissions granted and current Play services installed, so
        // the tracker can actually run.
        preparePhone(CURRENT_PLAY_SERVICES);
        // the tracker stopped while the user was away runs again on return
        leave(attendance);
        comeBack(attendance);
        // The resumed screen asked for the tracker again; the tracker is run from that request as
        // the system would.
        startRequestedTracker();
        setLocation(23.7367, 90.3963);
        CurrentAttendanceFragment current = current(attendance);
        // The map marker of the CURRENT tab moves to the fix reported through the tracker's
        // broadcast.
        assertEquals(23.7367, current.currLocationMarker.getPosition().latitude, 1e-9);
        assertEquals(90.3963, current.currLocationMarker.getPosition().longitude, 1e-9);

        attendance.findViewById(R.id.btn_activity_status_update_send).performClick();
        waitForToast("Location sent successfully");
        // The backend's newest tracking record must hold the same coordinates that were sent.
        assertFixReachedTheServer(23.7367, 90.3963);
        waitForAnswers();
        // Row 0 is the newest day's heading and row 1 is the record just sent, which ends with the
        // geocoded address.
        assertTrue(rows(history(attendance)).get(1).endsWith("12 Kakrail Road, Dhaka"));
    }

    @Test
    public void aLocationPermissionDeniedForGoodOpensTheAppsSettings() {
        AttendanceActivity attendance = openAttendance();
        // Feeds a denial of fine location straight into the permission callback, with the app's
        // location request code.
        attendance.onRequestPermissionsResult(ZasCorporationUtils.REQUEST_PERMISSION_LOCATION,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});

        // Skips any other started activity, such as the permission request itself, until the
        // app-details settings intent appears.
        Intent started = shadowOf(attendance).getNextStartedActivity();
        while (started != null && !Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(started.getAction())) {
            started = shadowOf(attendance).getNextStartedActivity();
        }
        // String.valueOf turns a missing settings intent into a failed comparison instead of a
        // NullPointerException; the intent's data must name this package.
        assertEquals("package:" + app.getPackageName(), String.valueOf(started == null ? null : started.getData()));
        // After sending the user to the settings, the screen finishes.
        assertTrue(attendance.isFinishing());
    }

    @Test
    public void historyListsRecordsNewestFirstUnderTheirDays() {
        AttendanceActivity attendance = openAttendance();

        // Seeded records come back grouped by day, newest day first, with each day's heading
        // followed by its records, each showing its time and address.
        assertEquals(List.of("03 Dec 2026", "02:40 PM Dhanmondi 27, Dhaka", "01 Dec 2026", "09:15 AM Kakrail Road, Dhaka"),
                rows(history(attendance)));
    }
}

/*
 * Keeps the logged-in session in public static fields and moves it to and from the private
 * preference file. saveLoginInfo writes the current fields under KeyList keys, getLoginInfo reads
 * them back with defaults, and removeLoginInfo overwrites them with logged-out values. The other
 * helpers check whether a location provider is on and open the location settings screen, either
 * directly or from a dialog. They also hide the soft keyboard when a non-text view is touched and
 * swap a page view with a progress view using a fade. Because the constructor throws, the class is
 * used only through its static members.
 */
package com.samsung.zascorporation.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.zascorporation.R;

import java.util.HashMap;
import java.util.Map;

public class ZasCorporationUtils {

    /**
     * Differs from KeyList.REQUEST_PERMISSIONS (999), so a result callback can tell the two
     * requests apart.
     */
    public static final int REQUEST_PERMISSION_LOCATION = 111;
    // A request fails after this long without an answer; one that stores data on the server is
    // then not sent again, so it is never stored twice.
    public static final int REQUEST_TIMEOUT_MS = 10000;

    /**
     * Read once from Build when the class loads, and fixed for the rest of the run.
     */
    public static final String deviceModel = Build.MODEL;
    public static final String deviceManufacturer = Build.MANUFACTURER;
    /**
     * Starts empty, and nothing in this class assigns it.
     */
    public static String deviceIMEI = "";
    /**
     * These session fields are shared mutable state. getLoginInfo fills them, and saveLoginInfo
     * writes whatever they hold at that moment, so they must be set before saving.
     */
    public static long USER_ID;
    public static String PASSWORD;
    public static String USER_NAME;
    /**
     * Both start at 0 and stay there until assigned elsewhere, so a 0,0 pair cannot be told apart
     * from a real position.
     */
    public static double latitude = 0, longitude = 0;
    public static float accuracy;
    public static String APP_VERSION = "0.2";
    /**
     * Both start false, and nothing in this class sets or clears them.
     */
    public static boolean needToRefreshActiveOrderList = false;
    public static boolean needToRefreshInactiveOrderList = false;
    /**
     * Starts false and is package-private, so only code in this package can switch toasts on.
     */
    static boolean IsVisibleToast = false;

    /**
     * Throws even when reflection gets past the private access, so no instance is ever built.
     */
    private ZasCorporationUtils() {
        throw new AssertionError();
    }

    /**
     * Shows nothing unless IsVisibleToast is true. The toasts in isLocationServicesEnabled call
     * Toast directly and so ignore this switch.
     */
    public static void showToast(Context context, String msg) {
        if (IsVisibleToast) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the current static fields, not passed-in values, and marks the status LOG_IN.
     * commit() writes on the calling thread, and its boolean result is ignored.
     */
    public static void saveLoginInfo(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(KeyList.PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(KeyList.LOGIN_STATUS, LoginStatus.LOG_IN.ordinal());
        editor.putLong(KeyList.USER_ID, USER_ID);
        editor.putString(KeyList.USER_PASSWORD, PASSWORD);
        editor.putString(KeyList.USER_NAME, USER_NAME);
        editor.putLong(KeyList.SESSION_ID, SESSION_ID);
        editor.putInt(KeyList.ROLE_ID, ROLE_ID);
        editor.putInt(KeyList.LOCATION_ID, LOCATION_ID);
        editor.putString(KeyList.ROLE_NAME, ROLE_NAME);
        editor.putString(KeyList.DESIGNATION_NAME, DESIGNATION_NAME);

        editor.commit();
    }


    /**
     * Declared after saveLoginInfo but still read by it. A value of -1 means no session, role or
     * location, which matches the defaults in getLoginInfo.
     */
    public static long SESSION_ID = -1;
    public static int ROLE_ID = -1;
    public static String ROLE_NAME;
    public static String DESIGNATION_NAME;
    public static int LOCATION_ID = -1;

    /**
     * Maps server role IDs to Role names. For example, get(29) gives "SENIOR_ASM", and any ID
     * other than 1 to 4 or 29, such as 5, gives null.
     */
    public static Map<Integer, String> mapRole = new HashMap<Integer, String>() {{
        put(1, Role.SE_SR.toString());
        put(2, Role.ASM.toString());
        put(3, Role.DSM.toString());
        put(4, Role.SM.toString());
        put(29, Role.SENIOR_ASM.toString());
    }};

    /**
     * Only fills the static fields and does not read LOGIN_STATUS, so the login state has to be
     * checked separately. With an empty file, USER_ID becomes 0, PASSWORD "0", SESSION_ID -1 and
     * ROLE_NAME "Role".
     */
    public static void getLoginInfo(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(KeyList.PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
        USER_ID = sharedPref.getLong(KeyList.USER_ID, 0);
        PASSWORD = sharedPref.getString(KeyList.USER_PASSWORD, "0");
        USER_NAME = sharedPref.getString(KeyList.USER_NAME, "Name");
        SESSION_ID = sharedPref.getLong(KeyList.SESSION_ID, -1);
        ROLE_ID = sharedPref.getInt(KeyList.ROLE_ID, -1);
        LOCATION_ID = sharedPref.getInt(KeyList.LOCATION_ID, -1);
        ROLE_NAME = sharedPref.getString(KeyList.ROLE_NAME, "Role");
        DESIGNATION_NAME = sharedPref.getString(KeyList.DESIGNATION_NAME, "Designation");
    }

    /**
     * Overwrites the stored keys with logged-out values instead of deleting them. LOCATION_ID is
     * not rewritten, and the static fields in memory keep their values until they are reassigned.
     */
    public static void removeLoginInfo(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(KeyList.PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putInt(KeyList.LOGIN_STATUS, LoginStatus.LOG_OUT.ordinal());
        editor.putLong(KeyList.USER_ID, 0);
        editor.putString(KeyList.USER_PASSWORD, "");
        editor.putString(KeyList.USER_NAME, "");
        editor.putLong(KeyList.SESSION_ID, -1);
        editor.putInt(KeyList.ROLE_ID, -1);
        editor.putString(KeyList.ROLE_NAME, "");
        editor.putString(KeyList.DESIGNATION_NAME, "");

        editor.commit();
    }

    /**
     * Saved as an ordinal, so adding or reordering constants changes how already-saved values are
     * read.
     */
    public enum LoginStatus {
        LOG_IN,
        LOG_OUT
    }

    /**
     * Only the names are used, through toString in mapRole. The ordinals do not match the role
     * IDs: SENIOR_ASM has ordinal 4 but ID 29.
     */
    public enum Role {
        SE_SR,
        ASM,
        DSM,
        SM,
        SENIOR_ASM
    }

    /**
     * check location services is enabled or not
     *
     * @param context current context
     * @return : true - if location services is on.
     * : false - if location services is off
     */
    public static boolean isLocationServicesEnabled(Context context) {
        // Either provider being on counts as enabled. A check that throws counts as off and shows
        // a toast, whatever IsVisibleToast says.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean net_enabled = false;
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            Toast.makeText(context, "Exception gps_enabled", Toast.LENGTH_LONG).show();
        }

        try {
            net_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            Toast.makeText(context, "Exception network_enabled", Toast.LENGTH_LONG).show();
        }

        if (gps_enabled || net_enabled)
            return true;

        return false;
    }



    /**
     * Only opens the system location settings screen. The user has to switch a provider on, and
     * nothing here reports whether they did.
     */
    public static void turnGPSOn(Context currentContext) {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        currentContext.startActivity(intent);
    }

    /**
     * clear keyboard
     */
    public static void hideSoftKeyboard(View v, Context context) {
        // Uses the touched view's window token, so any view in that window works. Flag 0 asks for
        // no special hide conditions.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * clear keyboard when a non-text view in the given hierarchy is touched
     */
    public static void setupUI(View view, final Context context) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            // Replaces any touch listener the view already had. Returning false leaves the event
            // unconsumed, so clicks and scrolling still reach the view.
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(v, context);
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            // Recurses into each child, so one call on a root view covers its whole subtree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView, context);
            }
        }
    }

    /**
     * shows an alert dialog to turn on gps
     *
     * @param activity current activity
     */
    public static void showTurnOnLocationDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Inflated with a null parent, so layout params on the XML root are not applied; the
        // dialog supplies its own.
        View alertDialogTurnOnLocationView = activity.getLayoutInflater().inflate(R.layout.alert_dialog_turn_on_location, null, false);

        TextView textDisclaimerMsg1 = alertDialogTurnOnLocationView.findViewById(R.id.tv_alert_dialog_turn_on_location_msg_1);
        final LinearLayout llDisclaimerMsg2 = alertDialogTurnOnLocationView.findViewById(R.id.ll_alert_dialog_turn_on_location_msg_2);
        // Tapping the first message makes the second container visible, and nothing hides it again
        // while the dialog is open.
        textDisclaimerMsg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llDisclaimerMsg2.setVisibility(View.VISIBLE);
            }
        });
        builder.setView(alertDialogTurnOnLocationView)
                .setPositiveButton("Turn On", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Uses the same settings action as turnGPSOn, started from the activity;
                        // the dialog closes when the button is pressed.
                        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // The empty handler means the button only closes the dialog.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        builder.create();
        builder.show();
    }

    /**
     * shows an animated progress bar
     *
     * @param context      of caller activity
     * @param pageView     is the layout to be hidden
     * @param progressView layout
     * @param show         when true, shows progress bar, hides the layout specified
     */
    public static void showProgress(final Context context, final View pageView, final View progressView, final boolean show) {
        // animate() first appeared in API 12 and this branch requires 13. Older devices just swap
        // visibility without a fade.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Visibility is set before the fade starts, so with show true the page is GONE at once
            // and its fade-out is not seen. The end listener then sets the same state again.
            pageView.setVisibility(show ? View.GONE : View.VISIBLE);
            pageView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    pageView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            // With show true, the progress view becomes VISIBLE and fades to alpha 1. With show
            // false it fades to 0 and ends GONE.
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            progressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            pageView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Private boxed flags that each start false, so only code in this class can read or change
     * them.
     */
    private static Boolean isRegionListFetched = false;
    private static Boolean isAreaListFetched = false;
    private static Boolean isTerritoryListFetched = false;
    private static Boolean isWorkingAreaListFetched = false;
    private static Boolean isDoctorListFetched = false;
}

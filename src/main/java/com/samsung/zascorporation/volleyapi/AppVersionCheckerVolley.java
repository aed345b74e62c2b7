/*
 * Asks the server for the current app version by posting the installed version from
 * ZasCorporationUtils. The answer goes to an OnAppVersionReadyListener saying whether an update is
 * required. When the returned string differs, ignoring case, a non-cancelable alert shows both
 * versions, and its only button closes the activity and ends the process. The listener receives
 * true only in that case; a match, a parse failure or a network error all report false. The
 * listener is stored in a field that the callbacks read, and getAppVersion sets it before queuing.
 */
package com.samsung.zascorporation.volleyapi;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.samsung.zascorporation.app.ZasCorporationApplication;
import com.samsung.zascorporation.utils.ZasCorporationUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionCheckerVolley {
    private Context context;
    /**
     * The alert needs the Activity's window and is finished on OK, while Toasts use the separate
     * context.
     */
    private Activity activity;

    public AppVersionCheckerVolley(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void getAppVersion(OnAppVersionReadyListener listener) {

        // The callbacks read this field, not the parameter. A second call before the first reply
        // replaces it, so both replies then go to the newer listener.
        onAppVersionReadyListener = listener;

        JSONObject jsonObjectUserInfo = new JSONObject();
        try {
            jsonObjectUserInfo.put("app_version", ZasCorporationUtils.APP_VERSION);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String URL = "http://fieldforce.example/api/check_app_version.php";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(URL, jsonObjectUserInfo,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Parsing json object response
                        // response will be a json object
                        Log.d(ContentValues.TAG, response.toString());
                        try {
                            // Any difference triggers the alert, not only an older local version.
                            // "1.2" against "1.3" and "1.3" against "1.2" both show it, while
                            // "v1.2" and "V1.2" count as equal.
                            if (!ZasCorporationUtils.APP_VERSION.equalsIgnoreCase(response.getString("app_version"))) {

                                new AlertDialog.Builder(activity)
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setCancelable(false)
                                        .setTitle("App Update Required!")
                                        .setMessage("Seems like you are using older version of the app.\n"
                                                .concat("Your Version: ".concat(ZasCorporationUtils.APP_VERSION))
                                                .concat("\n")
                                                .concat("Current Version: "
                                                        .concat(response.getString("app_version")
                                                                .concat("\n\nTo download the latest apk, open your mobile browser and go to:\n\nfieldforce.example/apk")))
                                        )
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // finish alone closes only this activity.
                                                // System.exit(0) then terminates the whole process.
                                                activity.finish();
                                                System.exit(0);
                                            }
                                        })
                                        .show();

                                // Reported right after show, without waiting for OK, so the caller
                                // learns an update is required while the alert is still on screen.
                                onAppVersionReadyListener.onAppVersionReady(true);

                            } else {
                                onAppVersionReadyListener.onAppVersionReady(false);
                            }
                        } catch (JSONException e) {
                            // A missing app_version key lands here and is reported as no update
                            // required.
                            onAppVersionReadyListener.onAppVersionReady(false);
                            Toast.makeText(context, "JSON Parsing JSONException", Toast.LENGTH_LONG).show();
                            Log.e(ContentValues.TAG, "JSON Parsing error: " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onAppVersionReadyListener.onAppVersionReady(false);
                Toast.makeText(context, "Connection error. Please try again later.", Toast.LENGTH_LONG).show();
                System.out.println("error: " + error.toString());
            }
        });

        // Uses Volley's default retry count, so a timed-out check may be sent again before the
        // error listener reports false.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ZasCorporationUtils.REQUEST_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ZasCorporationApplication.getInstance().getRequestQueue().getCache().remove(URL);
        ZasCorporationApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    OnAppVersionReadyListener onAppVersionReadyListener;

    /**
     * isDownloadRequired is true only after a version mismatch has been found and the alert shown.
     */
    public interface OnAppVersionReadyListener {
        public void onAppVersionReady(boolean isDownloadRequired);
    }
}

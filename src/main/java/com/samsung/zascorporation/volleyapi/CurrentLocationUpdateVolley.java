/*
 * Sends the device's current position to the server and, on success, refreshes the attendance
 * history screen. currentLocationUpdate shows a blocking progress dialog and posts the user id
 * with latitude, longitude, accuracy and address. It keeps the fragment passed in so the
 * asynchronous listener can call refresh on it. A success reply also calls
 * ZasCorporationUtils.saveLoginInfo before the dialog closes. Any other reply, a JSON error or a
 * network error only closes the dialog and shows a toast.
 */
package com.samsung.zascorporation.volleyapi;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.samsung.zascorporation.app.ZasCorporationApplication;
import com.samsung.zascorporation.attendance.AttendanceHistoryFragment;
import com.samsung.zascorporation.utils.ZasCorporationUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentLocationUpdateVolley {
    private Context context;
    /**
     * Overwritten on each call, so the listener refreshes the fragment passed to the most recent
     * call.
     */
    AttendanceHistoryFragment attendanceHistoryFragment;
    private String TAG = CurrentLocationUpdateVolley.class.getSimpleName();

    // Progress Dialog Object
    ProgressDialog mProgressDialog;

    public CurrentLocationUpdateVolley(Context context) {
        this.context = context;
    }

    // Sends the current location to the server
    public void currentLocationUpdate(double latitude, double longitude, double accuracy, String address,
                              AttendanceHistoryFragment attendanceHistoryFragmentP) {
        // Showing progress dialog before making http request
        mProgressDialog = ProgressDialog.show(context, "Please wait", "Updating location ...");
        // The dialog cannot be cancelled or touched away, so the screen stays blocked until a
        // listener dismisses it.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);

        this.attendanceHistoryFragment = attendanceHistoryFragmentP;

        JSONObject jsonObjectLocationStatusUpdate = new JSONObject();
        try {
            jsonObjectLocationStatusUpdate.put("user_id", ZasCorporationUtils.USER_ID);
            // A NaN or infinite coordinate makes put throw; the catch only prints it, so the
            // fields after it are left out of the body.
            jsonObjectLocationStatusUpdate.put("location_latitude", latitude);
            jsonObjectLocationStatusUpdate.put("location_longitude", longitude);
            // A null address removes the key instead of sending JSON null.
            jsonObjectLocationStatusUpdate.put("address", address);
            jsonObjectLocationStatusUpdate.put("location_accuracy", accuracy);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A non-null body makes this JsonObjectRequest a POST.
        String URL = "http://api.pharma-sales.example/api/send_current_location.php";
        // Creating volley request obj
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(URL, jsonObjectLocationStatusUpdate,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        try {
                            // Only success == 1 counts; other values show the server's message,
                            // and a missing success key lands in the catch.
                            if (response.getInt("success") == 1) {
                                ZasCorporationUtils.saveLoginInfo(context);
                                mProgressDialog.dismiss();
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_LONG).show();
                                // The refresh runs last, after the dialog is closed and the toast
                                // is shown.
                                attendanceHistoryFragment.refresh();

                            } else {
                                mProgressDialog.dismiss();
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_LONG).show();
                                Log.e(TAG, "error message: " + response.getString("message"));
                            }
                        } catch (JSONException e) {
                            mProgressDialog.dismiss();
                            Toast.makeText(context, "JSON Parsing JSONException", Toast.LENGTH_LONG).show();
                            Log.e(TAG, "JSON Parsing error in CurrentLocationUpdate: " + e.getMessage());
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.dismiss();
                Toast.makeText(context, "Connection error. Please try again later.", Toast.LENGTH_LONG).show();
                System.out.println("error: " + error.toString());
            }
        });

        // Times out after REQUEST_TIMEOUT_MS, not sent again
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                ZasCorporationUtils.REQUEST_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        ZasCorporationApplication.getInstance().getRequestQueue().getCache().remove(URL);
        ZasCorporationApplication.getInstance().addToRequestQueue(jsonObjectRequest);

    }
}

/*
 * Changes the login password on the server and reports the outcome through a callback.
 * updatePassword posts the stored user id, current password and session id together with the new
 * password. On success it saves a refreshed session id when the server returns one above zero,
 * then stores and saves the new password. Each response, parse-failure and network-error path
 * shows a toast and calls the listener once. The listener gets true only when success is 1 and
 * every field could be read. No progress dialog is shown, so the caller decides how to block
 * input.
 */
package com.samsung.zascorporation.volleyapi;

import android.content.Context;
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

public class UpdatePasswordVolley {

    private String TAG = UpdatePasswordVolley.class.getSimpleName();

    private Context context;

    /**
     * Overwritten on each call; the callbacks read this field rather than the parameter.
     */
    OnUpdatePasswordReadyListener onUpdatePasswordReadyListener;

    public UpdatePasswordVolley(Context context) {
        this.context = context;
    }

    public void updatePassword(final String password, final OnUpdatePasswordReadyListener listener) {

        this.onUpdatePasswordReadyListener = listener;

        JSONObject json = new JSONObject();
        try {
            json.put("user_id", ZasCorporationUtils.USER_ID);
            // The stored current password is sent along with the new one, so the login globals
            // must be set before calling.
            json.put("password", ZasCorporationUtils.PASSWORD);
            json.put("session_id", ZasCorporationUtils.SESSION_ID);
            json.put("update_login_password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String URL = "http://field-sales.example/app/api/update_login_password.php";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(URL, json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());

                        try {
                            int success = response.getInt("success");

                            if (success == 1) {
                                // A missing session_id key throws here and jumps to the catch. The
                                // new password is then neither stored locally nor reported as
                                // success, even though the server reported success.
                                if (response.getLong("session_id") > 0) {
                                    ZasCorporationUtils.SESSION_ID = response.getLong("session_id");
                                    ZasCorporationUtils.saveLoginInfo(context);
                                }

                                // The password is saved locally only after the server confirmed
                                // the change, so the stored login keeps matching the server
                                // password for later requests.
                                ZasCorporationUtils.PASSWORD = password;
                                ZasCorporationUtils.saveLoginInfo(context);

                                Toast.makeText(context, "Successfully Updated Password", Toast.LENGTH_LONG).show();

                                Log.d(TAG, "updated password");

                                onUpdatePasswordReadyListener.onUpdatePasswordReady(true);

                            } else {

                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_LONG).show();

                                Log.e(TAG, "error message: " + response.getString("message"));

                                onUpdatePasswordReadyListener.onUpdatePasswordReady(false);
                            }

                        } catch (JSONException e) {

                            Toast.makeText(context, "JSON Parsing JSONException", Toast.LENGTH_LONG).show();
                            Log.e(TAG, "JSON Parsing error: " + e.getMessage());

                            onUpdatePasswordReadyListener.onUpdatePasswordReady(false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Connection error. Please try again later.", Toast.LENGTH_LONG).show();

            /*---------- for text testing ----------*/
                System.out.println("error: " + error.toString());

                onUpdatePasswordReadyListener.onUpdatePasswordReady(false);
            }
        });

        // Adding request to request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ZasCorporationUtils.REQUEST_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The URL tag is cancelled first, so a second call drops an update that is still pending.
        // With zero retries, a timeout goes straight to the error listener.
        ZasCorporationApplication.getInstance().getRequestQueue().cancelAll(URL);
        ZasCorporationApplication.getInstance().getRequestQueue().getCache().remove(URL);
        jsonObjectRequest.setTag(URL);
        ZasCorporationApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    public interface OnUpdatePasswordReadyListener {
        void onUpdatePasswordReady(boolean isSuccessful);
    }

}

/*
 * Uploads a new chemist record as one JSON POST on the application's shared Volley queue. The
 * record is built from the form values plus the user and location ids held in ZasCorporationUtils.
 * addNewChemist shows a blocking progress dialog and queues the request. The success or error
 * callback then dismisses the dialog and shows the server's message or a connection error, and on
 * success opens the chemist list. The dialog field is set by each call and read by the callbacks,
 * so an instance should have only one upload in flight at a time.
 */
package com.samsung.zascorporation.volleyapi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.samsung.zascorporation.app.ZasCorporationApplication;
import com.samsung.zascorporation.chemist.chemistlist.ChemistListActivity;
import com.samsung.zascorporation.utils.ZasCorporationUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddChemistVolley{
    ProgressDialog progressDialog;
    private Context context;

    public AddChemistVolley(Context context) {
        this.context = context;
    }

    public void addNewChemist(String chemistName, String chemistAddress, String proprietaryName, String phoneNo, String remarks, double lat, double lng) {

        // The dialog ignores touches outside it and the back key, so every callback path below
        // must call dismiss or the screen stays blocked.
        progressDialog = ProgressDialog.show(context, "Please Wait", "Uploading Data ...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", ZasCorporationUtils.USER_ID);
            jsonObject.put("location_id", ZasCorporationUtils.LOCATION_ID);
            jsonObject.put("chemist_name", chemistName);
            jsonObject.put("chemist_address", chemistAddress);
            jsonObject.put("proprietary_name", proprietaryName);
            jsonObject.put("phone_no", phoneNo);
            jsonObject.put("remarks", remarks);
            // put(String, double) throws JSONException for NaN or infinite values and the catch
            // only logs. A NaN latitude therefore sends the request with neither latitude nor
            // longitude, because the longitude put never runs.
            jsonObject.put("latitude", lat);
            jsonObject.put("longitude", lng);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String URL = "http://fieldforce.example/api/add_new_chemist.php";
        // With a non-null body this Volley constructor sends a POST. Volley runs the listeners on
        // the main thread, which is why they can close the dialog and show Toasts directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(URL, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // Only exactly 1 counts as success. A missing "success" or "message"
                            // key throws into the catch below, which still dismisses the dialog.
                            if (response.getInt("success") == 1) {
                                progressDialog.dismiss();
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_LONG).show();
                                // The list screen is started from the caller's context, and the
                                // form's own activity is not finished here.
                                Intent intent = new Intent(context, ChemistListActivity.class);
                                context.startActivity(intent);
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_LONG).show();
                            }
                            System.out.println("response: " + response.toString());
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            Toast.makeText(context, "JSON Parsing JSONException!!!!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(context, "Connection error. Please try again later.", Toast.LENGTH_LONG).show();
                System.out.println("error: " + error.toString());
            }
        });
        // A retry count of zero means a single attempt, so a timeout goes straight to the error
        // listener instead of sending the insert a second time.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ZasCorporationUtils.REQUEST_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Requests already tagged with this URL are cancelled before the new one gets the same
        // tag. A still-pending earlier upload is dropped and its callbacks never run, so only the
        // latest submission reports back.
        ZasCorporationApplication.getInstance().getRequestQueue().cancelAll(URL);
        ZasCorporationApplication.getInstance().getRequestQueue().getCache().remove(URL);
        jsonObjectRequest.setTag(URL);
        ZasCorporationApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}

/*
 * Sends a new doctor's profile, chamber address, working day and coordinates to the server as a
 * JSON POST on the shared Volley queue. A blocking progress dialog stays up until a callback
 * returns. When "success" equals 1 it shows the server message and opens the doctor list; any
 * other value only shows the message. Network failures and unreadable replies dismiss the dialog
 * and show a fixed error text. Every body field comes from the method's arguments; none is read
 * from ZasCorporationUtils.
 */
package com.samsung.zascorporation.volleyapi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.samsung.zascorporation.app.ZasCorporationApplication;
import com.samsung.zascorporation.doctor.doctorlist.DoctorListActivity;
import com.samsung.zascorporation.utils.ZasCorporationUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDoctorVolley{
    ProgressDialog dialog;
    private Context context;

    public AddDoctorVolley(Context context) {
        this.context = context;
    }

    /**
     * locationId and selectedDay are boxed. JSONObject.put with a null Object removes the key, so
     * a null here sends the body without location_id or selected_day rather than with a JSON null.
     */
    public void sendData(String name, String degreeList, String specilizationList, String institutionAddress, String mobile, Integer locationId, String chamberAddress, Integer selectedDay, double lat, double lng) {

        // Not cancelable by touch or back, so the dialog closes only through the dismiss calls in
        // the callbacks below.
        dialog = ProgressDialog.show(context, "Please wait", "Sending data to server ...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("degree_list", degreeList);
            jsonObject.put("specilization_list", specilizationList);
            jsonObject.put("institution_address", institutionAddress);
            jsonObject.put("mobile", mobile);
            jsonObject.put("location_id", locationId);
            jsonObject.put("chamber_address", chamberAddress);
            jsonObject.put("selected_day", selectedDay);
            jsonObject.put("latitude", lat);
            jsonObject.put("longitude", lng);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String URL = "http://fieldforce.example/api/add_new_doctor.php";
        // The POST carries whatever the object holds, even if a put above failed part-way and the
        // later keys were never added.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Dismissing before any parsing guarantees that every path through this
                        // listener releases the screen, including a JSONException thrown by
                        // getInt.
                        dialog.dismiss();
                        try {

                            // Both branches read "message"; if it is missing, getString throws
                            // into the catch and the generic parsing Toast is shown instead.
                            if (response.getInt("success") == 1) {
                                System.out.println("response: " + response.toString());
                                System.out.println("message: " + response.getString("message"));
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(context, DoctorListActivity.class);
                                // The list activity is started from the caller's context, and the
                                // form's activity stays on the back stack.
                                context.startActivity(intent);
                            } else {
                                System.out.println("response: " + response.toString());
                                System.out.println("message: " + response.getString("message"));
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            dialog.dismiss();
                            Toast.makeText(context, "JSON Parsing JSONException", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(context, "Connection error occured while fetching data. Please try again later.", Toast.LENGTH_LONG).show();
                System.out.println("error: " + error.toString());
            }
        });
        // Zero retries means one attempt only, so a timed-out insert is not sent again
        // automatically.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ZasCorporationUtils.REQUEST_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This request is not tagged and nothing cancels an earlier one, so each call adds another
        // insert to the queue.
        ZasCorporationApplication.getInstance().getRequestQueue().getCache().remove(URL);
        ZasCorporationApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}

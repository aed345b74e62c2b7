/*
 * Fetches the doctors available to the signed-in user and loads them into the doctor list adapter.
 * getDoctorList shows a blocking progress dialog and posts the user, location and role ids. On a
 * successful reply it clears the caller's list and refills it in place with one DoctorModel per
 * returned entry. The refilled list is then handed to the adapter through setList before
 * notifyDataSetChanged, so the adapter works from it whatever it held before. Failure replies,
 * JSON errors and network errors close the dialog and show a toast.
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
import com.samsung.zascorporation.doctor.doctorlist.DoctorListDoctorModelAdapter;
import com.samsung.zascorporation.model.DoctorModel;
import com.samsung.zascorporation.utils.ZasCorporationUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorListVolley {
    private Context context;
    private String TAG = DoctorListVolley.class.getSimpleName();
    /**
     * This initial empty list is replaced by the caller's list on every call.
     */
    private ArrayList<DoctorModel> doctorModelList = new ArrayList<>();
    private DoctorListDoctorModelAdapter doctorListDoctorModelAdapter;
    ProgressDialog progressDialog;

    public DoctorListVolley(Context context) {
        this.context = context;
    }

    /**
     * Call on the UI thread, since it shows a dialog; the reply arrives later in the listeners
     * below.
     */
    public void getDoctorList(DoctorListDoctorModelAdapter adapter,
                              ArrayList<DoctorModel> doctorList) {

        // The dialog is neither cancellable nor closed by outside touches, so it blocks the screen
        // until a listener closes it.
        progressDialog = ProgressDialog.show(context, "Please wait", "Loading data...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        this.doctorListDoctorModelAdapter = adapter;
        this.doctorModelList = doctorList;

        JSONObject jsonObjectUserInfo = new JSONObject();
        try {
            jsonObjectUserInfo.put("user_id", ZasCorporationUtils.USER_ID);
            jsonObjectUserInfo.put("location_id", ZasCorporationUtils.LOCATION_ID);
            // The role id is sent with the user and location ids.
            jsonObjectUserInfo.put("role_id", ZasCorporationUtils.ROLE_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A non-null body makes this JsonObjectRequest a POST.
        String URL = "http://api.pharma-sales.example/api/get_doctor_list.php";
        // Creating volley request obj
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(URL, jsonObjectUserInfo,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Logs the whole raw reply before any parsing.
                        Log.d(TAG, response.toString());
                        try {
                            // Only success == 1 is read as data; other values show the server's
                            // message, and a missing success key lands in the catch.
                            if (response.getInt("success") == 1) {
                                progressDialog.dismiss();
                                // Cleared first so the new reply replaces the old doctors instead
                                // of adding to them.
                                doctorModelList.clear();
                                // An absent or JSON-null array leaves the list empty, but setList
                                // and the redraw still run.
                                if (!response.isNull("doctorListDetails")) {
                                    JSONArray jArray = response.getJSONArray("doctorListDetails");
                                    if (jArray != null && jArray.length() > 0) {
                                        for (int i = 0; i < jArray.length(); i++) {
                                            JSONObject doctorListJsonObj = jArray.getJSONObject(i);
                                            // Each getter throws JSONException on a missing key or
                                            // wrong type; doctors added before that stay in the
                                            // list, but setList and the redraw are skipped.
                                            Integer doctorId = doctorListJsonObj.getInt("doctor_id");
                                            String doctorName = doctorListJsonObj.getString("doctor_name");
                                            String institutionAddress = doctorListJsonObj.getString("institution_address");

                                            //passing value to DoctorModel
                                            DoctorModel doctorModel = new DoctorModel(doctorId, doctorName, institutionAddress);
                                            //finally add to doctorModelList
                                            doctorModelList.add(doctorModel);
                                        }
                                    }
                                }
                                // notifying list adapter about data changes
                                // so that it renders the list view with updated data
                                doctorListDoctorModelAdapter.setList(doctorModelList);
                                // setList runs first, so the adapter holds this list when it
                                // redraws.
                                doctorListDoctorModelAdapter.notifyDataSetChanged();
                                progressDialog.dismiss();
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_LONG).show();

                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_LONG).show();
                                Log.e(TAG, "getDoctorList message: " + response.getString("message"));
                            }
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            Toast.makeText(context, "JSON Parsing JSONException", Toast.LENGTH_LONG).show();
                            Log.e(TAG, "JSON Parsing error: " + e.getMessage());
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

        // Times out after REQUEST_TIMEOUT_MS, one retry
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                ZasCorporationUtils.REQUEST_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        ZasCorporationApplication.getInstance().getRequestQueue().getCache().remove(URL);
        ZasCorporationApplication.getInstance().addToRequestQueue(jsonObjectRequest);

    }
}

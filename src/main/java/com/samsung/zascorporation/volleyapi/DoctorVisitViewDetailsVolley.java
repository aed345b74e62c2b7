/*
 * Loads the product lines of one order for a doctor visit into the caller's ProductModel list and
 * reports the outcome through OnVisitDetailsReadyListener. getDoctorVisitDetails shows a blocking
 * progress dialog and posts the user id and order id. On success it clears and refills the list in
 * place, then calls the listener and the adapter's notifyDataSetChanged. The adapter sees the new
 * rows only because it shares that same list object. Server failure, malformed JSON and network
 * errors each report false to the listener.
 */
package com.samsung.zascorporation.volleyapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.samsung.zascorporation.app.ZasCorporationApplication;
import com.samsung.zascorporation.doctor.doctorvisit.DoctorVisitViewDetailsProductModelAdapter;
import com.samsung.zascorporation.model.ProductModel;
import com.samsung.zascorporation.utils.ZasCorporationUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.ContentValues.TAG;

public class DoctorVisitViewDetailsVolley {

    ProgressDialog progressDialog;
    /**
     * Replaced by the caller's list on each request; the response handler fills this shared
     * object.
     */
    ArrayList<ProductModel> doctorVisitViewDetailsList = new ArrayList<>();
    OnVisitDetailsReadyListener onVisitDetailsReadyListener;

    private DoctorVisitViewDetailsProductModelAdapter doctorVisitViewDetailsProductModelAdapter;
    private Context context;
    private Activity activity;

    /**
     * Toasts use the application context, while the progress dialog is shown on the activity
     * because a dialog needs an activity window.
     */
    public DoctorVisitViewDetailsVolley(Activity activity){
        this.context = activity.getApplicationContext();
        this. activity = activity;
    }

    /**
     * The listener is called at least once per request. After a success report, a missing message
     * field raises JSONException and leads to a second call with false.
     */
    public void getDoctorVisitDetails(DoctorVisitViewDetailsProductModelAdapter doctorVisitViewDetailsProductModelAdapter,
                                      ArrayList<ProductModel> doctorVisitViewDetailsList, final int orderId,
                                      OnVisitDetailsReadyListener onVisitDetailsReadyListener) {


        progressDialog = ProgressDialog.show(activity, "Please wait",
                "Loading data...");
        // The user cannot cancel the dialog, so the request's listeners are the only place it is
        // closed.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        this.onVisitDetailsReadyListener = onVisitDetailsReadyListener;
        this.doctorVisitViewDetailsProductModelAdapter = doctorVisitViewDetailsProductModelAdapter;
        this.doctorVisitViewDetailsList = doctorVisitViewDetailsList;

        // Post parameters
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("user_id", ZasCorporationUtils.USER_ID);
            jsonObject.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String URL = "http://fieldforce.example/app/api/get_doctor_visit_details.php";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                URL, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Check for error node in json
                        try {
                            int success = response.getInt("success");
                            if (success == 1) {
                                // Only cleared on success, so failures leave the previously shown
                                // lines.
                                doctorVisitViewDetailsList.clear();

                                if (!response.isNull("doctorVisitInfoDetails")) {
                                    JSONArray doctorVisitInfoDetailsJsonArray = response.getJSONArray("doctorVisitInfoDetails");

                                    // An empty or absent array leaves the list empty, which still
                                    // counts as success below.
                                    if (doctorVisitInfoDetailsJsonArray != null && doctorVisitInfoDetailsJsonArray.length() > 0) {
                                        for (int i = 0; i < doctorVisitInfoDetailsJsonArray.length(); i++) {
                                            JSONObject doctorVisitViewDetailsObj = doctorVisitInfoDetailsJsonArray.getJSONObject(i);

                                            // Each field is required. A missing one throws
                                            // JSONException, which skips the remaining items and
                                            // sends false from the catch, leaving the items added
                                            // so far in the list.
                                            Integer product_id = doctorVisitViewDetailsObj.getInt("product_id");
                                            String product_code = doctorVisitViewDetailsObj.getString("product_code");
                                            String product_name = doctorVisitViewDetailsObj.getString("product_name");
                                            double trade_price = doctorVisitViewDetailsObj.getDouble("trade_price");
                                            Integer quantity = doctorVisitViewDetailsObj.getInt("quantity");

                                            ProductModel productModel = new ProductModel(product_id, product_code,
                                                    product_name, trade_price, quantity);

                                            doctorVisitViewDetailsList.add(productModel);
                                        }

                                        System.out.println(response);
                                    }
                                }

                                // a visit without an order has no lines and is ready too
                                onVisitDetailsReadyListener.onVisitDetailsReady(true);

                                // Called after the loop so the adapter redraws from the fully
                                // filled list.
                                doctorVisitViewDetailsProductModelAdapter.notifyDataSetChanged();
                                progressDialog.dismiss();

                                String message = response.getString("message");

                                Toast.makeText(context, message,
                                        Toast.LENGTH_LONG).show();
                            }

                            else {
                                // On failure the listener gets false before message is read; if
                                // message is then missing, the catch reports false a second time.
                                progressDialog.dismiss();
                                onVisitDetailsReadyListener.onVisitDetailsReady(false);
                                String message = response.getString("message");

                                Toast.makeText(context, message,
                                        Toast.LENGTH_LONG).show();

                                Log.e(TAG, "getProductList message: " + message);
                            }

                            // Runs after either branch; on the success path the dialog was already
                            // closed above.
                            progressDialog.dismiss();

                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            // Parse failures report false and show a generic toast instead of the
                            // server's message.
                            onVisitDetailsReadyListener.onVisitDetailsReady(false);
                            Toast.makeText(context, "JSON Parsing JSONException",
                                    Toast.LENGTH_LONG).show();

                            Log.e(TAG, "JSON Parsing error: " + e.getMessage());
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Network, timeout and HTTP errors also report false.
                onVisitDetailsReadyListener.onVisitDetailsReady(false);
                Toast.makeText(context, "Server error. " +
                                "Please try again later.", Toast.LENGTH_LONG).show();

                System.out.println("error: " + error.toString());
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ZasCorporationUtils.REQUEST_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ZasCorporationApplication.getInstance().getRequestQueue().getCache().remove(URL);
        ZasCorporationApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }


    /**
     * Callback for the outcome of getDoctorVisitDetails; success is true only when the server
     * returned success 1.
     */
    public interface OnVisitDetailsReadyListener {
        void onVisitDetailsReady(boolean success);
    }
}

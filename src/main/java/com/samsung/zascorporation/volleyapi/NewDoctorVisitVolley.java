/*
 * Uploads a new doctor visit with its optional product order and closes the calling activity when
 * the server accepts it. sendNewVisitData turns the ProductModel list into a cart array and totals
 * the order value. It sets no_order_placed to 1 when the list is empty, stamps the current device
 * time and location, and posts everything in one JSON body. The request is sent once with no
 * retries. Any queued request tagged with the same URL is cancelled before this one is added.
 */
package com.samsung.zascorporation.volleyapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.samsung.zascorporation.app.ZasCorporationApplication;
import com.samsung.zascorporation.model.ProductModel;
import com.samsung.zascorporation.utils.ZasCorporationUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewDoctorVisitVolley {

    private ArrayList<ProductModel> productModelList = new ArrayList<>();

    ProgressDialog progressDialog;
    private Context context;
    private Activity activity;

    /**
     * Toasts use the application context; the activity shows the dialog and is finished on
     * success.
     */
    public NewDoctorVisitVolley(Activity activity) {
        this.context = activity.getApplicationContext();
        this.activity = activity;
    }

    public void sendNewVisitData(ArrayList<ProductModel> productModelList, Integer doctorId, String doctorVisitRemarks,
                                 String visitedWithOneId, String visitedWithTwoId, Double locLat, Double locLng, Double locAccuracy){

        this.productModelList = productModelList;

        progressDialog = ProgressDialog.show(activity, "Doctor Visit",
                "Uploading Data ...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        JSONArray cart = new JSONArray();
        // Sum of quantity times trade price over the cart. For example, 3 at 12.5 plus 2 at 4.0
        // gives 45.5.
        double order_value = 0;

        int noOrderPlaced;

        // With no products the cart stays an empty array, order_value stays 0 and no_order_placed
        // is 1.
        if (productModelList.size() > 0) {
            noOrderPlaced = 0;
            for (int i = 0; i < productModelList.size(); i++) {
                try {
                    JSONObject prod_qty = new JSONObject();
                    prod_qty.put("product_id", productModelList.get(i).getProductId());
                    prod_qty.put("quantity_pc", productModelList.get(i).getProductQuantity());
                    prod_qty.put("price", productModelList.get(i).getProductTradePrice());
                    // The int quantity is promoted to double when multiplied by price.
                    int quantity = productModelList.get(i).getProductQuantity();
                    double price = productModelList.get(i).getProductTradePrice();
                    order_value = order_value + (quantity * price);
                    cart.put(prod_qty);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            noOrderPlaced = 1;
        }


        // The visit_date is the device clock's local time when the upload starts.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Post parameters
        JSONObject jsonObject = new JSONObject();

        try {
            System.out.println(ZasCorporationUtils.USER_ID+" "+doctorId+" "+doctorVisitRemarks+" "+
                                visitedWithOneId+" "+visitedWithTwoId);
            jsonObject.put("user_id", ZasCorporationUtils.USER_ID);
            jsonObject.put("doctor_id", doctorId);
            jsonObject.put("remarks", doctorVisitRemarks);
            jsonObject.put("no_order_placed", noOrderPlaced);
            jsonObject.put("selected_product", cart);
            jsonObject.put("order_value", order_value);
            jsonObject.put("visited_with1", visitedWithOneId);
            jsonObject.put("visited_with2", visitedWithTwoId);
            jsonObject.put("visit_date", simpleDateFormat.format(Calendar.getInstance().getTime()));
            // Location values are Doubles. org.json's put drops the key when given null, so
            // missing coordinates are simply absent from the body.
            jsonObject.put("lat", locLat);
            jsonObject.put("lng", locLng);
            jsonObject.put("accuracy", locAccuracy);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String URL =  "http://fieldforce.example/app/api/send_new_doctor_visit.php";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                URL, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Check for error node in json
                        try {
                            int success = response.getInt("success");
                            if (success == 1) {
                                String message = response.getString("message");
                                Toast.makeText(context, message,
                                        Toast.LENGTH_LONG).show();

                                // Only success closes the activity; a rejected visit leaves the
                                // form open with the server's message.
                                activity.finish();

                            } else {

                                String message = response.getString("message");

                                Toast.makeText(context, message,
                                        Toast.LENGTH_LONG).show();
                            }

                            // Runs after both branches, including after finish on success.
                            progressDialog.dismiss();

                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            Toast.makeText(context, "JSON Parsing JSONException",
                                    Toast.LENGTH_LONG).show();

                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(context, "Connection error. " +
                                "Please try again later.", Toast.LENGTH_LONG).show();

                System.out.println("error: " + error.toString());
            }
        }
        );

        // Zero retries, so Volley does not resend a timed-out upload and the visit is not posted
        // twice by Volley.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ZasCorporationUtils.REQUEST_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Cancels any earlier request still queued under this URL's tag. It runs before this
        // request is tagged and added, so it never cancels itself.
        ZasCorporationApplication.getInstance().getRequestQueue().cancelAll(URL);
        ZasCorporationApplication.getInstance().getRequestQueue().getCache().remove(URL);
        // Tagging with the URL lets the next call's cancelAll find this request.
        jsonObjectRequest.setTag(URL);
        ZasCorporationApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}

/*
 * Builds an order from the selected products, posts it as JSON to the order endpoint and reports
 * the server's answer on the given activity. sendOrderData shows a progress dialog the user cannot
 * close and converts each product into a JSON object with its id, quantity and trade price. It
 * also sums the order value, adds the user, chemist, remarks and location fields, and queues a
 * request that is tried only once. Every callback path dismisses the dialog. Only a response with
 * success equal to 1 finishes the activity; any other outcome leaves it open with a toast.
 */
package com.samsung.zascorporation.volleyapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.samsung.zascorporation.app.ZasCorporationApplication;
import com.samsung.zascorporation.model.ProductModel;
import com.samsung.zascorporation.utils.ZasCorporationUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewOrderVolley {

    private ArrayList<ProductModel> productModelList = new ArrayList<ProductModel>();
    private Activity activity;
    ProgressDialog progressDialog;

    public NewOrderVolley(Activity activity) {
        this.activity = activity;
    }

    public void sendOrderData(ArrayList<ProductModel> productModelList, Integer shopChemistId, String orderRemarks, double lat, double lng, double accuracy) {

        this.productModelList = productModelList;

        // The dialog cannot be closed by touch or back, so it stays up until one of the Volley
        // callbacks below dismisses it.
        progressDialog = ProgressDialog.show(activity, "Order", "Uploading Data ...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        JSONArray selectedProductJArray = new JSONArray();
        double totalProductsValue = 0.0;

        // Flag for the server: 1 when no products were selected, 0 otherwise. The request is sent
        // in both cases; an empty list yields an empty array and an order value of zero.
        int no_order_placed;

        int selectedProductSize = productModelList.size();
        if(selectedProductSize > 0)
        {
            no_order_placed = 0;
            for (int i = 0; i < selectedProductSize; i++) {

                // A put that throws skips the rest of this iteration, so that product is left out
                // of both the array and the total while the loop goes on.
                try {
                    JSONObject selectedProductObj = new JSONObject();
                    selectedProductObj.put("product_id", productModelList.get(i).getProductId());
                    selectedProductObj.put("quantity_pc", productModelList.get(i).getProductQuantity());
                    selectedProductObj.put("price", productModelList.get(i).getProductTradePrice());
                    // The running total is quantity times trade price. For example, quantities 3
                    // and 2 at prices 10.5 and 4 give 31.5 + 8 = 39.5 as order_value.
                    double tempQuantity = productModelList.get(i).getProductQuantity();
                    double tempPrice = productModelList.get(i).getProductTradePrice();
                    totalProductsValue += tempQuantity*tempPrice;

                    selectedProductJArray.put(selectedProductObj);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            no_order_placed = 1;
        }

        // If one of these puts throws, the keys already added are still sent in the request.
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", ZasCorporationUtils.USER_ID);
            json.put("chemist_id", shopChemistId);
            json.put("order_remarks", orderRemarks);
            json.put("no_order_placed", no_order_placed);
            json.put("selected_product", selectedProductJArray);
            json.put("order_value", totalProductsValue);
            json.put("latitude", lat);
            json.put("longitude", lng);
            json.put("accuracy", accuracy);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String URL = "http://field-sales.example/app/api/send_new_order.php";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(URL, json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            progressDialog.dismiss();

                            int success = response.getInt("success");

                            // Only success 1 closes the screen. A missing success or message key
                            // drops to the catch, which shows a parsing toast instead.
                            if (success == 1) {
                                Toast.makeText(activity, response.getString("message"), Toast.LENGTH_LONG).show();
                                activity.finish(); // Exit
                            } else {
                                Toast.makeText(activity, response.getString("message"), Toast.LENGTH_LONG).show();
                            }

                            /*---------- for text testing ----------*/
                            System.out.println("response: " + response.toString());
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            Toast.makeText(activity, "JSON Parsing JSONException", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(activity, "Connection error. Please try again later.", Toast.LENGTH_LONG).show();

            /*---------- for text testing ----------*/
                System.out.println("error: " + error.toString());
            }
        });

        // Adding request to request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ZasCorporationUtils.REQUEST_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is tagged with its URL below, so cancelling by that tag drops any order
        // upload still pending from an earlier call, and only the latest gets a response. The
        // retry policy above allows zero retries, so a timeout goes straight to the error
        // listener.
        ZasCorporationApplication.getInstance().getRequestQueue().cancelAll(URL);
        // Removes any cached entry stored under this URL key, so a stale cached answer cannot be
        // delivered.
        ZasCorporationApplication.getInstance().getRequestQueue().getCache().remove(URL);
        jsonObjectRequest.setTag(URL);
        ZasCorporationApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

}

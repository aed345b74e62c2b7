/*
 * Loads the product lines of one chemist visit order into the list shown by a product adapter.
 * getChemistVisitViewDetailsInfo shows a blocking progress dialog and posts the user id with the
 * given order id. On success it clears the caller's list, refills it in place with one
 * ProductModel per returned entry in server order, and notifies the adapter. The list passed in is
 * kept in a field so the asynchronous listener writes into that same object. A failure reply, JSON
 * error or network error closes the dialog and shows a toast instead.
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
import com.samsung.zascorporation.chemist.chemistvisit.ChemistVisitViewDetailsProductModelAdapter;
import com.samsung.zascorporation.model.ProductModel;
import com.samsung.zascorporation.utils.ZasCorporationUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChemistVisitViewDetailsVolley {
    private Context context;
    /**
     * This initial empty list is replaced by the caller's list on every call.
     */
    private ArrayList<ProductModel> chemistVisitViewDetailsList = new ArrayList<>();
    private ChemistVisitViewDetailsProductModelAdapter chemistVisitViewDetailsProductModelAdapter;
    ProgressDialog progressDialog;

    public ChemistVisitViewDetailsVolley(Context context) {
        this.context = context;
    }

    /**
     * Call on the UI thread, since it shows a dialog; a null orderId makes JSONObject.put remove
     * the key, so order_id is left out of the body.
     */
    public void getChemistVisitViewDetailsInfo(ChemistVisitViewDetailsProductModelAdapter adapter,
                                               ArrayList<ProductModel> viewDetailsList, Integer orderId) {

        // The dialog is neither cancellable nor dismissed by outside touches, so it blocks the
        // screen until a listener closes it.
        progressDialog = ProgressDialog.show(context, "Please wait", "Loading data...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        this.chemistVisitViewDetailsProductModelAdapter = adapter;
        this.chemistVisitViewDetailsList = viewDetailsList;

        JSONObject jsonObjectLogin = new JSONObject();
        try {
            jsonObjectLogin.put("user_id", ZasCorporationUtils.USER_ID);
            jsonObjectLogin.put("order_id", orderId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A non-null body makes this JsonObjectRequest a POST.
        String URL = "http://api.pharma-sales.example/api/get_chemist_visit_view_details_info.php";
        // Creating volley request obj
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(URL, jsonObjectLogin,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only success == 1 is read as data; other values show the server's
                            // message, and a missing success key lands in the catch.
                            if (response.getInt("success") == 1) {
                                // Cleared first so the new reply replaces the rows of any earlier
                                // order instead of adding to them.
                                chemistVisitViewDetailsList.clear();
                                // An absent or JSON-null array leaves the list empty, yet the
                                // adapter is still notified.
                                if (!response.isNull("chemistVisitViewDetails")) {
                                    JSONArray jArray = response.getJSONArray("chemistVisitViewDetails");
                                    if (jArray != null && jArray.length() > 0) {
                                        for (int i = 0; i < jArray.length(); i++) {
                                            JSONObject chemistVisitViewDetailsObj = jArray.getJSONObject(i);
                                            // Any missing key or wrongly typed value throws
                                            // JSONException; products added before it stay in the
                                            // list, but the adapter is not told.
                                            Integer productId = chemistVisitViewDetailsObj.getInt("product_id");
                                            String productCode = chemistVisitViewDetailsObj.getString("product_code");
                                            String productName = chemistVisitViewDetailsObj.getString("product_name");
                                            double productTradePrice = chemistVisitViewDetailsObj.getDouble("trade_price");
                                            Integer quantity = chemistVisitViewDetailsObj.getInt("quantity");
                                            //passing value to ProductModel
                                            ProductModel productModel = new ProductModel(productId, productCode, productName, productTradePrice, quantity);
                                            //finally add to chemistVisitViewDetailsList
                                            chemistVisitViewDetailsList.add(productModel);
                                        }
                                    }
                                }
                                // notifying list adapter about data changes
                                // so that it renders the list view with updated data
                                chemistVisitViewDetailsProductModelAdapter.notifyDataSetChanged();
                                // The dialog is dismissed only after the adapter has been told to
                                // redraw.
                                progressDialog.dismiss();
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_LONG).show();

                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_LONG).show();
                                Log.e("ContentValues", "getProductList message: " + response.getString("message"));
                            }
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            Toast.makeText(context, "JSON Parsing JSONException", Toast.LENGTH_LONG).show();
                            Log.e("ContentValues", "JSON Parsing error: " + e.getMessage());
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

/*
 * Fetches the product catalogue for the current user and fills a list and adapter owned by the
 * caller. getProductList stores the adapter, list and selection map in fields, shows a progress
 * dialog the user cannot close and posts the user id. The response listener rebuilds the list from
 * productListDetails, marking a product selected when the map holds true for its code. It then
 * hands the list to the adapter and refreshes it. The list is changed in place, so the caller's
 * reference sees the new contents. Unlike the other requests here, this one uses the default retry
 * count and is neither tagged nor cancelled.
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
import com.samsung.zascorporation.model.ProductModel;
import com.samsung.zascorporation.product.ProductListProductModelAdapter;
import com.samsung.zascorporation.utils.ZasCorporationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListVolley {

    private String TAG = ProductListVolley.class.getSimpleName();

    private ArrayList<ProductModel> productModelList = new ArrayList<ProductModel>();

    private Context context;
    private ProductListProductModelAdapter productListProductModelAdapter;
    /**
     * Maps a product code to whether it was picked earlier. It may be null, in which case no
     * product is marked selected.
     */
    private Map<String, Boolean> selectedProductModelMap = new HashMap<String, Boolean>();

    ProgressDialog progressDialog;

    public ProductListVolley(Context context) {
        this.context = context;
    }

    public void getProductList(final ProductListProductModelAdapter adapter, final ArrayList<ProductModel> productList, final Map<String, Boolean> selectedProductModelMapP) {

        progressDialog = ProgressDialog.show(context, "Please wait", "Loading data...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        // These fields hold the caller's own objects, and the anonymous listener reads them when
        // the response arrives.
        this.productListProductModelAdapter = adapter;
        this.productModelList = productList;
        this.selectedProductModelMap = selectedProductModelMapP;

        JSONObject json = new JSONObject();
        try {
            json.put("user_id", ZasCorporationUtils.USER_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String URL = "http://field-sales.example/app/api/get_product_list.php";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(URL, json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());

                        try {
                            int success = response.getInt("success");

                            if (success == 1) {

                                // The list is cleared before parsing, so a success response with
                                // no products leaves the adapter with an empty list. An exception
                                // partway through the loop leaves the list partly rebuilt, and
                                // since setList is then skipped, the adapter is not told.
                                productModelList.clear();

                                // isNull is true both when the key is absent and when it holds
                                // JSON null. Either case yields an empty list instead of an
                                // exception.
                                if (!response.isNull("productListDetails")) {
                                    JSONArray productListJArray = response.getJSONArray("productListDetails");
                                    if (productListJArray != null && productListJArray.length() > 0) {
                                        for (int i = 0; i < productListJArray.length(); i++) {

                                            JSONObject productListJsonObj = productListJArray.getJSONObject(i);

                                            // A missing or mistyped field in any one entry throws
                                            // and abandons the whole response through the catch
                                            // below.
                                            int productId = productListJsonObj.getInt("product_id");
                                            String productCode = productListJsonObj.getString("product_code");
                                            String productName = productListJsonObj.getString("product_name");
                                            String productCategory = productListJsonObj.getString("category_name");
                                            String manufacturer = productListJsonObj.getString("manufacturer");
                                            String countryOfOrigin = productListJsonObj.getString("country_of_origin");
                                            String packSize = productListJsonObj.getString("pack_size");
                                            double productTradePrice = productListJsonObj.getDouble("trade_price");
                                            int productStock = productListJsonObj.getInt("product_stock");

                                            boolean isSelectedProductModel = false;
                                            // The null checks avoid unboxing a missing entry. Only
                                            // a stored true selects the product; a false value and
                                            // an absent code both give false.
                                            if (selectedProductModelMap != null && selectedProductModelMap.get(productCode) != null && selectedProductModelMap.get(productCode) == true)
                                                isSelectedProductModel = true;

                                            ProductModel productModel = new ProductModel(productId, productCode, productName, productCategory, manufacturer, countryOfOrigin, packSize, productTradePrice, productStock, isSelectedProductModel);

                                            // Inserting at index 0 reverses the server order:
                                            // entries A, B, C end up in the list as C, B, A.
                                            productModelList.add(0, productModel);
                                        }
                                    }
                                }

                                // The adapter is updated before the dialog closes, so the
                                // refreshed list is in place when the screen becomes usable again.
                                productListProductModelAdapter.setList(productModelList);
                                productListProductModelAdapter.notifyDataSetChanged();

                                progressDialog.dismiss();

                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_LONG).show();

                            } else {

                                progressDialog.dismiss();

                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_LONG).show();

                                Log.e(TAG, "getProductList message: " + response.getString("message"));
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

            /*---------- for text testing ----------*/
                System.out.println("error: " + error.toString());
            }
        });

        // Adding request to request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ZasCorporationUtils.REQUEST_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Drops any cached entry under this URL key so the list comes from the server. Without a
        // tag, overlapping calls are not cancelled, and each response clears and refills the same
        // list.
        ZasCorporationApplication.getInstance().getRequestQueue().getCache().remove(URL);
        ZasCorporationApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

}

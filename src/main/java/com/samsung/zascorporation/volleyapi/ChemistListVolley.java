/*
 * Fetches the chemists for the logged-in user and loads them into the caller's list and its
 * ChemistListChemistModelAdapter. The request sends the user, location and role ids from
 * ZasCorporationUtils. getChemistList shows a blocking progress dialog and queues one JSON POST on
 * the application's shared Volley queue. The response listener then rebuilds the list in place and
 * tells the adapter to redraw. A non-1 success flag or a network error dismisses the dialog and
 * shows a Toast without changing the list. The adapter, list and dialog live in fields that each
 * call sets and the callbacks read.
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
import com.samsung.zascorporation.chemist.chemistlist.ChemistListChemistModelAdapter;
import com.samsung.zascorporation.model.ChemistModel;
import com.samsung.zascorporation.utils.ZasCorporationUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChemistListVolley{

    /**
     * Log tag used by the response and error logging below.
     */
    private String TAG = ChemistListVolley.class.getSimpleName();
    private ChemistListChemistModelAdapter chemistListChemistModelAdapter;
    /**
     * The empty list is replaced by the caller's list on each call, so the callbacks fill the list
     * the caller owns.
     */
    private ArrayList<ChemistModel> chemistModelList = new ArrayList<>();
    private Context context;
    ProgressDialog progressDialog;

    public ChemistListVolley(Context context) {
        this.context = context;
    }

    public void getChemistList(ChemistListChemistModelAdapter adapter, ArrayList<ChemistModel> chemistList) {

        // The dialog is added as a window on this context, so the context given to the constructor
        // has to be an Activity.
        progressDialog = ProgressDialog.show(context, "Please wait", "Loading data...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        chemistListChemistModelAdapter = adapter;
        chemistModelList = chemistList;

        JSONObject jsonObjectUserInfo = new JSONObject();
        try {
            jsonObjectUserInfo.put("user_id", ZasCorporationUtils.USER_ID);
            jsonObjectUserInfo.put("location_id", ZasCorporationUtils.LOCATION_ID);
            jsonObjectUserInfo.put("role_id", ZasCorporationUtils.ROLE_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String URL = "http://fieldforce.example/api/get_chemist_list.php";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(URL, jsonObjectUserInfo,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Parsing json object response
                        // response will be a json object
                        Log.d(TAG, response.toString());
                        try {
                            if (response.getInt("success") == 1) {
                                // The dialog is closed as soon as success is seen, before the list
                                // is rebuilt, and closed again after the adapter update.
                                progressDialog.dismiss();
                                chemistModelList.clear();
                                // isNull is true both for a missing key and for a JSON null.
                                // Either case skips getJSONArray, which would throw, and leaves
                                // the list empty after the clear.
                                if (!response.isNull("chemistListDetails")) {
                                    JSONArray jsonArray = response.getJSONArray("chemistListDetails");
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject chemistListJsonObj = jsonArray.getJSONObject(i);

                                            // Every record needs chemist_id, chemist_name and
                                            // address. A missing one throws into the catch with
                                            // the list cleared and partly rebuilt, and the adapter
                                            // is not notified.
                                            Integer chemistId = chemistListJsonObj.getInt("chemist_id");
                                            String chemistName = chemistListJsonObj.getString("chemist_name");
                                            String chemistAddress = chemistListJsonObj.getString("address");

                                            ChemistModel chemistModel = new ChemistModel(chemistId, chemistName, chemistAddress);
                                            chemistModelList.add(chemistModel);
                                        }
                                    }
                                }

                                // setList receives the same list object that was just refilled,
                                // and notifyDataSetChanged redraws every row. A reply with three
                                // records yields a three-item list even if it held ten before.
                                chemistListChemistModelAdapter.setList(chemistModelList);
                                chemistListChemistModelAdapter.notifyDataSetChanged();
                                progressDialog.dismiss();
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_LONG).show();
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_LONG).show();
                                // On a non-1 flag the list keeps its earlier contents; only the
                                // server message is shown and logged.
                                Log.e(TAG, "getChemistList message: " + response.getString("message"));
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
                // Handle error
                progressDialog.dismiss();
                Toast.makeText(context, "Connection error. Please try again later.", Toast.LENGTH_LONG).show();
                System.out.println("error: " + error.toString());
            }
        });
        // The default retry count lets a timed-out fetch be sent again before the error listener
        // runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ZasCorporationUtils.REQUEST_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Any cache entry stored under this URL key is dropped before the request is queued.
        ZasCorporationApplication.getInstance().getRequestQueue().getCache().remove(URL);
        ZasCorporationApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}

/*
 * Fetches the signed-in user's chemist visit history and turns it into one list that mixes day
 * headers with visit rows for a list adapter. getOrderInfo shows a blocking progress dialog and
 * posts the user and location ids. On a successful reply it clears the caller's list and refills
 * it in place. For each visit, convertStringToDate cuts the timestamp to the start of its day, and
 * fillDateList checks that day against the dateList field to decide whether a DateModel header
 * goes in first. Each outcome handled here closes the dialog.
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
import com.samsung.zascorporation.chemist.chemistvisit.ChemistVisitChemistVisitModelAdapter;
import com.samsung.zascorporation.model.ChemistVisitModel;
import com.samsung.zascorporation.model.DateModel;
import com.samsung.zascorporation.utils.ZasCorporationUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChemistVisitHistoryVolley {
    private Context context;
    /**
     * Holds DateModel headers and ChemistVisitModel rows together, hence the Object element type;
     * getOrderInfo replaces it with the caller's list.
     */
    private ArrayList<Object> chemistVisitList = new ArrayList<>();
    /**
     * Days that already have a header, stored as Calendars at local midnight and compared by epoch
     * millis; getOrderInfo does not reset it.
     */
    private ArrayList<Calendar> dateList = new ArrayList<>();
    private ChemistVisitChemistVisitModelAdapter chemistVisitChemistVisitModelAdapter;
    ProgressDialog progressDialog;

    public ChemistVisitHistoryVolley(Context context) {
        this.context = context;
    }

    /**
     * Must run on the UI thread with a Context that can host a dialog; the request runs
     * asynchronously and its results arrive in the listeners below.
     */
    public void getOrderInfo(ChemistVisitChemistVisitModelAdapter adapter,
                             ArrayList<Object> visitList) {

        // The dialog cannot be cancelled or touched away, so the screen stays blocked until a
        // listener dismisses it.
        progressDialog = ProgressDialog.show(context, "Please wait", "Loading data...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        this.chemistVisitChemistVisitModelAdapter = adapter;
        // Stored so the listener fills the caller's own list object rather than the field's
        // initial empty list.
        this.chemistVisitList = visitList;

        JSONObject jsonObjectLogin = new JSONObject();
        try {
            jsonObjectLogin.put("user_id", ZasCorporationUtils.USER_ID);
            jsonObjectLogin.put("location_id", ZasCorporationUtils.LOCATION_ID);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Volley sends this JsonObjectRequest constructor's non-null body as a POST.
        String URL = "http://api.pharma-sales.example/api/get_chemist_visit_info.php";
        // Creating volley request obj
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(URL, jsonObjectLogin,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only success == 1 is read as data; any other value shows the
                            // server's message, and a missing success key throws into the catch
                            // below.
                            if (response.getInt("success") == 1) {
                                // Cleared before parsing so a new reply replaces the old rows
                                // instead of adding to them.
                                chemistVisitList.clear();
                                // An absent or JSON-null array leaves the list empty, but the
                                // adapter is still notified and the message still shown.
                                if (!response.isNull("chemistVisitHistoryDetails")) {
                                    JSONArray jArray = response.getJSONArray("chemistVisitHistoryDetails");
                                    if (jArray != null && jArray.length() > 0) {
                                        for (int i = 0; i < jArray.length(); i++) {
                                            JSONObject orerListJsonObj = jArray.getJSONObject(i);
                                            // Each getter throws JSONException on a missing key or
                                            // wrong type; rows added before that stay in the list,
                                            // and the adapter is not notified.
                                            int orderId = orerListJsonObj.getInt("order_id");
                                            int chemistId = orerListJsonObj.getInt("chemist_id");
                                            String chemistName = orerListJsonObj.getString("chemist_name");
                                            String chemistAddress = orerListJsonObj.getString("chemist_address");
                                            String userName = orerListJsonObj.getString("user_name");
                                            String orderDate = orerListJsonObj.getString("order_date");
                                            double orderValue = orerListJsonObj.getDouble("order_value");
                                            String orderRemarks = orerListJsonObj.getString("remarks");

                                            // Reducing the date to midnight makes same-day visits
                                            // equal in fillDateList: visits at 09:15 and 16:40 on
                                            // one day yield a single header, placed before the
                                            // first of them in server order.
                                            Date convertedOrderDate= convertStringToDate(orderDate);
                                            if (fillDateList(convertedOrderDate)) {
                                                DateModel dateModel = new DateModel(convertedOrderDate);
                                                chemistVisitList.add(dateModel);
                                            }
                                            //passing value to ChemistVisitModel
                                            ChemistVisitModel chemistVisitModel = new ChemistVisitModel(orderId, chemistId, chemistName, userName, chemistAddress, convertedOrderDate, orderValue, orderRemarks);
                                            //finally add to chemistVisitList
                                            chemistVisitList.add(chemistVisitModel);
                                        }
                                    }
                                }
                                // notifying list adapter about data changes
                                // so that it renders the list view with updated data
                                chemistVisitChemistVisitModelAdapter.notifyDataSetChanged();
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

    /**
     * Parses "yyyy-MM-dd HH:mm:ss", formats the result as day name, month, day and year, then
     * parses that text back, which drops the time: an input ending 14:30:05 returns 00:00:00.000
     * of the same day in the default time zone. Both formats use the default locale, so the parse
     * reads the same names the format wrote.
     */
    public Date convertStringToDate(String myDate){
        SimpleDateFormat currentFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date newDate = null;
        try {
            newDate = currentFormat.parse(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat newFormat = new SimpleDateFormat("E, MMM dd yyyy");
        String finalDateString = newFormat.format(newDate);

        Date finalDate = null;
        try {
            finalDate = newFormat.parse(finalDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println(finalDateString);

        return finalDate;
    }

    /**
     * Returns true and stores the day when no stored Calendar has the same epoch millis, and false
     * when one does. Milliseconds are not zeroed here; they come from the date, which
     * convertStringToDate leaves at zero.
     */
    public boolean fillDateList(Date date){
        boolean insert = false;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        if (dateList != null) {
            boolean flag = true;
            for (int i = 0; i < dateList.size(); i++) {
                if (cal.getTime().getTime() == (dateList.get(i).getTime().getTime()))
                    flag = false;
            }
            if (flag) {
                dateList.add(cal);
                insert = true;
            } else insert = false;
        } else {
            dateList.add(cal);
            insert = true;
        }
        return insert;
    }
}

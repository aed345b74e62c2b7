/*
 * Loads the logged-in user's attendance records from the server, fills the caller's list with them
 * and hands that list to AttendanceHistoryModelAdapter. The list mixes two item types. A DateModel
 * header is added whenever a record falls on an earlier day than the last header, and one
 * AttendanceHistoryModel follows for each record, so the adapter must handle both types. A
 * blocking progress dialog shown on the activity is dismissed on every callback path, while Toasts
 * use the application context. The adapter and list are kept in fields for the callbacks, and the
 * list is cleared only once a success reply arrives.
 */
package com.samsung.zascorporation.volleyapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.samsung.zascorporation.app.ZasCorporationApplication;
import com.samsung.zascorporation.attendance.AttendanceHistoryModelAdapter;
import com.samsung.zascorporation.model.AttendanceHistoryModel;
import com.samsung.zascorporation.model.DateModel;
import com.samsung.zascorporation.utils.ZasCorporationUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceHistoryVolley {

    ProgressDialog progressDialog;
    private Context context;
    private Activity activity;
    private AttendanceHistoryModelAdapter attendanceHistoryModelAdapter;
    private List<Object> attendanceHistoryList;

    public AttendanceHistoryVolley(Activity activity) {
        this.activity = activity;
        // The application context is used only for Toasts; the progress dialog needs the activity
        // itself to attach its window.
        context = activity.getApplicationContext();
    }

    public void getAttendanceHistoryInfo(AttendanceHistoryModelAdapter adapter, List<Object> attendanceList) {

        progressDialog = ProgressDialog.show(activity, "Please wait", "Loading data...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        // The caller's list is filled in place, so the caller and the adapter see the same object
        // after the reply.
        attendanceHistoryModelAdapter = adapter;
        attendanceHistoryList = attendanceList;

        JSONObject jsonObjectLogin = new JSONObject();
        try {
            jsonObjectLogin.put("user_id", ZasCorporationUtils.USER_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String URL = "http://fieldforce.example/api/get_attendance_history_info.php";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(URL, jsonObjectLogin,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Parsing json object response
                        // response will be a json object
                        try {
                            if (response.getInt("success") == 1) {
                                // Cleared only on success, so a non-1 flag or a network error
                                // leaves the previously shown items untouched.
                                attendanceHistoryList.clear();
                                if (response.length() > 0) {
                                    JSONArray jsonArray = response.getJSONArray("attendanceHistoryInfoDetails");
                                    // Starts at the current moment, so the first record dated
                                    // today or earlier always gets a header.
                                    Calendar lastDate = Calendar.getInstance();
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject attendanceHistoryListJsonObj = jsonArray.getJSONObject(i);

                                            int trackingId = attendanceHistoryListJsonObj.getInt("tracking_id");
                                            int userId = attendanceHistoryListJsonObj.getInt("user_id");
                                            int doctorOrChemistId = attendanceHistoryListJsonObj.getInt("doctor_or_chemist_id");
                                            double latitude = attendanceHistoryListJsonObj.getDouble("latitude");
                                            double longitude = attendanceHistoryListJsonObj.getDouble("longitude");
                                            double locationAccuracy = attendanceHistoryListJsonObj.getDouble("location_accuracy");
                                            String address = attendanceHistoryListJsonObj.getString("address");
                                            String attendanceDate = attendanceHistoryListJsonObj.getString("system_time");
                                            String remarks = attendanceHistoryListJsonObj.getString("remarks");

                                            // parse reads only the leading date text and ignores
                                            // anything after it. A value carrying a time of day
                                            // becomes that day's midnight, so records from the
                                            // same day compare equal.
                                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                                            Date date = null;
                                            try {
                                                date = df.parse(attendanceDate);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }

                                            // a date header is inserted whenever an earlier day starts
                                            if (date.getTime() < lastDate.getTime().getTime()) {
                                                // With records in newest-first order and lastDate at
                                                // now, a record from day D parses to D's midnight,
                                                // which is earlier, so a header for D is added and
                                                // lastDate moves there. A second record from D is
                                                // equal, not earlier, so it gets no header. A record
                                                // from the day before D is earlier again and gets
                                                // its own header. A record whose day is later than
                                                // lastDate gets no header.
                                                lastDate.setTime(date);
                                                attendanceHistoryList.add(new DateModel(date));
                                            }

                                            // The model keeps the raw system_time string, not the
                                            // parsed day, and the address is set after
                                            // construction.
                                            AttendanceHistoryModel attendanceHistoryModel = new AttendanceHistoryModel(trackingId, userId, doctorOrChemistId, latitude, longitude, attendanceDate);
                                            attendanceHistoryModel.setAttendanceHistoryAddress(address);
                                            attendanceHistoryList.add(attendanceHistoryModel);
                                        }
                                    }
                                }

                                // The adapter receives the whole mixed list. When the array was
                                // empty or absent, the list stays empty after the clear.
                                attendanceHistoryModelAdapter.setAttendanceHistoryList(attendanceHistoryList);
                                progressDialog.dismiss();
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_LONG).show();
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_LONG).show();
                                Log.e(ContentValues.TAG, "getProductList message: " + response.getString("message"));
                            }
                        } catch (JSONException e) {
                            // A missing field in any record throws here after the list was already
                            // cleared and partly refilled, and the adapter is not given that list.
                            progressDialog.dismiss();
                            Toast.makeText(context, "JSON Parsing JSONException", Toast.LENGTH_LONG).show();
                            Log.e(ContentValues.TAG, "JSON Parsing error in AttendanceHistoryVolley: " + e.getMessage());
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

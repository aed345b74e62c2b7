/*
 * Fetches the signed-in user's doctor visits for the current location and turns them into one flat
 * list in which DateModel headers sit between DoctorVisitModel rows for display.
 * getDoctorVisitInfo shows a blocking progress dialog and posts the user and location ids. Its
 * response listener clears the caller's list, refills it in server order and hands it to the
 * adapter with setList. The header and row decisions compare each record only with the one before
 * it, held in lastDate and lastVisitId, so grouping is only correct when rows arrive ordered by
 * date and visit. convertStringToDate and fillDateList are separate helpers, and fillDateList
 * keeps its own set of days in dateList.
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
import com.samsung.zascorporation.doctor.doctorvisit.DoctorVisitAdapter;
import com.samsung.zascorporation.model.DateModel;
import com.samsung.zascorporation.model.DoctorVisitModel;
import com.samsung.zascorporation.utils.ZasCorporationUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.ContentValues.TAG;

public class DoctorVisitHistoryVolley {
    ProgressDialog progressDialog;
    private DoctorVisitAdapter doctorVisitDoctorModelAdapter;
    /**
     * Holds DateModel and DoctorVisitModel objects mixed together. getDoctorVisitInfo replaces it
     * with the caller's list, so the adapter and the response handler share one list object.
     */
    private List<Object> doctorVisitList = new ArrayList<>();
    /**
     * Date of the last header added, compared with each record's date to decide whether a new
     * header is needed; reset on every call.
     */
    private Calendar lastDate;
    /**
     * Visit id of the last row added, so that consecutive records with the same id yield only one
     * row.
     */
    private Integer lastVisitId;
    private Context context;

    /**
     * Days already seen by fillDateList, each normalized to local midnight.
     */
    private ArrayList<Calendar> dateList = new ArrayList<Calendar>();

    public DoctorVisitHistoryVolley(Context context) {
        this.context = context;
    }

    /**
     * The list passed in is cleared and refilled only when the server answers with success 1; on
     * any other outcome its previous contents stay.
     */
    public void getDoctorVisitInfo(DoctorVisitAdapter doctorVisitDoctorModelAdapter,
                              List<Object> doctorVisitList) {

        // The user cannot dismiss the dialog; the success, failure, parse-error and network-error
        // paths each dismiss it.
        progressDialog = ProgressDialog.show(context, "Please wait",
                "Loading data...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        this.doctorVisitDoctorModelAdapter = doctorVisitDoctorModelAdapter;
        this.doctorVisitList = doctorVisitList;
        // Visit dates are parsed without a time, so each lands at local midnight and two visits on
        // the same day compare equal at the header check.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");


        // Post parameters
        JSONObject jsonObject = new JSONObject();

        // A failed put is only logged; the request is still sent with whatever fields were added.
        try {
            jsonObject.put("user_id", ZasCorporationUtils.USER_ID);
            jsonObject.put("location_id", ZasCorporationUtils.LOCATION_ID);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // lastDate starts at the current instant, which carries a time of day. The first record,
        // parsed at midnight, therefore gets a header unless the call happens at exactly midnight.
        lastDate = Calendar.getInstance();
        // Zero is the starting value, so a first record whose visit_id is 0 adds no row.
        lastVisitId = 0;
        String URL = "http://fieldforce.example/app/api/get_doctor_visit_info.php";

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                URL, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Check for error node in json
                        try {
                            int success = response.getInt("success");
                            if (success == 1) {
                                // Clearing first keeps a reload from appending a second copy of
                                // the history.
                                doctorVisitList.clear();

                                // A missing or null array leaves the list empty, and setList is
                                // then not called.
                                if (!response.isNull("doctorVisitInfoDetails")) {
                                    JSONArray doctorVisitListJson = response.getJSONArray("doctorVisitInfoDetails");
                                    Calendar tempCalendar = Calendar.getInstance();

                                    if (doctorVisitListJson != null && doctorVisitListJson.length() > 0) {
                                        for (int i = 0; i < doctorVisitListJson.length(); i++) {
                                            JSONObject doctorVisitListJsonObj = doctorVisitListJson.getJSONObject(i);

                                            Integer visitId = doctorVisitListJsonObj.getInt("visit_id");
                                            System.out.println(""+visitId);
                                            Integer doctorId = doctorVisitListJsonObj.getInt("doctor_id");

                                            Integer userId = doctorVisitListJsonObj.getInt("user_id");

                                            Integer orderId = doctorVisitListJsonObj.getInt("order_id");

                                            String chamberAddress = doctorVisitListJsonObj.getString("chamber_address");

                                            String doctorName = doctorVisitListJsonObj.getString("doctor_name");

                                            String userName = doctorVisitListJsonObj.getString("user_name");

                                            String date = doctorVisitListJsonObj.getString("visit_date");

                                            Date visitedDate = new Date();

                                            // On a bad date string visitedDate keeps the current
                                            // time set above, which differs from any midnight date
                                            // and so starts a new header.
                                            try {
                                                visitedDate = simpleDateFormat.parse(date);

                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }

                                            String visitedWithOneId = doctorVisitListJsonObj.getString("visited_with1");
                                            String visitedWithTwoId = doctorVisitListJsonObj.getString("visited_with2");
                                            String remarks = doctorVisitListJsonObj.getString("remarks");

                                            tempCalendar.setTime(visitedDate);

                                            // Compares exact milliseconds. Example: records on
                                            // days A, A, B give header A, row, row, header B, row.
                                            // Records on A, B, A give three headers because only
                                            // the previous date is remembered.
                                            if(lastDate.getTime().getTime() != tempCalendar.getTime().getTime()) {
                                                DateModel dateModel = new DateModel(visitedDate);
                                                doctorVisitList.add(dateModel);
                                                lastDate.setTime(visitedDate);
                                            }

                                            DoctorVisitModel doctorVisitModel = new DoctorVisitModel(
                                                    visitId, userId, doctorId,orderId, visitedWithOneId, visitedWithTwoId,
                                                    visitedDate, doctorName, userName
                                            );

                                            doctorVisitModel.setChamberAddress(chamberAddress);
                                            doctorVisitModel.setRemarks(remarks);

                                            // Checked after the header step, so a repeated id
                                            // still leaves any header it triggered. Example: visit
                                            // ids 7, 7, 8 in a row yield rows 7 and 8.
                                            if(! lastVisitId.equals(visitId))
                                            {
                                                doctorVisitList.add(doctorVisitModel);
                                                lastVisitId = visitId;
                                            }
                                        }

                                        doctorVisitDoctorModelAdapter.setList(doctorVisitList);
                                    }
                                }

                                // The dialog is closed before message is read; if message is
                                // missing, the catch below runs and no toast is shown.
                                progressDialog.dismiss();

                                String message = response.getString("message");

                                Toast.makeText(context, message,
                                        Toast.LENGTH_LONG).show();

                                System.out.println("response: " + response);

                            } else {
                                progressDialog.dismiss();

                                String message = response.getString("message");

                                Toast.makeText(context, message,
                                        Toast.LENGTH_LONG).show();

                                Log.e(TAG, "getProductList message: " + message);
                            }
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            Log.e(TAG, "JSON Parsing error: " + e.getMessage());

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
        });

        // Uses the app-wide timeout with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ZasCorporationUtils.REQUEST_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Drops any cached response stored under this URL so the list reflects the server's
        // current data.
        ZasCorporationApplication.getInstance().getRequestQueue().getCache().remove(URL);
        ZasCorporationApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string, formats it as "E, MMM dd yyyy" and parses that back,
     * which drops the time of day. For example, an input at 14:30:00 returns the same day at
     * 00:00:00. The input is expected to match the first pattern.
     */
    public Date convertStringToDate(String myDate)
    {
        SimpleDateFormat currentFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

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
     * Normalizes the date to local midnight and adds it to dateList only if that day is not yet
     * present. Returns true when it was added and false when the day was already there. Example:
     * calls with 09:00 and 17:00 on the same day return true then false, and dateList grows by
     * one.
     */
    public boolean fillDateList(Date date)
    {
        Calendar dateInCalender = Calendar.getInstance();
        dateInCalender.setTime(date);
        dateInCalender.set(Calendar.HOUR_OF_DAY,0);
        dateInCalender.set(Calendar.MINUTE,0);
        dateInCalender.set(Calendar.SECOND,0);
        dateInCalender.set(Calendar.MILLISECOND,0);

        boolean insertDateStatus = true;

        if(dateList != null)
        {
            for (int i = 0; i < dateList.size(); i++) {
                if ( dateInCalender.getTime().getTime() == dateList.get(i).getTime().getTime()) {

                    insertDateStatus = false;
                }
            }

            if(insertDateStatus)
            {
                dateList.add(dateInCalender);
                    return true;
            }
        }

        else
        {
            dateList.add(dateInCalender);
            return true;
        }

        return false;
    }
}

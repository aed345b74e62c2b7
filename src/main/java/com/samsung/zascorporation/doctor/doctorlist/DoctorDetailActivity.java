/*
 * Shows one doctor's details. onCreate binds the toolbar and text views, reads the doctor_id
 * extra, and calls getDoctorInfo only when a connection is reported. That method posts the id as a
 * JSON body through the application's shared Volley queue, behind a blocking progress dialog. The
 * response listener fills the name, phone and address fields, and it highlights visiting-day cells
 * by passing the digits of the returned visiting_day number to isDayFlagged. Every completion path
 * dismisses the dialog and shows a toast: success, server-reported failure, JSON error or network
 * error.
 */
package com.samsung.zascorporation.doctor.doctorlist;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.samsung.zascorporation.R;
import com.samsung.zascorporation.app.ZasCorporationApplication;
import com.samsung.zascorporation.service.NetworkConnectionChecker;
import com.samsung.zascorporation.utils.ZasCorporationUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorDetailActivity extends AppCompatActivity {


    private Context context;
    private Toolbar toolbar;
    private TextView tvDoctorName;
    private TextView tvDoctorPhoneNumber;
    private TextView tvDoctorInstitutionAddress;
    private TextView tvDoctorChamberAddress;
    private TextView tvSat, tvSun, tvMon, tvTue, tvWed, tvThu, tvFri;

    /**
     * Id sent to the server; it is 0 when the launching intent carries no doctor_id extra.
     */
    private Integer doctorId;
    /**
     * Created in getDoctorInfo and dismissed by whichever listener path ends the request; it
     * cannot be cancelled, so the screen stays blocked until then.
     */
    ProgressDialog progressDialog;

    NetworkConnectionChecker networkConnectionChecker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_details);

        toolbar = findViewById(R.id.tb_activity_doctor_details);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the layout's toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        networkConnectionChecker = new NetworkConnectionChecker(context);

        tvDoctorName = findViewById(R.id.tv_activity_doctor_details_name);
        tvDoctorPhoneNumber = findViewById(R.id.tv_activity_doctor_details_phone_number);
        tvDoctorInstitutionAddress = findViewById(R.id.tv_activity_doctor_details_institution_address);
        tvDoctorChamberAddress = findViewById(R.id.tv_activity_doctor_details_chamber_address);

        tvSat = findViewById(R.id.tv_activity_doctor_details_visiting_day_sat);
        tvSun = findViewById(R.id.tv_activity_doctor_details_visiting_day_sun);
        tvMon = findViewById(R.id.tv_activity_doctor_details_visiting_day_mon);
        tvTue = findViewById(R.id.tv_activity_doctor_details_visiting_day_tue);
        tvWed = findViewById(R.id.tv_activity_doctor_details_visiting_day_wed);
        tvThu = findViewById(R.id.tv_activity_doctor_details_visiting_day_thu);
        tvFri = findViewById(R.id.tv_activity_doctor_details_visiting_day_fri);

        Intent intent = getIntent();
        doctorId = intent.getIntExtra("doctor_id", 0);

        // When offline no request is made, so the views keep their layout defaults; nothing
        // retries later.
        if (networkConnectionChecker.isOnline()) {
            getDoctorInfo();
        } else {
            Toast.makeText(context, "Internet connection is not available!", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Posts {"doctor_id": id} and fills the views from the reply. Because a request body is
     * passed, Volley's JsonObjectRequest sends it as POST. Volley delivers both listeners on the
     * main thread, which is why they can touch the views and the dialog directly.
     */
    public void getDoctorInfo() {
        progressDialog = ProgressDialog.show(context, "Please wait", "Loading data...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        JSONObject jsonObjectLogin = new JSONObject();
        try {
            jsonObjectLogin.put("doctor_id", doctorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String URL = "http://doctor-api.example/app/api/get_doctor_info.php";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(URL, jsonObjectLogin,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int success;
                            // getInt throws JSONException if success is missing or not numeric;
                            // the catch below then dismisses the dialog.
                            success = response.getInt("success");
                            if (success == 1) {
                                final String doctorName = response.getString("doctor_name");
                                final String phoneNumber = response.getString("phone_number");
                                final String institutionAddress = response.getString("institution_address");
                                final String chamberAddress = response.getString("chamber_address");
                                // Every field is read before any view is touched, so one missing
                                // field aborts the whole update and leaves the screen unchanged.
                                final Integer visitingDays = response.getInt("visiting_day");
                                // digits after the first one flag the visiting days, Saturday to Friday
                                String visitingDaysString = String.valueOf(visitingDays);
                                // Example: visiting_day 1010 gives "1010". Index 1 is '0', so
                                // Saturday stays plain; index 2 is '1', so Sunday is highlighted;
                                // index 3 is '0', so Monday stays plain; indices 4 to 7 are past
                                // the end, so Tuesday to Friday stay plain.
                                if (isDayFlagged(visitingDaysString, 1)) {
                                    tvSat.setBackgroundResource(R.drawable.border_week_day_selected);
                                }
                                if (isDayFlagged(visitingDaysString, 2)) {
                                    tvSun.setBackgroundResource(R.drawable.border_week_day_selected);
                                }
                                if (isDayFlagged(visitingDaysString, 3)) {
                                    tvMon.setBackgroundResource(R.drawable.border_week_day_selected);
                                }
                                if (isDayFlagged(visitingDaysString, 4)) {
                                    tvTue.setBackgroundResource(R.drawable.border_week_day_selected);
                                }
                                if (isDayFlagged(visitingDaysString, 5)) {
                                    tvWed.setBackgroundResource(R.drawable.border_week_day_selected);
                                }
                                if (isDayFlagged(visitingDaysString, 6)) {
                                    tvThu.setBackgroundResource(R.drawable.border_week_day_selected);
                                }
                                if (isDayFlagged(visitingDaysString, 7)) {
                                    tvFri.setBackgroundResource(R.drawable.border_week_day_selected);
                                }
                                tvDoctorName.setText(doctorName);
                                tvDoctorPhoneNumber.setText(phoneNumber);
                                tvDoctorInstitutionAddress.setText(institutionAddress);
                                tvDoctorChamberAddress.setText(chamberAddress);
                                progressDialog.dismiss();
                                // The server's message is shown on both branches. If message is
                                // missing on success, the views are already filled but the catch
                                // still shows the parse toast.
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_LONG).show();
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            Toast.makeText(context, "JSON Parsing JSONException", Toast.LENGTH_LONG).show();
                            Log.e("JSON Parse Error:", "JSON Parsing error: " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs after the retry policy gives up; no view is changed.
                progressDialog.dismiss();
                Toast.makeText(context, "Connection error. Please try again later.", Toast.LENGTH_LONG).show();
                System.out.println("error: " + error.toString());
            }
        });
        // The timeout comes from the shared constant; the retry count and backoff keep Volley's
        // defaults.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ZasCorporationUtils.REQUEST_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Drops any cache entry stored under this URL, so a previous reply is not reused for this
        // request.
        ZasCorporationApplication.getInstance().getRequestQueue().getCache().remove(URL);
        ZasCorporationApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * True only when the character at index is '1'. Indices at or past the string's length count
     * as not visiting, so short values never throw. The callers never ask for index 0, the first
     * digit.
     */
    private static boolean isDayFlagged(String days, int index) {
        return index < days.length() && days.charAt(index) == '1';
    }

}

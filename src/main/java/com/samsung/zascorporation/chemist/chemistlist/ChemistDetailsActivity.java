/*
 * Shows one chemist's name, address, proprietor and phone, fetched from the server using the id
 * passed in the launching intent. When online, onCreate calls getChemistInfo. It shows a blocking
 * progress dialog, sends a JSON body holding the id through the application-wide Volley queue, and
 * fills the four text views from the reply. Each handled outcome dismisses the dialog and shows a
 * toast: success, a failure reported by the server, an unparsable reply or a network error.
 */
package com.samsung.zascorporation.chemist.chemistlist;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.samsung.zascorporation.R;
import com.samsung.zascorporation.app.ZasCorporationApplication;
import com.samsung.zascorporation.service.NetworkConnectionChecker;
import com.samsung.zascorporation.utils.ZasCorporationUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChemistDetailsActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView tvChemistName, tvChemistAddress, tvChemistProprietaryName, tvChemistPhoneNumber;
    private Context context;
    /**
     * Defaults to 0 when the intent has no chemist_id; the request is then still sent with id 0.
     */
    private Integer chemistId;
    ProgressDialog progressDialog;
    NetworkConnectionChecker networkConnectionChecker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chemist_details);
        toolbar = findViewById(R.id.tb_activity_chemist_details_info);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        networkConnectionChecker = new NetworkConnectionChecker(context);
        tvChemistName = findViewById(R.id.tv_shop_name);
        tvChemistAddress = findViewById(R.id.tv_shop_address);
        tvChemistProprietaryName = findViewById(R.id.tv_shop_proprietary_name);
        tvChemistPhoneNumber = findViewById(R.id.tv_chemist_phone_number);
        chemistId = getIntent().getIntExtra("chemist_id", 0);
        // Offline, no request is made and the text views keep whatever the layout gives them.
        if (networkConnectionChecker.isOnline()) {
            getChemistInfo();
        } else {
            Toast.makeText(context, "Internet connection is not available!", Toast.LENGTH_LONG).show();
        }
    }

    public void getChemistInfo() {
        // Cannot be cancelled, so the screen stays blocked until the response or error listener
        // dismisses it.
        progressDialog = ProgressDialog.show(context, "Please wait",
                "Loading data...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        final JSONObject jsonObjectLogin = new JSONObject();
        try {
            jsonObjectLogin.put("chemist_id", chemistId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String URL = "http://pharma-portal.example/app/api/get_chemist_info.php";
        // Because a non-null JSON body is given, this JsonObjectRequest constructor sends a POST.
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(URL, jsonObjectLogin, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A success value other than 1 only shows the server's message and leaves the
                    // views unchanged. A missing success or field key goes to the JSONException
                    // branch, which also dismisses the dialog.
                    if (response.getInt("success") == 1) {
                        String chemistName = response.getString("chemist_name");
                        String chemistAddress = response.getString("address");
                        String proprietaryName = response.getString("proprietary_name");
                        String chemistPhone = response.getString("phone_no");
                        tvChemistName.setText(chemistName);
                        tvChemistAddress.setText(chemistAddress);
                        tvChemistProprietaryName.setText(proprietaryName);
                        tvChemistPhoneNumber.setText(chemistPhone);
                        progressDialog.dismiss();
                        Toast.makeText(context, response.getString("message"), Toast.LENGTH_LONG).show();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(context, response.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(context, "JSON Parsing JSONException", Toast.LENGTH_LONG).show();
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
        //set retry policy
        int socketTimeout = ZasCorporationUtils.REQUEST_TIMEOUT_MS;
        // Each attempt waits REQUEST_TIMEOUT_MS, and Volley's default retry count and backoff
        // multiplier apply.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        // Removes any response cached under this URL before queuing, so a stale cached entry is
        // not served.
        ZasCorporationApplication.getInstance().getRequestQueue().getCache().remove(URL);
        ZasCorporationApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}

/*
 * Resets a user's password, identified by the user id and phone number given to the constructor,
 * and moves ForgotPasswordActivity to its next step when the server accepts. forgotPassword runs
 * the new password through the security object's encryptData and byteToString, then posts the
 * result with the ids. It reports success or failure through OnUpdatePasswordReadyListener. The
 * request is sent once with no retries, and on success the plain password is kept in
 * ZasCorporationUtils.PASSWORD.
 */
package com.samsung.zascorporation.volleyapi;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.samsung.zascorporation.app.ZasCorporationApplication;
import com.samsung.zascorporation.common.ForgotPasswordActivity;
import com.samsung.zascorporation.security.ZasCorporationSecurity;
import com.samsung.zascorporation.utils.ZasCorporationUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordVolley{

    /**
     * Fixed at construction, so each instance serves one user and phone number.
     */
    String userID;
    String phoneNumber;
    ProgressDialog progressDialog;
    ZasCorporationSecurity securityObj = new ZasCorporationSecurity();
    private Context context;
    OnUpdatePasswordReadyListener onUpdatePasswordReadyListener;

    public ForgotPasswordVolley(Context context, String userID, String phoneNumber){
        this.context = context;
        this.userID = userID;
        this.phoneNumber = phoneNumber;
    }


    // Update Password
    public void forgotPassword(final String password, OnUpdatePasswordReadyListener onUpdatePasswordReadyListener) {

        // The dialog cannot be cancelled; each listener branch below dismisses it before
        // reporting.
        progressDialog = ProgressDialog.show(context, "Please Wait",
                "Loading ...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        this.onUpdatePasswordReadyListener = onUpdatePasswordReadyListener;

        JSONObject jsonObjectUpdateLoginPassword = new JSONObject();

        // Only this converted string is sent, under default_reset_password; the plain argument
        // never goes into the request body.
        String updatedEncryptedPassword =  securityObj.byteToString(securityObj.encryptData(password));

        try {
            jsonObjectUpdateLoginPassword.put("user_id", userID);

            jsonObjectUpdateLoginPassword.put("phone_number", phoneNumber);

            jsonObjectUpdateLoginPassword.put("default_reset_password", updatedEncryptedPassword);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String URL = "http://fieldforce.example/app/api/forgot_password.php";

        JsonObjectRequest jsonObjectRequestUpdatePassword = new JsonObjectRequest(URL,
                jsonObjectUpdateLoginPassword,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int success = response.getInt("success");
                            if (success == 1) {
                                progressDialog.dismiss();
                                // Stores the plain argument, not the converted string, in the
                                // shared static.
                                ZasCorporationUtils.PASSWORD = password;

                                String message = response.getString("message");

                                Toast.makeText(context, message,
                                        Toast.LENGTH_LONG).show();

                                // Writes to static views of ForgotPasswordActivity, so they must
                                // already be set when the response arrives. This happens before
                                // the listener is told of success.
                                ForgotPasswordActivity.rlForgotPassword1.setVisibility(View.GONE);
                                ForgotPasswordActivity.rlForgotPassword2.setVisibility(View.VISIBLE);
                                ForgotPasswordActivity.btnVerify.setVisibility(View.GONE);

                                onUpdatePasswordReadyListener.onUpdatePasswordReady(true);

                            } else {
                                progressDialog.dismiss();
                                String message = response.getString("message");

                                Toast.makeText(context, message,
                                        Toast.LENGTH_LONG).show();

                                // A success value other than 1 reports false after showing the
                                // server's message.
                                onUpdatePasswordReadyListener.onUpdatePasswordReady(false);
                            }

                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            Toast.makeText(context, "JSON Parsing JSONException",
                                    Toast.LENGTH_LONG).show();

                            // A malformed response reports false. This includes a success with no
                            // message field, where the password has already been stored.
                            onUpdatePasswordReadyListener.onUpdatePasswordReady(false);
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(context, "Connection error. " +
                                "Please try again later.", Toast.LENGTH_LONG).show();

                System.out.println("error: " + error.toString());
                // Network and timeout failures also report false.
                onUpdatePasswordReadyListener.onUpdatePasswordReady(false);
            }
        });

        // Zero retries means Volley sends the reset once; a timeout goes straight to the error
        // listener instead of resending.
        jsonObjectRequestUpdatePassword.setRetryPolicy(new DefaultRetryPolicy(ZasCorporationUtils.REQUEST_TIMEOUT_MS,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        ZasCorporationApplication.getInstance().getRequestQueue().getCache().remove(URL);
        ZasCorporationApplication.getInstance().addToRequestQueue(jsonObjectRequestUpdatePassword);
    }

    /**
     * Callback for forgotPassword's outcome; true only when the server returned success 1 with a
     * message.
     */
    public interface OnUpdatePasswordReadyListener{
        void onUpdatePasswordReady(boolean success);
    }
}

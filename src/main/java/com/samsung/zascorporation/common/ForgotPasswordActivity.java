/*
 * Lets a user request a password reset by entering an ID and a phone number. The verify button
 * checks that both fields are filled and asks for confirmation. If the device is online, it then
 * sends a ForgotPasswordVolley request carrying the fixed reset value, with this activity as the
 * listener. The result comes back through onUpdatePasswordReady, which on success clears the
 * fields and sets the in-memory password to that same reset value. The two panels and the verify
 * button are public static fields, reassigned on every onCreate.
 */
package com.samsung.zascorporation.common;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.zascorporation.R;
import com.samsung.zascorporation.service.NetworkConnectionChecker;
import com.samsung.zascorporation.utils.ZasCorporationUtils;
import com.samsung.zascorporation.volleyapi.ForgotPasswordVolley;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener, ForgotPasswordVolley.OnUpdatePasswordReadyListener {

    private Toolbar toolbar;
    private Context context;

    private EditText etUserId;
    private EditText etPhoneNumber;

    /**
     * These are static, so they outlive this activity instance and other classes can reach them;
     * each onCreate points them at the new views.
     */
    public static RelativeLayout rlForgotPassword1;
    public static RelativeLayout rlForgotPassword2;

    public static Button btnVerify;

    public static Integer page = 1;

    Integer mYear = 0;
    Integer mMonth = 0;
    Integer mDay = 0;

    NetworkConnectionChecker networkConnectionChecker = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        toolbar = findViewById(R.id.tb_activity_forgot_password);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;

        //Internet Checker Class
        networkConnectionChecker = new NetworkConnectionChecker(context);

        btnVerify = findViewById(R.id.btn_verify);
        btnVerify.setOnClickListener(this);

        etUserId = findViewById(R.id.et_type_your_registrationID);
        etPhoneNumber = findViewById(R.id.et_phone_number);
        rlForgotPassword1 = findViewById(R.id.rl_forgot_password_1);
        rlForgotPassword2 = findViewById(R.id.rl_forgot_password_2);
        // Only the first panel is visible at the start; the second one begins hidden.
        rlForgotPassword2.setVisibility(View.GONE);
        btnVerify.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View view) {

        // The check compares the raw text with "", so any non-empty input passes, including a
        // single space.
        if (view == btnVerify) {

            // verify and check
            if ((!String.valueOf(etUserId.getText()).equals("")) && (!String.valueOf(etPhoneNumber.getText()).equals(""))) {

                // The request is sent only from the positive button; Cancel has no listener and
                // just closes the dialog.
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Check ID and Phone Number!")

                        .setMessage("ID: "+ etUserId.getText()+ "\n"+"Phone Number: "+ etPhoneNumber.getText())

                        .setPositiveButton("Reset Password", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // The reset value sent with the request is fixed here; the second
                                // panel names it.
                                String resetPassword = "123";


                                // Connectivity is checked when Reset Password is pressed, not when
                                // the dialog opens.
                                if (networkConnectionChecker.isOnline()) {

                                    // The ID and phone text are read at the moment of
                                    // confirmation, so they match what the dialog displayed.
                                    ForgotPasswordVolley forgotPasswordObj = new ForgotPasswordVolley(context, String.valueOf(etUserId.getText()), String.valueOf(etPhoneNumber.getText()));
                                    // Passing this activity as the listener routes the outcome to
                                    // onUpdatePasswordReady.
                                    forgotPasswordObj.forgotPassword(resetPassword,ForgotPasswordActivity.this);
                                } else {
                                    Toast.makeText(context, "Internet connection is not available!", Toast.LENGTH_LONG).show();
                                }

                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .show();


            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

                alertDialog.setMessage("Please fill in all fields");
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

                alertDialog.show();
            }

        }

    }

    @Override
    public void onUpdatePasswordReady(boolean isSuccessful) {

        // On failure nothing changes, so the entered ID and phone stay in the fields for another
        // try.
        if(isSuccessful){

            etUserId.setText("");
            etPhoneNumber.setText("");

            // The password in memory is set to the value used for the reset request; no login is
            // saved, so the next launch shows the login form.
            ZasCorporationUtils.PASSWORD = "123";

        }
    }
}

/*
 * Runs the start-up and sign-in screen. It asks for the permissions listed in KeyList, prompts for
 * location services when they are off, then checks the app version over the network. When that
 * check reports that no download is needed, or when the device is offline, onAppVersionReady reads
 * the saved login status and sends a logged-in user straight to the home screen. Otherwise the
 * user types an id and password to send for validation, or opens the forgotten-password screen.
 */
package com.samsung.zascorporation.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.zascorporation.R;
import com.samsung.zascorporation.service.NetworkConnectionChecker;
import com.samsung.zascorporation.utils.KeyList;
import com.samsung.zascorporation.utils.ZasCorporationUtils;
import com.samsung.zascorporation.volleyapi.AppVersionCheckerVolley;
import com.samsung.zascorporation.volleyapi.UserLoginValidation;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, AppVersionCheckerVolley.OnAppVersionReadyListener {

    private Context context;
    private Activity activity;

    private EditText etUserId;
    private EditText etPassword;
    private Button btnLogin;
    private TextView tvForgotPassword;

    NetworkConnectionChecker networkConnectionChecker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        context = this;
        activity = this;
        networkConnectionChecker = new NetworkConnectionChecker(context);

        etUserId = findViewById(R.id.et_activity_login_user_id);
        etPassword = findViewById(R.id.et_activity_login_password);
        btnLogin = findViewById(R.id.btn_activity_login);
        tvForgotPassword = findViewById(R.id.tv_activity_login_forgot_password);
        btnLogin.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);

        // The permissions are requested on every launch, and the location and version checks below
        // run without waiting for the user's answer.
        ActivityCompat.requestPermissions(activity, KeyList.PERMISSIONS, KeyList.REQUEST_PERMISSIONS);

        if (!ZasCorporationUtils.isLocationServicesEnabled(context)) {
            ZasCorporationUtils.showTurnOnLocationDialog(activity);
        }

        // the saved login is opened once the version is known to be current
        if (networkConnectionChecker.isOnline()) {
            AppVersionCheckerVolley appVersionCheckerVolley = new AppVersionCheckerVolley(context, activity);
            appVersionCheckerVolley.getAppVersion(this);
        } else {
            Toast.makeText(context, "Internet connection is not available!", Toast.LENGTH_LONG).show();
            // When the device is offline the version check is skipped and treated as passed, so a
            // saved login still opens without a network.
            onAppVersionReady(false);
        }
    }

    @Override
    public void onAppVersionReady(boolean isDownloadRequired) {
        // When a download is required the screen stays as it is, and the saved login is not used.
        if (isDownloadRequired) {
            return;
        }
        SharedPreferences sharedPref = getSharedPreferences(KeyList.PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
        // The status is stored as the ordinal of LoginStatus, and a missing key falls back to
        // LOG_OUT, so a first run stays on this screen.
        if (sharedPref.getInt(KeyList.LOGIN_STATUS, ZasCorporationUtils.LoginStatus.LOG_OUT.ordinal()) == ZasCorporationUtils.LoginStatus.LOG_IN.ordinal()) {
            // This runs before the home screen starts so the stored login details are loaded
            // first, and finish takes this screen off the back stack so that Back does not return
            // here.
            ZasCorporationUtils.getLoginInfo(context);
            Intent intent = new Intent(context, HomeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == btnLogin) {
            // The id is trimmed, but the password is taken exactly as typed, spaces included.
            String userId = etUserId.getText().toString().trim();
            String password = etPassword.getText().toString();

            // If either field is empty, the method stops here with a toast and nothing is sent.
            if (userId.equals("") || password.equals("")) {
                Toast.makeText(context, "Please fill in all fields", Toast.LENGTH_LONG).show();
            } else if (networkConnectionChecker.isOnline()) {
                UserLoginValidation userLoginValidation = new UserLoginValidation(activity);
                userLoginValidation.checkLoginValidation(Long.parseLong(userId), password);
            } else {
                Toast.makeText(context, "Internet connection is not available!", Toast.LENGTH_LONG).show();
            }
        } else if (view == tvForgotPassword) {
            Intent intent = new Intent(context, ForgotPasswordActivity.class);
            startActivity(intent);
        }
    }
}

/*
 * Lets a logged-in user set a new password. The entry is checked for emptiness and connectivity,
 * then handed to UpdatePasswordVolley with this activity as the listener. The screen closes only
 * when that listener is told the update succeeded.
 */
package com.samsung.zascorporation.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.samsung.zascorporation.R;
import com.samsung.zascorporation.service.NetworkConnectionChecker;
import com.samsung.zascorporation.volleyapi.UpdatePasswordVolley;

public class UpdatePasswordActivity extends AppCompatActivity implements View.OnClickListener, UpdatePasswordVolley.OnUpdatePasswordReadyListener {

    private Context context;
    private EditText etNewPassword;
    private Button btnUpdatePassword;

    NetworkConnectionChecker networkConnectionChecker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);

        Toolbar toolbar = findViewById(R.id.tb_activity_update_password);
        setSupportActionBar(toolbar);
        // The up arrow in the toolbar returns to the parent screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        networkConnectionChecker = new NetworkConnectionChecker(context);

        etNewPassword = findViewById(R.id.et_activity_update_password_new);
        btnUpdatePassword = findViewById(R.id.btn_activity_update_password);
        btnUpdatePassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == btnUpdatePassword) {
            // The password is taken untrimmed, so one made only of spaces counts as filled in.
            String newPassword = etNewPassword.getText().toString();

            if (newPassword.equals("")) {
                Toast.makeText(context, "Please fill in all fields", Toast.LENGTH_LONG).show();
            } else if (networkConnectionChecker.isOnline()) {
                UpdatePasswordVolley updatePasswordVolley = new UpdatePasswordVolley(context);
                // Passing this activity as the listener sends the outcome to onUpdatePasswordReady
                // rather than returning it from this call.
                updatePasswordVolley.updatePassword(newPassword, this);
            } else {
                Toast.makeText(context, "Internet connection is not available!", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onUpdatePasswordReady(boolean isSuccessful) {
        // On failure the screen stays open with the typed password still in place, so the user can
        // try again.
        if (isSuccessful) {
            finish();
        }
    }
}

/*
 * Hosts a single non-cancelable alert, so the activity has no layout of its own and ends as soon
 * as either button is pressed.
 */
package com.samsung.zascorporation.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Asks the user to update Google Play services, which the location fixes need; it closes when the
 * user answers.
 */
public class PlayServiceAlertDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Because the dialog is not cancelable, Back or a touch outside cannot dismiss it, so the
        // activity ends only through one of the two buttons.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setTitle("Update Google Play Services")
                .setMessage("Your location can't be found with this version of Google Play services. Please update it.")
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This opens the Play services store listing through a market URI, then
                        // finishes so that coming back from the store does not show this screen
                        // again.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")));
                        finish();
                    }
                })
                .setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }
}

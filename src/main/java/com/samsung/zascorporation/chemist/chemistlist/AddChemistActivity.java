/*
 * Lets the user enter a new chemist shop and submit it with the device's current position. A
 * location service is started, and a local broadcast receiver copies each latitude, longitude and
 * accuracy it reports into this activity's fields. The receiver is registered in onResume and
 * removed in onPause, where the service is also stopped. The save menu item checks that the four
 * mandatory fields are filled, the device is online and a non-zero position has arrived, then
 * hands the values to AddChemistVolley. Fine location permission is asked for at creation; a
 * permanent refusal opens the app's system settings and closes this screen.
 */
package com.samsung.zascorporation.chemist.chemistlist;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.samsung.zascorporation.R;
import com.samsung.zascorporation.service.GPSTracker;
import com.samsung.zascorporation.service.NetworkConnectionChecker;
import com.samsung.zascorporation.volleyapi.AddChemistVolley;

public class AddChemistActivity extends AppCompatActivity {
    /**
     * Last position from the location broadcast. Zero on either coordinate means no fix yet and
     * blocks saving; accuracy is stored but not read when saving.
     */
    double latitude, longitude, accuracy;
    private Toolbar toolbar;
    private EditText etShopName, etShopAddress, etProprietaryName, etChemistPhone, etChemistRemarks;
    private Context context;
    private Intent intentService;
    private AddChemistVolley addChemistVolley;
    /**
     * Request code that links onRequestPermissionsResult back to these permission requests;
     * results carrying any other code are ignored there.
     */
    final int REQUEST_PERMISSION_LOCATION = 111;
    NetworkConnectionChecker networkConnectionChecker = null;
    private LocationReceiver locationReceiver = null;
    /**
     * Makes registration and removal of locationReceiver happen once each per resume/pause cycle,
     * even if onResume runs again without a pause in between.
     */
    private Boolean isReceiverRegistered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_chemist);
        toolbar = findViewById(R.id.tb_activity_add_chemist);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        locationReceiver = new LocationReceiver();
        context = this;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        networkConnectionChecker = new NetworkConnectionChecker(context);
        etShopName = findViewById(R.id.et_Shop_name);
        etShopAddress = findViewById(R.id.et_shopAddress);
        etProprietaryName = findViewById(R.id.et_proprietary_name);
        etChemistPhone = findViewById(R.id.et_chemistPhone);
        etChemistRemarks = findViewById(R.id.et_chemistRemarks);
        // Zero means no fix. The save check relies on this until the first broadcast arrives.
        latitude = 0;
        longitude = 0;
        accuracy = 0;
        // The permission prompt does not block, so the service below starts before the user has
        // answered.
        requestPermission();
        intentService = new Intent(this, GPSTracker.class);
        // onResume starts the same service again; a second startService on a running service does
        // not create a second instance.
        startService(intentService);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause stopped the location service; it runs again while the screen is shown
        startService(intentService);
        if (!isReceiverRegistered) {
            // Only local broadcasts with this exact action reach the receiver, so the location
            // service must send this action for coordinates to arrive.
            LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver, new IntentFilter("com.samsung.sharifPharma.LOCATION"));
            isReceiverRegistered = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The fields keep their last values. After resuming, a save can use the position from
        // before the pause until a fresh broadcast replaces it.
        stopService(intentService);
        if (isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
            isReceiverRegistered = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        latitude = 0;
        longitude = 0;
        accuracy = 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_doctor_chemist_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_add_doctor_activity_save:
                // Shop name, address, proprietor name and phone must all be non-empty; remarks is
                // optional. Text is not trimmed, so a field holding only spaces counts as filled.
                if (!etShopName.getText().toString().equals("") && !etShopAddress.getText().toString().equals("") && !etProprietaryName.getText().toString().equals("") && !etChemistPhone.getText().toString().equals("")) {
                    String chemistName = etShopName.getText().toString();
                    String chemistAddress = etShopAddress.getText().toString();
                    String proprietaryName = etProprietaryName.getText().toString();
                    String chemistPhoneNumber = etChemistPhone.getText().toString();
                    String remarks = etChemistRemarks.getText().toString();
                    double lat = latitude;
                    double lng = longitude;
                    if (networkConnectionChecker.isOnline()) {
                        // A real position exactly on the equator or the prime meridian also reads
                        // as no fix. For example, lat 23.7 with lng 0.0 is rejected with the
                        // searching toast.
                        if (lat != 0 && lng != 0) {
                            addChemistVolley = new AddChemistVolley(context);
                            addChemistVolley.addNewChemist(chemistName, chemistAddress, proprietaryName, chemistPhoneNumber, remarks, lat, lng);
                        } else {
                            Toast.makeText(context, "Searching Location, Please Wait. Turn on GPS if not enabled!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, "Internet connection is not available!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false)
                            .setTitle("Fill up all fields!").setMessage("Please fill up all mandatory fields. Mandatory fields are marked with asterisk(*).")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    private void requestPermission() {
        // Asks only when fine location is not yet granted; otherwise nothing happens and the
        // service keeps running.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_LOCATION:
                // Only a denial is handled. A grant needs no action, and an empty result array is
                // ignored.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // A false rationale after a denial means the system will no longer show
                        // the dialog. The app's settings page is opened instead and this screen is
                        // finished; otherwise the request is repeated at once.
                        boolean showRationale = shouldShowRequestPermissionRationale(permissions[0]);
                        if (!showRationale) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The package URI points the settings screen at this app's own details
                            // page.
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                            finish();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                                    .ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION);
                        }
                    } else {
                        // Below API 23 the request is repeated without the rationale check.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                                .ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION);
                    }
                }
                break;
        }
    }

    /**
     * Copies each location broadcast into the activity's fields. Missing coordinate extras become
     * 0, which keeps saving blocked; missing accuracy becomes 200.
     */
    public class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            latitude = intent.getDoubleExtra("location_latitude", 0);
            longitude = intent.getDoubleExtra("location_longitude", 0);
            // Accuracy arrives as a float extra and is widened into the double field.
            accuracy = intent.getFloatExtra("location_accuracy", 200);
        }
    }
}

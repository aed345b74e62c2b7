/*
 * Collects a new doctor's details and visiting days, then sends them through AddDoctorVolley with
 * the user's location id and the latest latitude and longitude. The coordinates arrive as local
 * broadcasts from the GPSTracker service. That service is started on create and resume and stopped
 * on pause, while the receiver is registered only between resume and pause. Saving is refused
 * until the mandatory fields are filled, the device is online and a non-zero fix has arrived.
 */
package com.samsung.zascorporation.doctor.doctorlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.samsung.zascorporation.R;
import com.samsung.zascorporation.service.GPSTracker;
import com.samsung.zascorporation.service.NetworkConnectionChecker;
import com.samsung.zascorporation.utils.ZasCorporationUtils;
import com.samsung.zascorporation.volleyapi.AddDoctorVolley;

/**
 * Form for a new doctor of the user's location, sent with the current location fix.
 */
public class AddDoctorActivity extends AppCompatActivity {
    /**
     * Holds the latest fix from LocationReceiver; both values stay 0 until the first broadcast
     * arrives, and 0 is read as no fix yet.
     */
    double latitude, longitude;
    private EditText etName, etDegrees, etSpecializations, etInstitutionAddress, etMobile, etChamberAddress;
    // Saturday to Friday, the order of the visiting-day digits
    private CheckBox[] cbVisitingDays;
    private Context context;
    private Intent intentService;
    NetworkConnectionChecker networkConnectionChecker = null;
    private LocationReceiver locationReceiver = new LocationReceiver();
    /**
     * Tracks whether locationReceiver is registered, so onResume registers it only once and
     * onPause unregisters it only once.
     */
    private Boolean isReceiverRegistered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_doctor);
        Toolbar toolbar = findViewById(R.id.tb_activity_add_doctor);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        networkConnectionChecker = new NetworkConnectionChecker(context);
        etName = findViewById(R.id.et_add_doctor_name);
        etDegrees = findViewById(R.id.et_add_doctor_degrees);
        etSpecializations = findViewById(R.id.et_add_doctor_specializations);
        etInstitutionAddress = findViewById(R.id.et_add_doctor_institution_address);
        etMobile = findViewById(R.id.et_add_doctor_mobile);
        etChamberAddress = findViewById(R.id.et_add_doctor_chamber_address);
        cbVisitingDays = new CheckBox[]{
                findViewById(R.id.cb_add_doctor_sat), findViewById(R.id.cb_add_doctor_sun),
                findViewById(R.id.cb_add_doctor_mon), findViewById(R.id.cb_add_doctor_tue),
                findViewById(R.id.cb_add_doctor_wed), findViewById(R.id.cb_add_doctor_thu),
                findViewById(R.id.cb_add_doctor_fri)};
        // The service starts here and again in onResume; calling startService on a running service
        // does not create a second instance.
        intentService = new Intent(this, GPSTracker.class);
        startService(intentService);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause stopped the location service; it runs again while the screen is shown
        startService(intentService);
        if (!isReceiverRegistered) {
            // Only broadcasts sent through LocalBroadcastManager with this exact action string
            // reach the receiver, so the sender must use the same string.
            LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver, new IntentFilter("com.samsung.sharifPharma.LOCATION"));
            isReceiverRegistered = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While the screen is hidden the service is stopped and the receiver dropped, so the
        // coordinates keep the last value received before the pause.
        stopService(intentService);
        if (isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
            isReceiverRegistered = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_doctor_chemist_activity, menu);
        // Returning true makes the save menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add_doctor_activity_save) {
            String name = etName.getText().toString();
            String institutionAddress = etInstitutionAddress.getText().toString();
            String mobile = etMobile.getText().toString();
            String chamberAddress = etChamberAddress.getText().toString();
            // Degrees and specializations are optional and not checked; the other four text fields
            // must be non-empty, and spaces count as filled.
            if (name.equals("") || institutionAddress.equals("") || mobile.equals("") || chamberAddress.equals("")) {
                new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false)
                        .setTitle("Fill up all fields!").setMessage("Please fill up all mandatory fields. Mandatory fields are marked with asterisk(*).")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            } else if (!networkConnectionChecker.isOnline()) {
                Toast.makeText(context, "Internet connection is not available!", Toast.LENGTH_LONG).show();
            } else if (latitude == 0 || longitude == 0) {
                Toast.makeText(context, "Searching Location, Please Wait. Turn on GPS if not enabled!", Toast.LENGTH_LONG).show();
            } else {
                // a leading 1, then one digit a day: 1 when the doctor visits that day
                int selectedDay = 1;
                for (CheckBox cbVisitingDay : cbVisitingDays) {
                    // Example: with Saturday and Monday ticked, the value goes 11, 110, 1101,
                    // 11010, 110100, 1101000 and ends as 11010000. The leading 1 keeps leading
                    // zeros, such as an unticked Saturday, from being lost. The largest value,
                    // 11111111, fits in an int.
                    selectedDay = selectedDay * 10 + (cbVisitingDay.isChecked() ? 1 : 0);
                }
                AddDoctorVolley addDoctorVolley = new AddDoctorVolley(context);
                addDoctorVolley.sendData(name, etDegrees.getText().toString(), etSpecializations.getText().toString(), institutionAddress,
                        mobile, ZasCorporationUtils.LOCATION_ID, chamberAddress, selectedDay, latitude, longitude);
            }
        }
        // Every item, save included, falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    public class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which the save check then treats as no fix.
            latitude = intent.getDoubleExtra("location_latitude", 0);
            longitude = intent.getDoubleExtra("location_longitude", 0);
        }
    }
}

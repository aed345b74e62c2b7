/*
 * Lets a user record a doctor visit: pick one doctor through DoctorListActivity, optionally pick
 * products with quantities through ProductListActivity, tick up to two companion roles, and hand
 * everything with the current GPS position to NewDoctorVisitVolley. Both pickers return their
 * selections to onActivityResult, which fills doctorModels and productModelList; a RecyclerView
 * adapter shows productModelList. The GPSTracker service is started in onCreate and onResume and
 * stopped in onPause, and its local broadcasts reach LocationReceiver, which writes latitude,
 * longitude and accuracy into the activity fields. Submission reads those fields, the checkboxes
 * and both lists at the moment the user confirms, and is refused while offline or while no
 * location has arrived.
 */
package com.samsung.zascorporation.doctor.doctorvisit;

import android.Manifest;
import android.app.Activity;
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
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.zascorporation.R;
import com.samsung.zascorporation.doctor.doctorlist.DoctorListActivity;
import com.samsung.zascorporation.model.DoctorModel;
import com.samsung.zascorporation.model.ProductModel;
import com.samsung.zascorporation.product.ProductListActivity;
import com.samsung.zascorporation.service.GPSTracker;
import com.samsung.zascorporation.service.NetworkConnectionChecker;
import com.samsung.zascorporation.volleyapi.NewDoctorVisitVolley;

import java.util.ArrayList;
import java.util.List;

/**
 * Every tappable view on the screen uses this activity as its listener, so onClick tells them
 * apart by comparing the clicked view with the stored references or its id.
 */
public class NewDoctorVisitActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    final int REQUEST_PERMISSION_LOCATION = 111;
    /**
     * Request codes for startActivityForResult; onActivityResult picks its branch by them, so the
     * two values must stay different.
     */
    final static int REQUEST_CODE_PRODUCT_SEARCH = 1;
    final static int REQUEST_CODE_DOCTOR_SEARCH = 4;

    private FloatingActionButton fabAddDoctorVisit;
    public ImageView imgvDoctorSearch;
    public ImageView imgvDoctorDelete;
    public LinearLayout llDoctorDetails;
    public LinearLayout llNoDoctorSelected;
    private TextView tvDoctorName;
    private TextView tvDoctorInstitutionAddress;
    private CheckBox cbAm;
    private CheckBox cbRsm;
    private CheckBox cbZsm;
    /**
     * Number of companion checkboxes currently ticked; onClick keeps it between 0 and 2 and uses
     * it to refuse a third tick.
     */
    private Integer visiteWithCounter;
    private Button btnAddNewOrder;
    /**
     * Filled from the doctor search result; only the entry at index 0 is displayed and its ID is
     * sent on submit.
     */
    private List<DoctorModel> doctorModels;
    private Activity activity;
    private Context context;
    private Intent intentService;
    private NewDoctorVisitActivity newDoctorVisitActivity;
    private RecyclerView rvRecyclerView;
    private NewDoctorVisitProductModelAdapter newDoctorVisitProductModelAdapter;

    NetworkConnectionChecker networkConnectionChecker = null;
    /**
     * Flag with 0 meaning no doctor chosen and 1 meaning one was returned from search; the order
     * button and the submit button both refuse to proceed while it is 0.
     */
    int isDoctorAdded = 0;
    /**
     * Receives the three hierarchy ids copied in by setHierarchyIdBundle.
     */
    private Bundle hierarchyIdBundle = new Bundle();

    /**
     * Last position written by LocationReceiver; 0.0 for latitude or longitude is treated as "no
     * fix yet" and blocks submission.
     */
    double latitude;
    double longitude;
    double accuracy;
    private LocationReceiver locationReceiver = null;
    /**
     * Keeps register and unregister paired across onResume and onPause, so the receiver is never
     * registered twice or removed when absent.
     */
    private Boolean isReceiverRegistered = false;
    /**
     * Two companion slots sent with the visit; each submit path rewrites both from the checkboxes
     * before sending, with "NONE" for an empty slot.
     */
    private String[] visitedWith;
    /**
     * This same list object is given to the adapter in onCreate and is cleared and refilled in
     * place by onActivityResult, so it should not be reassigned.
     */
    private ArrayList<ProductModel> productModelList = new ArrayList<>();

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_doctor_visit);

        toolbar = findViewById(R.id.tb_activity_new_doctor_visit);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        doctorModels = new ArrayList<>();
        activity = this;
        context = this;

        locationReceiver = new LocationReceiver();

        networkConnectionChecker = new NetworkConnectionChecker(context);

        visitedWith = new String[2];
        visitedWith[0] = "NONE";
        visitedWith[1] = "NONE";

        llDoctorDetails = findViewById(R.id.ll_activity_new_doctor_visit_doctor_info);
        llDoctorDetails.setVisibility(View.GONE);
        llNoDoctorSelected = findViewById(R.id.ll_activity_new_doctor_visit_no_doctor);
        llNoDoctorSelected.setVisibility(View.VISIBLE);
        tvDoctorName = findViewById(R.id.tv_activity_new_doctor_visit_doctor_name);
        visiteWithCounter = 0;
        cbAm = findViewById(R.id.cb_new_doctor_visit_am);
        cbRsm = findViewById(R.id.cb_new_doctor_visit_rsm);
        cbZsm = findViewById(R.id.cb_new_doctor_visit_zsm);
        tvDoctorInstitutionAddress = findViewById(R.id.tv_activity_new_doctor_visit_doctor_institution_address);

        imgvDoctorSearch = findViewById(R.id.imgv_activity_new_doctor_visit_search);
        imgvDoctorSearch.setOnClickListener(this);
        imgvDoctorDelete = findViewById(R.id.imgv_activity_new_doctor_visit_delete);
        imgvDoctorDelete.setOnClickListener(this);
        fabAddDoctorVisit = findViewById(R.id.fab_activity_new_doctor_visit);
        fabAddDoctorVisit.setOnClickListener(this);
        btnAddNewOrder = findViewById(R.id.btn_activity_new_doctor_visit_add_order);
        btnAddNewOrder.setOnClickListener(this);
        cbZsm.setOnClickListener(this);
        cbAm.setOnClickListener(this);
        cbRsm.setOnClickListener(this);


        newDoctorVisitActivity = this;
        rvRecyclerView = findViewById(R.id.rv_activity_new_doctor_visit_recycler_view);
        // The adapter receives productModelList itself, the list that onActivityResult later
        // refills and that submit sends.
        newDoctorVisitProductModelAdapter = new NewDoctorVisitProductModelAdapter(productModelList, context);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvRecyclerView.setLayoutManager(mLayoutManager);
        rvRecyclerView.setAdapter(newDoctorVisitProductModelAdapter);
        newDoctorVisitProductModelAdapter.notifyDataSetChanged();

        // Only a warning at start; the screen stays usable, and connectivity is checked again when
        // a visit is confirmed.
        if (!networkConnectionChecker.isOnline()) {
            Toast.makeText(context, "Internet connection is not available!", Toast.LENGTH_LONG).show();
        }

        // Zero coordinates mark "no location yet" until the first broadcast arrives.
        latitude = 0.0;
        longitude = 0.0;
        accuracy = 0.0;
        // The permission request is asynchronous, so the service below is started without waiting
        // for the answer; a denial is handled later in onRequestPermissionsResult.
        requestPermission();
        intentService = new Intent(this, GPSTracker.class);
        startService(intentService);
    }

    /**
     * Copies asm_id, rsm_id and am_id from the given bundle; a key absent from it is stored as 0,
     * the default of Bundle.getInt.
     */
    public void setHierarchyIdBundle(Bundle bundle) {
        hierarchyIdBundle.putInt("asm_id", bundle.getInt("asm_id"));
        hierarchyIdBundle.putInt("rsm_id", bundle.getInt("rsm_id"));
        hierarchyIdBundle.putInt("am_id", bundle.getInt("am_id"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause stopped the location service; it runs again while the screen is shown
        startService(intentService);

        // onResume runs after onCreate and after every return from another screen, so the flag
        // keeps the receiver from being added more than once.
        if (!isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver, new IntentFilter("com.samsung.sharifPharma.LOCATION"));
            isReceiverRegistered = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Location updates are not needed while another screen is on top, for example the doctor
        // or product picker.
        stopService(intentService);

        if (isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
            isReceiverRegistered = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the last known position when the activity is destroyed.
        latitude = 0.0;
        longitude = 0.0;
        accuracy = 0.0;

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar up arrow behave exactly like the back button; returning true marks the
        // navigation as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view == imgvDoctorSearch) {
            Intent intent = new Intent();
            intent.setClass(context, DoctorListActivity.class);
            intent.putExtra("referrer_activity", NewDoctorVisitActivity.class.getName());
            startActivityForResult(intent, REQUEST_CODE_DOCTOR_SEARCH);
        } else if (view.getId() == R.id.imgv_activity_new_doctor_visit_delete) {
            // clear the selected doctor
            isDoctorAdded = 0;
            // doctorModels keeps its old entries, but with the flag back at 0 neither the order
            // button nor submit will use them.
            llDoctorDetails.setVisibility(View.GONE);
            llNoDoctorSelected.setVisibility(View.VISIBLE);
        } else if (view == cbAm) {
            // Unticking lowers the count first; a new tick is then either counted or undone.
            // Trace: tick AM gives 1, tick ZSM gives 2, tick RSM finds 2 and unticks RSM, leaving
            // 2; untick AM then drops the count to 1.
            if (cbAm.isChecked() == false) {
                visiteWithCounter--;
            }

            // A box just ticked while two are already counted is unticked again, which caps the
            // selection at two companions.
            if (visiteWithCounter.equals(2)) {
                cbAm.setChecked(false);
            } else if (cbAm.isChecked() == true) {
                visiteWithCounter++;
            }
        } else if (view == cbZsm) {
            if (cbZsm.isChecked() == false) {
                visiteWithCounter--;
            }

            if (visiteWithCounter.equals(2)) {
                cbZsm.setChecked(false);
            } else if (cbZsm.isChecked() == true) {
                visiteWithCounter++;
            }
        } else if (view == cbRsm) {
            if (cbRsm.isChecked() == false) {
                visiteWithCounter--;
            }

            if (visiteWithCounter.equals(2)) {
                cbRsm.setChecked(false);
            } else if (cbRsm.isChecked() == true) {
                visiteWithCounter++;
            }
        } else if (view == btnAddNewOrder) {

            // Products can only be chosen after a doctor has been selected.
            if (isDoctorAdded == 0) {
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .setTitle("No Doctor Selected")
                        .setMessage("Please select a doctor before adding new order.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                Intent intent = new Intent(context, ProductListActivity.class);
                Bundle bundle = new Bundle();
                // The current selection goes to the product list under the same "selected_product"
                // key that onActivityResult reads back.
                bundle.putParcelableArrayList("selected_product", productModelList);
                intent.putExtras(bundle);
                intent.putExtra("referrer_activity", NewDoctorVisitActivity.class.getName());
                startActivityForResult(intent, REQUEST_CODE_PRODUCT_SEARCH);
            }
        } else if (view == fabAddDoctorVisit) {
            // Checks run in order: doctor chosen, then any products, then valid quantities; only
            // the last branch asks for remarks.
            if (isDoctorAdded == 0) {
                Toast.makeText(getApplicationContext(), "Please select a doctor.", Toast.LENGTH_LONG).show();
            } else if (productModelList.size() == 0) {
                // An empty order can still be submitted as a visit after confirmation, using a
                // fixed remark instead of user input.
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .setTitle("No Order Found!")
                        .setMessage("No order has been placed. Do you want to CANCEL or CONTINUE?")
                        .setNegativeButton("CANCEL", null)
                        .setPositiveButton("CONTINUE", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The coordinates are copied once so the zero check and the values
                                // sent are the same snapshot even if a broadcast arrives in
                                // between.
                                double lat, lng, accu;
                                lat = latitude;
                                lng = longitude;
                                accu = accuracy;

                                String remarks = "No orders placed!";

                                // input visited with data, from the boxes ticked now
                                visitedWith[0] = "NONE";
                                visitedWith[1] = "NONE";
                                // AM takes the first slot before ZSM, and ZSM before RSM; the
                                // second slot prefers RSM over ZSM. Examples: AM and ZSM give AM,
                                // ZSM; ZSM and RSM give ZSM, RSM; RSM alone gives RSM, NONE.
                                if (cbAm.isChecked()) {
                                    visitedWith[0] = "AM";
                                    if (cbRsm.isChecked()) {
                                        visitedWith[1] = "RSM";
                                    } else if (cbZsm.isChecked()) {
                                        visitedWith[1] = "ZSM";
                                    }
                                } else if (cbZsm.isChecked()) {
                                    visitedWith[0] = "ZSM";
                                    if (cbRsm.isChecked()) {
                                        visitedWith[1] = "RSM";
                                    } else if (cbAm.isChecked()) {
                                        visitedWith[1] = "AM";
                                    }
                                } else if (cbRsm.isChecked()) {
                                    visitedWith[0] = "RSM";
                                    if (cbAm.isChecked()) {
                                        visitedWith[1] = "AM";
                                    } else if (cbZsm.isChecked()) {
                                        visitedWith[1] = "ZSM";
                                    }
                                }
                                // On either failure nothing is sent and the dialog has already
                                // closed, so the user has to tap the button again once online or
                                // once a position has arrived.
                                if (networkConnectionChecker.isOnline()) {
                                    if (lat != 0.0 && lng != 0.0) {
                                        NewDoctorVisitVolley newDoctorVisitVolley = new NewDoctorVisitVolley(activity);
                                        // Only the first doctor's ID is sent, matching the doctor
                                        // shown on screen.
                                        newDoctorVisitVolley.sendNewVisitData(
                                                productModelList,
                                                doctorModels.get(0).getDoctorID(),
                                                remarks,
                                                visitedWith[0],
                                                visitedWith[1],
                                                lat,
                                                lng,
                                                accu
                                        );
                                    } else {
                                        Toast.makeText(context, "Searching Location, Please Wait. Turn on GPS if not enabled!", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(context, "Internet connection is not available!", Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                        .show();
            } else if (isZeroProductPiecesExist()) {
                // A product with a missing or zero quantity blocks submission until it is
                // corrected in the product list.
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .setTitle("Invalid Quantity")
                        .setMessage("Please input valid product quantity!")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                // The remarks dialog uses a custom layout; the EditText is final so the CONFIRM
                // handler can read it when pressed.
                LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
                View alertLayout = layoutInflaterAndroid.inflate(R.layout.alert_dialog_custom_remarks_input, null);
                final EditText etOrderRemarks = alertLayout.findViewById(R.id.et_order_remarks);

                new AlertDialog.Builder(context)
                        .setCancelable(false)
                        .setView(alertLayout)
                        .setNegativeButton("CANCEL", null)
                        .setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                double lat, lng, accu;

                                lat = latitude;
                                lng = longitude;
                                accu = accuracy;

                                // Remarks are taken as typed and may be empty; no length or
                                // content check is made here.
                                String remarks = etOrderRemarks.getText().toString();

                                // input visited with data, from the boxes ticked now
                                visitedWith[0] = "NONE";
                                visitedWith[1] = "NONE";
                                // Same slot ordering as in the no-order dialog, so both paths send
                                // companions in the same form.
                                if (cbAm.isChecked()) {
                                    visitedWith[0] = "AM";
                                    if (cbRsm.isChecked()) {
                                        visitedWith[1] = "RSM";
                                    } else if (cbZsm.isChecked()) {
                                        visitedWith[1] = "ZSM";
                                    }
                                } else if (cbZsm.isChecked()) {
                                    visitedWith[0] = "ZSM";
                                    if (cbRsm.isChecked()) {
                                        visitedWith[1] = "RSM";
                                    } else if (cbAm.isChecked()) {
                                        visitedWith[1] = "AM";
                                    }
                                } else if (cbRsm.isChecked()) {
                                    visitedWith[0] = "RSM";
                                    if (cbAm.isChecked()) {
                                        visitedWith[1] = "AM";
                                    } else if (cbZsm.isChecked()) {
                                        visitedWith[1] = "ZSM";
                                    }
                                }
                                // Same guards as the no-order path: offline or a zero coordinate
                                // only shows a toast and sends nothing.
                                if (networkConnectionChecker.isOnline()) {
                                    if (lat != 0.0 && lng != 0.0) {
                                        NewDoctorVisitVolley newDoctorVisitVolley = new NewDoctorVisitVolley(activity);
                                        newDoctorVisitVolley.sendNewVisitData(
                                                productModelList, doctorModels.get(0).getDoctorID(),
                                                remarks, visitedWith[0], visitedWith[1],
                                                lat,
                                                lng,
                                                accu
                                        );
                                    } else {
                                        Toast.makeText(context, "Searching Location, Please Wait. Turn on GPS if not enabled!", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(context, "Internet connection is not available!", Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Returns true as soon as any product has a null quantity or one below 1; an empty list
     * returns false. Example: quantities 5, 0, 3 stop at the second item and return true.
     */
    private boolean isZeroProductPiecesExist() {
        if (productModelList.size() > 0) {
            for (ProductModel pm : productModelList) {
                if(pm.getProductQuantity() == null || pm.getProductQuantity() < 1) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Asks for fine location only when it has not been granted; if it already has been, nothing
     * happens and the service simply starts.
     */
    private void requestPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION);
        }
    }

    /**
     * Reacts only to a denial of the location request; a grant, or an empty result array from a
     * cancelled request, falls through without action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_LOCATION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        boolean showRationale = shouldShowRequestPermissionRationale(permissions[0]);
                        // When the system will not show the prompt again, as after the user chose
                        // not to be asked, the app details settings screen is opened and this
                        // activity finishes, since it cannot work without location.
                        if (!showRationale) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                            finish();
                        } else {
                            // Otherwise the request is repeated, so the user keeps being asked
                            // until they grant it or turn the prompt off.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION);
                        }
                    } else {
                        // Below Android M there is no rationale check, so the request is simply
                        // repeated.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION);
                    }
                }
                break;
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled; a cancelled search leaves the current doctor and flag
        // unchanged.
        if (requestCode == REQUEST_CODE_DOCTOR_SEARCH) {
            if (resultCode == RESULT_OK) {
                System.out.println("DOCTOR SEARCH RETURNED");
                ArrayList<DoctorModel> selectedDoctorFromSearch = new ArrayList<DoctorModel>();
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The key must match the one DoctorListActivity puts its result under; if the
                    // extras are absent the empty list created above stays in place.
                    selectedDoctorFromSearch = bundle.getParcelableArrayList("selected_doctor");
                }
                if (selectedDoctorFromSearch != null) {
                    isDoctorAdded = 1;
                    // The previous selection is replaced rather than added to, so index 0 always
                    // holds the doctor from the latest search.
                    doctorModels.clear();
                    doctorModels.addAll(selectedDoctorFromSearch);

                    // only the first selected doctor is shown
                    DoctorModel selectedDoctorModel = selectedDoctorFromSearch.get(0);
                    llDoctorDetails.setVisibility(View.VISIBLE);
                    llNoDoctorSelected.setVisibility(View.GONE);
                    tvDoctorInstitutionAddress.setText(selectedDoctorModel.getInstitutionAddress());
                    tvDoctorName.setText(selectedDoctorModel.getDoctorName());
                }
            }
        } else if (requestCode == REQUEST_CODE_PRODUCT_SEARCH) {
            // A cancelled product search leaves the current list untouched.
            if(resultCode == RESULT_OK) {
                ArrayList<ProductModel> selectedProductListFromSearch = new ArrayList<ProductModel>();
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    selectedProductListFromSearch = bundle.getParcelableArrayList("selected_product");
                }

                // Clearing before copying makes the result replace the old selection; if the
                // returned list is null the order ends up empty.
                productModelList.clear();
                if (selectedProductListFromSearch != null) {
                    for (int i = 0; i < selectedProductListFromSearch.size(); i++) {
                        productModelList.add(selectedProductListFromSearch.get(i));
                    }
                }
                // Redraws the rows after the list was refilled in place.
                newDoctorVisitProductModelAdapter.notifyDataSetChanged();
            }
        }
    }

    // location receiver class
    public class LocationReceiver extends BroadcastReceiver {
        /**
         * Runs for each broadcast the receiver is registered for in onResume; a missing coordinate
         * extra reads as 0, which the submit check treats as no fix.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            latitude = intent.getDoubleExtra("location_latitude", 0);
            longitude = intent.getDoubleExtra("location_longitude", 0);
            // Accuracy is read as a float with 200 as the default when the extra is missing, and
            // widened to double when stored.
            accuracy = intent.getFloatExtra("location_accuracy", 200);
        }
    }
}

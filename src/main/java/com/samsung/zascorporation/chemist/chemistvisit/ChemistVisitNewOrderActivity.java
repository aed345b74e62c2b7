/*
 * Builds an order for one chemist during a visit and submits it along with the device location. A
 * chemist and a set of products are chosen in result-returning picker screens. The adapter holds
 * the same productModelList object, so quantities typed and rows removed there are what this
 * screen checks and sends. A location service runs only while the screen is in front, and a local
 * broadcast receiver copies its latitude, longitude and accuracy into fields. Confirming checks
 * the chemist, the product list and the quantities, then passes everything to NewOrderVolley only
 * when online and a non-zero location has arrived.
 */
package com.samsung.zascorporation.chemist.chemistvisit;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.zascorporation.R;
import com.samsung.zascorporation.chemist.chemistlist.ChemistDetailsActivity;
import com.samsung.zascorporation.chemist.chemistlist.ChemistListActivity;
import com.samsung.zascorporation.model.ChemistModel;
import com.samsung.zascorporation.model.ProductModel;
import com.samsung.zascorporation.product.ProductListActivity;
import com.samsung.zascorporation.service.GPSTracker;
import com.samsung.zascorporation.service.NetworkConnectionChecker;
import com.samsung.zascorporation.volleyapi.NewOrderVolley;

import java.util.ArrayList;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public class ChemistVisitNewOrderActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Request code for the location permission prompt; onRequestPermissionsResult acts only on
     * answers carrying it.
     */
    final int REQUEST_PERMISSION_LOCATION = 111;
    /**
     * Latitude and longitude stay 0 until LocationReceiver delivers a fix. The confirm dialogs
     * treat 0 in either one as no location yet and refuse to send.
     */
    double latitude;
    double longitude;
    /**
     * Accuracy comes from the broadcast as a float and is passed to NewOrderVolley unchanged.
     */
    double accuracy;
    private Toolbar toolbar;
    private RecyclerView rvRecyclerView;
    /**
     * The adapter is built on productModelList itself, so it and this activity read and write the
     * same ProductModel objects.
     */
    private ChemistVisitNewOrderProductModelAdapter chemistVisitNewOrderProductModelAdapter;
    private Context context;
    private Activity activity;
    private FloatingActionButton fabChemistVisitConfirmOrder;
    private LinearLayout llInfo;
    private LinearLayout llChemistShopNameAddressHolder;
    private LinearLayout llNoChemistSelctedHolder;
    private ImageView imgCancelChemistSelection;
    private TextView tvShopChemistName;
    private TextView tvShopChemistAddress;
    private TextView tvNoChemistText;
    private LinearLayout imgSearchChemist;
    private Button btnAddNewOrder;
    /**
     * Set only when the chemist picker returns. The details screen and both send paths read its
     * id.
     */
    private ChemistModel selectedChemist;
    /**
     * Request codes that let onActivityResult tell which picker has returned.
     */
    static final int REQUEST_CODE_PRODUCT_SEARCH = 1;
    static final int REQUEST_CODE_CHEMIST_SEARCH = 2;
    NetworkConnectionChecker networkConnectionChecker = null;
    private Integer isChemistAdded = 0;
    private Intent intentService;
    /**
     * This one list object is shared with the adapter, sent to the product picker, and handed to
     * NewOrderVolley. It is refilled in place rather than replaced, so the adapter keeps seeing
     * it.
     */
    private ArrayList<ProductModel> productModelList = new ArrayList<>();
    private LocationReceiver locationReceiver = null;
    /**
     * Keeps registration and unregistration paired across onResume and onPause, so the receiver is
     * added once and removed only when it was added.
     */
    private Boolean isReceiverRegistered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chemist_visit_new_order);

        toolbar = findViewById(R.id.tb_activity_chemist_visit_new_order);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        activity = this;
        networkConnectionChecker = new NetworkConnectionChecker(context);
        // The receiver is created once and then registered and unregistered as the screen comes
        // and goes.
        locationReceiver = new LocationReceiver();
        llChemistShopNameAddressHolder = findViewById(R.id.ll_activity_chemist_visit_new_order_selected_chemist_info);
        tvShopChemistName = findViewById(R.id.tv_chemist_visit_new_order_shop_name);
        tvShopChemistAddress = findViewById(R.id.tv_chemist_visit_new_order_shop_address);
        imgCancelChemistSelection = findViewById(R.id.imgv_chemist_visit_new_order_cancel_chemist_selection);
        imgCancelChemistSelection.setOnClickListener(this);

        llInfo = findViewById(R.id.ll_chemist_visit_new_order_info_holder);
        llInfo.setOnClickListener(this);

        llNoChemistSelctedHolder = findViewById(R.id.ll_activity_chemist_visit_new_order_no_chemist_holder);
        tvNoChemistText = findViewById(R.id.tv_activity_chemist_visit_new_order_no_chemist_text);
        imgSearchChemist = findViewById(R.id.ll_imgv_activity_chemist_visit_new_order_chemist_search);
        imgSearchChemist.setOnClickListener(this);

        fabChemistVisitConfirmOrder = findViewById(R.id.fab_confirm_order);
        fabChemistVisitConfirmOrder.setOnClickListener(this);

        btnAddNewOrder = findViewById(R.id.btn_chemist_visit_new_order_add_order);
        btnAddNewOrder.setOnClickListener(this);

        rvRecyclerView = findViewById(R.id.rv_chemist_visit_new_order_recycler_view);
        // The adapter gets the list reference, not a copy, so notifyDataSetChanged after refilling
        // the list is enough to redraw it.
        chemistVisitNewOrderProductModelAdapter = new ChemistVisitNewOrderProductModelAdapter(productModelList, context);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rvRecyclerView.setLayoutManager(layoutManager);
        rvRecyclerView.setAdapter(chemistVisitNewOrderProductModelAdapter);
        chemistVisitNewOrderProductModelAdapter.notifyDataSetChanged();

        // The screen opens with no chemist shown. The empty name text is what the add and confirm
        // checks read as "no chemist".
        llChemistShopNameAddressHolder.setVisibility(View.GONE);
        llNoChemistSelctedHolder.setVisibility(View.VISIBLE);

        // Zero is the "no fix yet" value that the send paths test for.
        latitude = 0;
        longitude = 0;
        accuracy = 0;

        // The permission prompt is asynchronous, and the service is started without waiting for
        // its answer.
        requestPermission();
        intentService = new Intent(context, GPSTracker.class);
        startService(intentService);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause stopped the location service; it runs again while the screen is shown
        startService(intentService);
        if (!isReceiverRegistered) {
            // Only in-process broadcasts with this action reach LocationReceiver, which updates
            // the three location fields.
            LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver, new IntentFilter("com.samsung.sharifPharma.LOCATION"));
            isReceiverRegistered = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The service stops while the screen is hidden. The last location received stays in the
        // fields.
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
    public void onClick(View view) {
        // The confirm button's checks run in this order: chemist chosen, list not empty, every
        // quantity at least 1. Only when all pass is the remarks dialog shown.
        if (view == fabChemistVisitConfirmOrder) {
            // A chemist counts as chosen only while the name view has text. Choosing a chemist
            // fills it, and cancelling the selection clears it.
            if (tvShopChemistName.getText().equals("")) {
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .setTitle("No Chemist Selected")
                        .setMessage("Please select a chemist before confirming order.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else if (productModelList.size() == 0) {
                // With an empty list, CONTINUE still sends the order, using the empty list and a
                // fixed remark.
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .setTitle("No Order Found!")
                        .setMessage("No order has been placed. Do you want to CANCEL or CONTINUE?")
                        .setNegativeButton("CANCEL", null)
                        .setPositiveButton("CONTINUE", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which) {
                                // The location is read when the button is tapped, so a fix that
                                // arrives later needs another tap.
                                double lat = latitude;
                                double lng = longitude;
                                double accu = accuracy;
                                String remarks = "No orders placed!";

                                if (networkConnectionChecker.isOnline()) {
                                    // If latitude or longitude is 0, nothing is sent; the toast
                                    // asks the user to wait for a fix and try again.
                                    if (lat != 0 && lng != 0) {
                                        NewOrderVolley newOrderAsyncObj = new NewOrderVolley(activity);
                                        newOrderAsyncObj.sendOrderData(productModelList, selectedChemist.getChemistId(), remarks, lat, lng, accu);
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
                // Reached when some line has no quantity or a quantity below 1, as found by
                // isZeroProductPiecesExist.
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .setTitle("Invalid Quantity")
                        .setMessage("Please input valid product quantity!")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                // Every check has passed, so the remarks dialog is inflated from its own layout.
                LayoutInflater li = LayoutInflater.from(context);
                View alertLayout = li.inflate(R.layout.alert_dialog_custom_remarks_input, null);
                final EditText etOrderRemarks = alertLayout.findViewById(R.id.et_order_remarks);

                new AlertDialog.Builder(context)
                        .setCancelable(false)
                        .setView(alertLayout)
                        .setNegativeButton("CANCEL", null)
                        .setPositiveButton("CONFIRM", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which) {
                                double lat = latitude;
                                double lng = longitude;
                                double accu = accuracy;
                                // Remarks are sent as typed and may be empty.
                                String remarks = etOrderRemarks.getText().toString();

                                if (networkConnectionChecker.isOnline()) {
                                    // This follows the same rule as the no-order path: the order
                                    // is sent only online and with a non-zero latitude and
                                    // longitude.
                                    if (lat != 0 && lng != 0) {
                                        NewOrderVolley newOrderAsyncObj = new NewOrderVolley(activity);
                                        newOrderAsyncObj.sendOrderData(productModelList, selectedChemist.getChemistId(), remarks, lat, lng, accu);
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
        } else if (view == llInfo) {
            // Opens the details of the selected chemist by its id under "chemist_id".
            Intent intent = new Intent();

            intent.setClass(context, ChemistDetailsActivity.class);
            intent.putExtra("chemist_id", selectedChemist.getChemistId());

            context.startActivity(intent);
        } else if (view == imgSearchChemist) {
            Intent intent = new Intent();
            intent.setClass(context, ChemistListActivity.class);
            // The picker gets this class name under "referrer_activity". Its answer comes back to
            // onActivityResult with REQUEST_CODE_CHEMIST_SEARCH.
            intent.putExtra("referrer_activity", ChemistVisitNewOrderActivity.class.getName());
            startActivityForResult(intent, REQUEST_CODE_CHEMIST_SEARCH);
        } else if (view == imgCancelChemistSelection) {
            // Hides the chemist card and clears the name and address. selectedChemist keeps its
            // value, but the checks rely on the cleared name.
            llChemistShopNameAddressHolder.setVisibility(View.GONE);
            llNoChemistSelctedHolder.setVisibility(View.VISIBLE);

            tvShopChemistName.setText("");
            tvShopChemistAddress.setText("");
        } else if (view == btnAddNewOrder) {
            if (tvShopChemistName.getText().equals("")) {
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .setTitle("No Chemist Selected")
                        .setMessage("Please select a chemist before adding new order.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                // Sends the current list under "selected_product", the same key the returned
                // selection is read from.
                Intent intent = new Intent(context, ProductListActivity.class);

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("selected_product", productModelList);
                intent.putExtras(bundle);

                startActivityForResult(intent, REQUEST_CODE_PRODUCT_SEARCH);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A product pick replaces the whole order list with what the picker returns.
        if (requestCode == REQUEST_CODE_PRODUCT_SEARCH) {
            if (resultCode == RESULT_OK) {
                ArrayList<ProductModel> selectedProductListFromSearch = new ArrayList<>();
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    selectedProductListFromSearch = bundle.getParcelableArrayList("selected_product");
                }

                // The list is cleared, then refilled in place, keeping the adapter's reference. If
                // the picker returns three products, the list holds exactly those three. If the
                // result has no extras or no list, the list ends up empty.
                productModelList.clear();

                if (selectedProductListFromSearch != null) {
                    for (int i = 0; i < selectedProductListFromSearch.size(); i++) {
                        productModelList.add(selectedProductListFromSearch.get(i));
                    }
                }

                chemistVisitNewOrderProductModelAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_CODE_CHEMIST_SEARCH) {
            // Any result other than RESULT_OK leaves the current chemist as it was.
            if (resultCode == RESULT_OK) {
                System.out.println("CHEMIST SEARCH RETURNED");
                ArrayList<ChemistModel> selectedChemistFromSearch = new ArrayList<>();
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    selectedChemistFromSearch = bundle.getParcelableArrayList("selected_chemist");
                }

                // Only the first returned chemist is used; it fills the card and becomes
                // selectedChemist.
                if (selectedChemistFromSearch != null) {
                    isChemistAdded = 1;
                    selectedChemist = selectedChemistFromSearch.get(0);
                    llNoChemistSelctedHolder.setVisibility(View.GONE);
                    llChemistShopNameAddressHolder.setVisibility(View.VISIBLE);

                    tvShopChemistName.setText(selectedChemist.getChemistName());
                    tvShopChemistAddress.setText(selectedChemist.getChemistAddress());
                }
            }
        }
    }

    /**
     * Returns true as soon as any line has a null quantity or one below 1. For example, quantities
     * 5 and 0 give true. An empty list gives false, but the confirm path rejects an empty list
     * first.
     */
    private boolean isZeroProductPiecesExist() {
        if (productModelList.size() > 0) {
            for (ProductModel product : productModelList) {
                if (product.getProductQuantity() == null || product.getProductQuantity() < 1) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Asks only when the permission is not yet granted; the answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestPermission() {
        if (ActivityCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSION_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_PERMISSION_LOCATION: {
                // Only a denial is handled. A grant, or an empty result from a cancelled prompt,
                // falls through to return.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On M and later, a denial where the rationale still applies leads to
                        // another prompt. This repeats until the permission is granted or no
                        // longer asked for.
                        boolean showRationale = shouldShowRequestPermissionRationale(permissions[0]);

                        if (!showRationale) {
                            // user also CHECKED "NEVER ASK AGAIN", so open the app settings
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The package URI opens this app's settings page, and finish closes
                            // the order screen.
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                            finish();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION);
                        }
                    } else {
                        // Below M the request is simply repeated after a denial.
                        ActivityCompat.requestPermissions(this, new String[]{ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION);
                    }
                }

                return;
            }
        }
    }

    /**
     * Copies each location broadcast into the activity fields that the send paths read. A missing
     * latitude or longitude extra becomes 0, which keeps sending blocked.
     */
    public class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            latitude = intent.getDoubleExtra("location_latitude", 0);
            longitude = intent.getDoubleExtra("location_longitude", 0);
            // Accuracy arrives as a float extra and is widened to double. It defaults to 200 when
            // absent.
            accuracy = intent.getFloatExtra("location_accuracy", 200);
        }
    }
}

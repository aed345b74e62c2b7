/*
 * Shows one chemist visit order. The shop and order header come from the launching intent's
 * extras, and the ordered products are listed in a RecyclerView. The product list field is handed
 * to the adapter and, when the device is online, to ChemistVisitViewDetailsVolley along with the
 * order id, so the adapter must exist before that request is made. Tapping the chemist info text
 * opens ChemistDetailsActivity for the same chemist id.
 */
package com.samsung.zascorporation.chemist.chemistvisit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.zascorporation.R;
import com.samsung.zascorporation.chemist.chemistlist.ChemistDetailsActivity;
import com.samsung.zascorporation.model.ProductModel;
import com.samsung.zascorporation.service.NetworkConnectionChecker;
import com.samsung.zascorporation.volleyapi.ChemistVisitViewDetailsVolley;

import java.util.ArrayList;

public class ChemistVisitViewDetailsActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Created in onCreate from this activity and stays null before then.
     */
    NetworkConnectionChecker networkConnectionChecker = null;

    private Toolbar toolbar;

    private Context context;

    private TextView tvChemistShopnName;
    private TextView tvChemistShopAddress;
    private TextView tvOrderDate;
    private TextView tvOrderRemarks;
    private TextView tvOrderValue;
    private TextView tvChemistInfo;

    private RecyclerView rvRecyclerView;

    private ChemistVisitViewDetailsVolley chemistVisitViewDetailsVolley;

    private ChemistVisitViewDetailsProductModelAdapter chemistVisitViewDetailsProductModelAdapter;

    /**
     * This one list object is shared. The adapter keeps a reference to it and the same object is
     * passed to the network request, so the adapter shows whatever this list holds when it is
     * notified.
     */
    private ArrayList<ProductModel> chemistVisitViewDetailsList = new ArrayList<>();

    private Integer chemistId;
    private String chemistShopName;
    private String chemistShopAddress;
    private Integer chemistVisitOrderId;
    private String chemistVisitOrderDate;
    private double chemistVisitOrderValue;
    private String chemistVisitOrderRemarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chemist_visit_view_details);

        toolbar = findViewById(R.id.tb_activity_chemist_visit_chemist_details);
        setSupportActionBar(toolbar);

        // setSupportActionBar above must run first, or getSupportActionBar returns null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;

        //Internet Checker Class
        networkConnectionChecker = new NetworkConnectionChecker(context);

        tvChemistShopnName = findViewById(R.id.tv_chemist_view_details_shop_name);
        tvChemistShopAddress = findViewById(R.id.tv_chemist_view_details_shop_address);
        tvOrderDate = findViewById(R.id.tv_chemist_visit_view_details_order_date);
        tvOrderValue = findViewById(R.id.tv_chemist_visit_view_details_totalPrice_textBox);
        tvOrderRemarks = findViewById(R.id.tv_chemist_visit_view_details_remarks);
        tvChemistInfo = findViewById(R.id.tv_chemist_view_details_info);
        tvChemistInfo.setOnClickListener(this);

        rvRecyclerView = findViewById(R.id.rv_chemist_visit_view_product_details_recycler_view);

        chemistVisitViewDetailsProductModelAdapter = new ChemistVisitViewDetailsProductModelAdapter(chemistVisitViewDetailsList, context);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rvRecyclerView.setLayoutManager(layoutManager);

        rvRecyclerView.setAdapter(chemistVisitViewDetailsProductModelAdapter);
        // The list is still empty at this point, so the RecyclerView starts with no rows.
        chemistVisitViewDetailsProductModelAdapter.notifyDataSetChanged();

        Intent intent = getIntent();

        // An absent int extra falls back to 0, so a missing chemist_id or order_id becomes 0 and
        // is still passed on.
        chemistId = intent.getIntExtra("chemist_id", 0);
        chemistShopName = intent.getStringExtra("chemist_shop_name");
        chemistShopAddress = intent.getStringExtra("chemist_shop_address");
        chemistVisitOrderId = intent.getIntExtra("order_id", 0);
        chemistVisitOrderDate = intent.getStringExtra("order_date");
        // String.valueOf below prints the double as it is, so 1250.5 shows as "1250.5" and 1250 as
        // "1250.0".
        chemistVisitOrderValue = intent.getDoubleExtra("order_value",0.0);
        chemistVisitOrderRemarks = intent.getStringExtra("order_remarks");

        tvChemistShopnName.setText(chemistShopName);
        tvChemistShopAddress.setText(chemistShopAddress);
        tvOrderDate.setText(chemistVisitOrderDate);
        tvOrderValue.setText(String.valueOf(chemistVisitOrderValue));
        // If order_remarks is absent the extra is null, and String.valueOf turns it into the text
        // "null".
        tvOrderRemarks.setText(String.valueOf(chemistVisitOrderRemarks));


        // When offline, no request is made and the product list stays empty; only a toast is
        // shown.
        if (networkConnectionChecker.isOnline()) {
            chemistVisitViewDetailsVolley = new ChemistVisitViewDetailsVolley(context);
            // Hands over the adapter and the shared list together with the order id read above.
            chemistVisitViewDetailsVolley.getChemistVisitViewDetailsInfo(chemistVisitViewDetailsProductModelAdapter, chemistVisitViewDetailsList, chemistVisitOrderId);

        } else {
            Toast.makeText(context, "Internet connection is not available!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {

        // Compares by reference; only tvChemistInfo has this activity as its click listener.
        if(view==tvChemistInfo){

            Intent intent = new Intent();
            intent.setClass(context, ChemistDetailsActivity.class);
            // Sends the chemist id taken from this screen's intent, which is 0 if it was absent.
            intent.putExtra("chemist_id", chemistId);

            context.startActivity(intent);
        }
    }
}

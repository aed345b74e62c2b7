/*
 * Shows the chemist visit history in a list and offers a button to start a new visit. onCreate
 * wires the toolbar, the button and a RecyclerView whose adapter holds the same list object as
 * this activity. Each time the screen resumes and the network checker reports a connection, that
 * list and the adapter go to ChemistVisitHistoryVolley.getOrderInfo, so the rows come from that
 * call. The new-visit button opens ChemistVisitNewOrderActivity only when the shared role name is
 * PA; other roles get a toast.
 */
package com.samsung.zascorporation.chemist.chemistvisit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.zascorporation.R;
import com.samsung.zascorporation.service.NetworkConnectionChecker;
import com.samsung.zascorporation.utils.ZasCorporationUtils;
import com.samsung.zascorporation.volleyapi.ChemistVisitHistoryVolley;

import java.util.ArrayList;

public class ChemistVisitActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private Context context;
    NetworkConnectionChecker networkConnectionChecker = null;
    private FloatingActionButton fabNewChemistVisit;
    private RecyclerView rvRecyclerView;

    private ChemistVisitChemistVisitModelAdapter chemistVisitChemistVisitModelAdapter;
    /**
     * Passed by reference to the adapter and to getOrderInfo, so the adapter draws whatever
     * entries that call puts into this list.
     */
    private ArrayList<Object> chemistVisitList = new ArrayList<>();
    private ChemistVisitHistoryVolley chemistVisitHistoryVolley;
    private LinearLayout llNoChemVisit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chemist_visit);

        toolbar = findViewById(R.id.tb_activity_chemist_visit);
        setSupportActionBar(toolbar);
        // This works only because setSupportActionBar ran just above; without it the action bar
        // would be null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        // Built here because onResume, which the lifecycle always runs after onCreate, calls
        // isOnline on it.
        networkConnectionChecker = new NetworkConnectionChecker(context);

        llNoChemVisit = findViewById(R.id.ll_empty_chem_visit_text_holder);

        fabNewChemistVisit = findViewById(R.id.fab_activity_chemist_visit_new_chem_visit);
        fabNewChemistVisit.setOnClickListener(this);

        rvRecyclerView = findViewById(R.id.rv_activity_chemist_visit);

        chemistVisitChemistVisitModelAdapter = new ChemistVisitChemistVisitModelAdapter(chemistVisitList, context);
        RecyclerView.LayoutManager chemistVisitRecyclerViewLayoutManager = new LinearLayoutManager(getApplicationContext());

        rvRecyclerView.setLayoutManager(chemistVisitRecyclerViewLayoutManager);
        rvRecyclerView.setAdapter(chemistVisitChemistVisitModelAdapter);

        // The list is still empty at this point, so this draws zero rows until onResume loads
        // data.
        chemistVisitChemistVisitModelAdapter.notifyDataSetChanged();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including a return from the new-visit screen, so the history is
        // requested again each time the screen comes back.
        if (networkConnectionChecker.isOnline()) {
            chemistVisitHistoryVolley = new ChemistVisitHistoryVolley(context);
            chemistVisitHistoryVolley.getOrderInfo(chemistVisitChemistVisitModelAdapter, chemistVisitList);
        } else {
            Toast.makeText(context, "Internet connection is not available!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == fabNewChemistVisit) {
            // Compared ignoring case, so "pa" or "Pa" also passes.
            if (ZasCorporationUtils.ROLE_NAME.equalsIgnoreCase("PA")) {
                Intent chemistVisitNewOrderActivityIntent = new Intent(context, ChemistVisitNewOrderActivity.class);
                startActivity(chemistVisitNewOrderActivityIntent);
            } else {
                Toast.makeText(context, "Only PA can visit chemists!", Toast.LENGTH_LONG).show();
            }
        }
    }
}

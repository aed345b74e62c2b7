/*
 * Shows the doctors in a RecyclerView that DoctorListVolley fills. The activity hands the loader
 * both the adapter and the backing list that the adapter shares, so loaded rows appear through
 * that adapter. A search view in the toolbar narrows the rows by calling the adapter's filter on
 * every keystroke. The floating button opens the add-doctor form, but only for users whose role is
 * PA. The referring screen's name is passed to the adapter, or this class's own name when none was
 * sent.
 */
package com.samsung.zascorporation.doctor.doctorlist;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.SearchView;
import android.widget.Toast;

import com.samsung.zascorporation.R;
import com.samsung.zascorporation.model.DoctorModel;
import com.samsung.zascorporation.service.NetworkConnectionChecker;
import com.samsung.zascorporation.utils.ZasCorporationUtils;
import com.samsung.zascorporation.volleyapi.DoctorListVolley;

import java.util.ArrayList;

public class DoctorListActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView rvRecyclerView;
    private DoctorListDoctorModelAdapter doctorListDoctorModelAdapter;
    /**
     * The same list instance is given to the adapter and to DoctorListVolley, so it has to be
     * changed in place rather than replaced for the adapter to see new rows.
     */
    private ArrayList<DoctorModel> doctorList = new ArrayList<>();
    private Context context;
    private Toolbar toolbar;
    private FloatingActionButton floatingActionButtonAddDoctor;
    private String referrerActivity;
    NetworkConnectionChecker networkConnectionChecker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_list);
        toolbar = findViewById(R.id.tb_activity_doctor_list);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        networkConnectionChecker = new NetworkConnectionChecker(context);
        floatingActionButtonAddDoctor = findViewById(R.id.fab_add_doctor);
        floatingActionButtonAddDoctor.setOnClickListener(this);
        referrerActivity = getIntent().getStringExtra("referrer_activity");
        // When the screen is opened without the referrer_activity extra, it names itself as the
        // referrer.
        if (referrerActivity == null) {
            referrerActivity = DoctorListActivity.class.getName();
        }
        rvRecyclerView = findViewById(R.id.rv_doctor_list_recycler_view);
        doctorListDoctorModelAdapter = new DoctorListDoctorModelAdapter(doctorList, this, context, referrerActivity);
        rvRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvRecyclerView.setAdapter(doctorListDoctorModelAdapter);

        if (networkConnectionChecker.isOnline()) {
            DoctorListVolley doctorListVolley = new DoctorListVolley(context);
            doctorListVolley.getDoctorList(doctorListDoctorModelAdapter, doctorList);
        } else {
            // When offline, no load is attempted, and the list stays empty until the screen is
            // created again.
            Toast.makeText(context, "Internet connection is not available!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == floatingActionButtonAddDoctor) {
            // The role comes from the static login details and is compared ignoring case, so pa
            // and Pa also pass.
            if (ZasCorporationUtils.ROLE_NAME.equalsIgnoreCase("PA")) {
                Intent intent = new Intent(context, AddDoctorActivity.class);
                this.startActivity(intent);
            } else {
                Toast.makeText(context, "Only PA can add new doctors!", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_activity, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // This ties the search view to the searchable configuration declared for this activity's
        // component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint("Search Doctor");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the search view carry out its default submit action;
                // filtering has already happened as the text changed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change, including clearing the box, goes to the adapter, which decides
                // what an empty query shows.
                doctorListDoctorModelAdapter.setFilter(newText);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
}

/*
 * Lists chemists in a RecyclerView, with filtering as the user types and a button for adding a new
 * chemist. The referrer_activity extra is passed to the adapter, which uses it to decide whether a
 * tapped row opens the details screen or returns the chemist to the caller. When online,
 * ChemistListVolley receives the adapter and this activity's list to load data. Text changes in
 * the search view are forwarded to the adapter's filter.
 */
package com.samsung.zascorporation.chemist.chemistlist;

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
import com.samsung.zascorporation.model.ChemistModel;
import com.samsung.zascorporation.service.NetworkConnectionChecker;
import com.samsung.zascorporation.utils.ZasCorporationUtils;
import com.samsung.zascorporation.volleyapi.ChemistListVolley;

import java.util.ArrayList;

public class ChemistListActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView rvRecyclerView;
    private ChemistListChemistModelAdapter chemistListChemistModelAdapter;
    private ArrayList<ChemistModel> chemistList = new ArrayList<>();
    private Context context;
    private Toolbar toolbar;
    private FloatingActionButton floatingActionButtonAddChemist;
    private ChemistListVolley chemistListVolley;
    private Integer openParticularActivity;
    private String referrerActivity;
    NetworkConnectionChecker networkConnectionChecker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chemist_list);
        toolbar = findViewById(R.id.tb_activity_chemist_list);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        networkConnectionChecker = new NetworkConnectionChecker(context);
        floatingActionButtonAddChemist = findViewById(R.id.fab_add_chemist);
        floatingActionButtonAddChemist.setOnClickListener(this);
        referrerActivity = getIntent().getStringExtra("referrer_activity");
        // Without the extra, this class's own name is used, so row taps open the details screen.
        if (referrerActivity == null) {
            referrerActivity = ChemistListActivity.class.getName();
        }
        rvRecyclerView = findViewById(R.id.rv_chemist_list_recycler_view);
        // The adapter copies chemistList when it is built. Anything added to this activity's list
        // later appears only after the adapter's own lists are replaced, for example through
        // setList.
        chemistListChemistModelAdapter = new ChemistListChemistModelAdapter(chemistList, this, context, referrerActivity);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rvRecyclerView.setLayoutManager(layoutManager);
        rvRecyclerView.setAdapter(chemistListChemistModelAdapter);

        // Offline, the list stays empty and only a toast is shown.
        if (networkConnectionChecker.isOnline()) {
            chemistListVolley = new ChemistListVolley(context);
            chemistListVolley.getChemistList(chemistListChemistModelAdapter, chemistList);
        } else {
            Toast.makeText(context, "Internet connection is not available!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == floatingActionButtonAddChemist) {
            // The role name is compared without regard to case, so "pa" also opens the add screen;
            // any other role gets the toast.
            if (ZasCorporationUtils.ROLE_NAME.equalsIgnoreCase("PA")) {
                Intent intent = new Intent(context, AddChemistActivity.class);
                this.startActivity(intent);
            } else {
                Toast.makeText(context, "Only PA can add new chemists!", Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_activity, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint("Search Chemist");
        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(true);
        searchView.requestFocusFromTouch();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling. Filtering
                // has already been applied on each keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change re-filters the shown rows; clearing the box restores the full list.
                chemistListChemistModelAdapter.setFilter(newText);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
}

/*
 * Receives the earlier picks as a parcelled list under KeyList.SELECTED_PRODUCT and records their
 * product codes in a map. That map goes to ProductListVolley together with the adapter and the
 * product list. Ticking changes the ProductModel objects in that list. When the done button is
 * pressed, each selected row is collected, swapped for the earlier object with the same code when
 * there is one, and returned as the activity result under the same key. A search box filters the
 * rows through the adapter.
 */
package com.samsung.zascorporation.product;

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
import com.samsung.zascorporation.model.ProductModel;
import com.samsung.zascorporation.service.NetworkConnectionChecker;
import com.samsung.zascorporation.utils.KeyList;
import com.samsung.zascorporation.volleyapi.ProductListVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lets the user tick products and returns them to the screen that asked; products that screen had
 * picked before come in ticked and go back as they were, with their quantities.
 */
public class ProductListActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context;
    private FloatingActionButton fabDone;
    private ProductListProductModelAdapter productListProductModelAdapter;
    /**
     * The same instance is given to the adapter and the loader, and onClick scans it for ticked
     * rows.
     */
    private ArrayList<ProductModel> productModelList = new ArrayList<>();
    private ArrayList<ProductModel> previouslySelectedProductList = new ArrayList<>();
    /**
     * Maps each earlier pick's product code to true; codes that were not picked are absent rather
     * than false.
     */
    private Map<String, Boolean> selectedProductModelMap = new HashMap<>();
    NetworkConnectionChecker networkConnectionChecker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        Toolbar toolbar = findViewById(R.id.tb_activity_product_list);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        networkConnectionChecker = new NetworkConnectionChecker(context);

        Bundle bundle = getIntent().getExtras();
        // Without extras, or without a list under the key, nothing counts as picked and the map
        // stays empty.
        if (bundle != null && bundle.getParcelableArrayList(KeyList.SELECTED_PRODUCT) != null) {
            previouslySelectedProductList = bundle.getParcelableArrayList(KeyList.SELECTED_PRODUCT);
            for (ProductModel product : previouslySelectedProductList) {
                // A code picked twice just overwrites the same key, so the map holds each code
                // once.
                selectedProductModelMap.put(product.getProductCode(), true);
            }
        }

        fabDone = findViewById(R.id.fab_product_list_done);
        fabDone.setOnClickListener(this);

        RecyclerView rvRecyclerView = findViewById(R.id.rv_product_list_recycler_view);
        productListProductModelAdapter = new ProductListProductModelAdapter(productModelList, context);
        rvRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvRecyclerView.setAdapter(productListProductModelAdapter);

        if (networkConnectionChecker.isOnline()) {
            ProductListVolley productListVolley = new ProductListVolley(context);
            productListVolley.getProductList(productListProductModelAdapter, productModelList, selectedProductModelMap);
        } else {
            Toast.makeText(context, "Internet connection is not available!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == fabDone) {
            ArrayList<ProductModel> selectedProductList = new ArrayList<>();
            for (ProductModel product : productModelList) {
                if (product.isSelected()) {
                    // Only rows ticked when the button is pressed go back, so an earlier pick that
                    // has since been unticked is dropped.
                    selectedProductList.add(previousSelection(product));
                }
            }
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(KeyList.SELECTED_PRODUCT, selectedProductList);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            // RESULT_OK with this list, which may be empty, tells the caller which products are
            // picked now.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Returns the earlier object with the same product code so its quantity is kept, or else the
     * row itself. Example: if code P1 came in with quantity 5 and is still ticked, the returned
     * object still carries 5, while a newly ticked row keeps whatever quantity its own object had.
     */
    private ProductModel previousSelection(ProductModel product) {
        for (ProductModel previous : previouslySelectedProductList) {
            if (previous.getProductCode().equals(product.getProductCode())) {
                return previous;
            }
        }
        return product;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_activity, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint("Search Product");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter filters on each keystroke, and returning false leaves the default
                // handling to the search view.
                productListProductModelAdapter.setFilter(newText);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
}

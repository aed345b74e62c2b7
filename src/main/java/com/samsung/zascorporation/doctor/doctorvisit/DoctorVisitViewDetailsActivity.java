/*
 * Shows one doctor visit, taking the header fields from extras DoctorVisitAdapter put in the
 * launching Intent and loading the ordered products over the network. onCreate fills doctor name,
 * address, remarks, companions and date from the Bundle, then, if online, asks
 * DoctorVisitViewDetailsVolley for the order's products, passing the list it shares with the
 * product adapter, the order id and this activity as listener. onVisitDetailsReady then toggles
 * the no-orders text and shows the summed order value.
 */
package com.samsung.zascorporation.doctor.doctorvisit;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.zascorporation.R;
import com.samsung.zascorporation.model.ProductModel;
import com.samsung.zascorporation.service.NetworkConnectionChecker;
import com.samsung.zascorporation.volleyapi.DoctorVisitViewDetailsVolley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DoctorVisitViewDetailsActivity extends AppCompatActivity implements DoctorVisitViewDetailsVolley.OnVisitDetailsReadyListener {
    public TextView tvDoctorName;
    public TextView tvDoctorAddress;
    public TextView tvDoctorVisitDate;
    public TextView tvVisitedWith;
    public TextView tvNoOrders;
    public TextView tvVisitRemarks;
    public TextView tvTotalOrderValue;
    private NetworkConnectionChecker networkConnectionChecker = null;
    Toolbar toolbar;

    //Get initialized in onCreate
    private RecyclerView rvRecyclerView;
    private DoctorVisitViewDetailsProductModelAdapter doctorVisitViewDetailsProductModelAdapter;
    /**
     * The same instance is handed to the product adapter and to the details fetch, so entries
     * added to it are exactly what the adapter shows.
     */
    private ArrayList<ProductModel> doctorVisitViewDetailsList = new ArrayList<>();
    private DoctorVisitViewDetailsVolley doctorVisitViewDetailsVolley ;

    private String visitedWithString;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_visit_view_details);

        toolbar = findViewById(R.id.tb_activity_doctor_visit_details);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // set context
        context = this;

        tvDoctorName = findViewById(R.id.tv_activity_doctor_visit_details_doctor_name);
        tvDoctorAddress = findViewById(R.id.tv_activity_doctor_visit_details_doctor_degree);
        tvDoctorVisitDate = findViewById(R.id.tv_activity_doctor_visit_details_date);
        tvVisitedWith = findViewById(R.id.tv_activity_doctor_visit_details_visite_with);
        tvNoOrders = findViewById(R.id.tv_doctor_visit_view_details_no_order_placed_text);
        tvVisitRemarks = findViewById(R.id.tv_doctor_visit_view_details_remarks);
        tvTotalOrderValue = findViewById(R.id.tv_doctor_visit_view_details_totalPrice_textBox);

        rvRecyclerView = findViewById(R.id.rv_doctor_visit_view_details_recycler_view);


        doctorVisitViewDetailsProductModelAdapter = new DoctorVisitViewDetailsProductModelAdapter(doctorVisitViewDetailsList,context);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());

        rvRecyclerView.setLayoutManager(layoutManager);
        rvRecyclerView.setAdapter(doctorVisitViewDetailsProductModelAdapter);

        doctorVisitViewDetailsProductModelAdapter.notifyDataSetChanged();

        Bundle bundle = getIntent().getExtras();

        tvDoctorName.setText(bundle.getString("doctorName"));
        tvDoctorAddress.setText(bundle.getString("doctorAddress"));
        tvVisitRemarks.setText(bundle.getString("remarks"));

        // Bundle.getInt yields 0 when the key is absent.
        int orderId = bundle.getInt("order_id");

        String visitedWith1 = bundle.getString("visited_with1");
        String visitedWith2 = bundle.getString("visited_with2");

        // Joins the two companions with a space; when both are empty the result is exactly " " and
        // "Visited alone." is shown instead. With only the first set, say "X" and "", the text is
        // "X " and is shown as is.
        visitedWithString = visitedWith1.concat(" ".concat(visitedWith2));
        if(visitedWithString.equalsIgnoreCase(" ")){
            tvVisitedWith.setText("Visited alone.");
        }else {
            tvVisitedWith.setText(visitedWithString);
        }

         SimpleDateFormat simpleDateFormatReceiver= new SimpleDateFormat("yyyy-MM-dd");
         Date visitDate = null;

        // Undoes the yyyy-MM-dd format the adapter wrote so the date can be shown as dd MMM yyyy;
        // on a ParseException only the stack trace is printed and visitDate stays null.
        try {
            visitDate = simpleDateFormatReceiver.parse(bundle.getString("visitDate"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat simpleDateFormat= new SimpleDateFormat("dd MMM yyyy");
        tvDoctorVisitDate.setText(simpleDateFormat.format(visitDate));

        networkConnectionChecker = new NetworkConnectionChecker(this);

        // Offline, only a toast appears: no fetch starts, so the product list stays empty.
        if(networkConnectionChecker.isOnline()){

            doctorVisitViewDetailsVolley = new DoctorVisitViewDetailsVolley(DoctorVisitViewDetailsActivity.this);
            doctorVisitViewDetailsVolley.getDoctorVisitDetails(doctorVisitViewDetailsProductModelAdapter,doctorVisitViewDetailsList,orderId, DoctorVisitViewDetailsActivity.this);

        }else{
            Toast.makeText(context, "Internet connection is not available!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onVisitDetailsReady(boolean isSuccessful) {
        if(isSuccessful){
            if(doctorVisitViewDetailsList.size() > 0){
                tvNoOrders.setVisibility(View.GONE);
            }else{
                tvNoOrders.setVisibility(View.VISIBLE);
            }
            // Sums quantity times trade price over every product: 2 units at 10.5 and 3 at 4.0
            // give 21.0 + 12.0 = 33.0, shown as "33.0"; an empty list shows "0.0".
            double totalOrderValue = 0;
            for(int i = 0;i< doctorVisitViewDetailsList.size(); i++){
                totalOrderValue = totalOrderValue + (doctorVisitViewDetailsList.get(i).getProductQuantity() * doctorVisitViewDetailsList.get(i).getProductTradePrice());

            }

            tvTotalOrderValue.setText(String.valueOf(totalOrderValue));


        }
    }
}

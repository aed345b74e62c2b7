/*
 * Shows the doctor visit history in a list and lets users whose role is PA open the screen for
 * recording a new visit. onCreate wires the toolbar, the floating button and a RecyclerView backed
 * by DoctorVisitAdapter. onResume runs after onCreate and again on every return to the foreground:
 * it reads an optional DoctorName extra and, when the device is online, starts a fresh history
 * fetch through DoctorVisitHistoryVolley, handing it the adapter and the activity's list.
 */
package com.samsung.zascorporation.doctor.doctorvisit;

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
import com.samsung.zascorporation.volleyapi.DoctorVisitHistoryVolley;

import java.util.ArrayList;
import java.util.List;

public class DoctorVisitActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout llNoDocVisit;
    private RecyclerView rvDoctorVisit;
    /**
     * Starts empty and is passed both to the adapter and to the history fetch; the adapter copies
     * its contents when constructed, so later changes here reach the screen only through the
     * adapter's setList.
     */
    private List<Object> doctorVisitList;
    private DoctorVisitAdapter doctorVisitAdapter;
    private FloatingActionButton fabNewDocVisit;
    private Context context;
    /**
     * Public and written only in onResume, where it keeps its last non-empty value because a
     * missing or empty DoctorName extra leaves it unchanged.
     */
    public String addedDoctorName = "";
    NetworkConnectionChecker networkConnectionChecker = null;
    Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_visit);

        toolbar = findViewById(R.id.tb_activity_doctor_visit);
        setSupportActionBar(toolbar);
        // Enables the toolbar's up arrow, which onSupportNavigateUp turns into a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        doctorVisitList = new ArrayList<>();
        context = this;
        networkConnectionChecker = new NetworkConnectionChecker(context);

        llNoDocVisit = findViewById(R.id.ll_empty_doc_visit_text_holder);
        rvDoctorVisit = findViewById(R.id.rv_activity_doctor_visit);
        fabNewDocVisit = findViewById(R.id.fab_activity_doctor_visit);
        fabNewDocVisit.setOnClickListener(this);

        doctorVisitAdapter = new DoctorVisitAdapter(this, doctorVisitList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        rvDoctorVisit.setLayoutManager(layoutManager);
        rvDoctorVisit.setAdapter(doctorVisitAdapter);

    }

    @Override
    public void onClick(View v) {
        if (v == fabNewDocVisit) {
            // The role match ignores case, so "pa" also opens the new-visit screen; any other role
            // only gets a toast.
            if (ZasCorporationUtils.ROLE_NAME.equalsIgnoreCase("PA")) {
                Intent intent = new Intent(getApplicationContext(), NewDoctorVisitActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(context, "Only PA can visit doctors!", Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        String newDoctorName = getIntent().getStringExtra("DoctorName");

        if(newDoctorName != null && !newDoctorName.equals("")){
            addedDoctorName = newDoctorName;
        }


        // Runs on each resume, so coming back from another screen fetches the history again;
        // offline, the list keeps what it already shows and a toast is displayed.
        if(networkConnectionChecker.isOnline()){

            DoctorVisitHistoryVolley doctorVisitHistoryVolley = new DoctorVisitHistoryVolley(DoctorVisitActivity.this);
            doctorVisitHistoryVolley.getDoctorVisitInfo(doctorVisitAdapter, doctorVisitList);

        }else{
            Toast.makeText(context, "Internet connection is not available!", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}

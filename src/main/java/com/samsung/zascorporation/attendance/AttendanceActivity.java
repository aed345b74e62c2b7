/*
 * Hosts a two-tab pager with a current-location tab and a history tab. onCreate sets up a toolbar
 * with an up arrow, fills the pager, ties the tabs to it, and asks for fine location permission if
 * it is not yet held. The current tab is given the history tab before both are added, so it holds
 * that instance for its send action. The permission answer is passed on to the current tab, which
 * reacts to a denial.
 */
package com.samsung.zascorporation.attendance;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.samsung.zascorporation.R;
import com.samsung.zascorporation.volleyapi.AttendanceHistoryVolley;

import java.util.ArrayList;

public class AttendanceActivity extends AppCompatActivity
{
    private Context context;
    private Activity activity;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Code 111 must match the request code CurrentAttendanceFragment checks, or its denial
     * handling never matches this request.
     */
    final int REQUEST_PERMISSION_LOCATION = 111;

    private ArrayList<Object> attendanceHistoryList = new ArrayList<Object>();
    private RecyclerView rvAttendanceHistory;
    private RecyclerView.LayoutManager rvLayoutManager;
    private AttendanceHistoryModelAdapter attendanceHistoryModelAdapter;
    private AttendanceHistoryVolley attendanceHistoryVolley;
    /**
     * Both fragments are created once with the activity, so the same instances go into the pager
     * and receive the forwarded permission result.
     */
    private CurrentAttendanceFragment currentAttendanceFragment = new CurrentAttendanceFragment();
    private AttendanceHistoryFragment attendanceHistoryFragment = new AttendanceHistoryFragment();



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_attendance);
        activity = this;
        context = this;

        Toolbar toolbar = findViewById(R.id.tb_activity_attendance);
        setSupportActionBar(toolbar);

        // setSupportActionBar has just run, so the action bar exists here and can show the up
        // arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = findViewById(R.id.vg_activity_attendance);
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tl_activity_attendance);
        // setupWithViewPager takes the tab labels from the adapter's titles, here CURRENT and
        // HISTORY, in the order they were added.
        tabLayout.setupWithViewPager(viewPager);

        requestPermission();

    }


    private void setupViewPager(ViewPager viewPager)
    {
        AttendanceFragmentPagerAdapter adapter = new AttendanceFragmentPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(currentAttendanceFragment, "CURRENT");

        // Linked between the two addFragment calls; the current tab only stores the reference, so
        // the order matters only in that both exist first.
        currentAttendanceFragment.setHistoryFragment(attendanceHistoryFragment);

        adapter.addFragment(attendanceHistoryFragment, "HISTORY");

        viewPager.setAdapter(adapter);
    }




    private void requestPermission()
    {
        // The request is made only when the permission is missing; if it is already granted, no
        // result callback follows.
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION);
        }
    }

    // The permission is asked for here, so its answer comes here; the current tab handles it.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        currentAttendanceFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}

/*
 * Serves as the main menu after login. It loads the saved login info into ZasCorporationUtils,
 * shows the user's name, and each of its six tiles opens a feature screen. The options menu offers
 * logout, password update and about. Logout asks for confirmation, sends a logout request with the
 * stored user id, password and session id, and removes the saved login. It then closes this screen
 * and opens LoginActivity.
 */
package com.samsung.zascorporation.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.zascorporation.R;
import com.samsung.zascorporation.attendance.AttendanceActivity;
import com.samsung.zascorporation.chemist.chemistlist.ChemistListActivity;
import com.samsung.zascorporation.chemist.chemistvisit.ChemistVisitActivity;
import com.samsung.zascorporation.doctor.doctorlist.DoctorListActivity;
import com.samsung.zascorporation.doctor.doctorvisit.DoctorVisitActivity;
import com.samsung.zascorporation.utils.ZasCorporationUtils;
import com.samsung.zascorporation.volleyapi.UserLogoutVolley;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener{

    private Context context;
    private Activity activity;

    private LinearLayout llDocVisit;
    private LinearLayout llChemVisit;
    private LinearLayout llDocList;
    private LinearLayout llChemList;
    private LinearLayout llAttendance;
    private LinearLayout llUserProfile;

    private TextView tvName;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        context = this;
        activity = this;

        Toolbar toolbar = findViewById(R.id.tb_activity_home);
        setSupportActionBar(toolbar);

        // Unlike the detail screens, this one shows no up arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // This must run before tvName is filled below, because USER_NAME is read from the static
        // fields this call loads.
        ZasCorporationUtils.getLoginInfo(context);

        llDocVisit = findViewById(R.id.ll_activity_home_doc_visit);
        llChemVisit = findViewById(R.id.ll_activity_home_chem_visit);
        llDocList = findViewById(R.id.ll_activity_home_doc_list);
        llChemList = findViewById(R.id.ll_activity_home_chem_list);
        llAttendance = findViewById(R.id.ll_activity_home_attendance);
        llUserProfile = findViewById(R.id.ll_activity_home_user_profile);

        tvName = findViewById(R.id.tv_activity_home_name);
        tvName.setText(ZasCorporationUtils.USER_NAME);

        // All six tiles share this activity's onClick, which tells them apart by view id.
        llDocVisit.setOnClickListener(this);
        llChemVisit.setOnClickListener(this);
        llDocList.setOnClickListener(this);
        llChemList.setOnClickListener(this);
        llAttendance.setOnClickListener(this);
        llUserProfile.setOnClickListener(this);

        ZasCorporationUtils.getLoginInfo(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View v) {

        // Each case ends in a break after its block, so a tap starts exactly one activity; an id
        // with no case does nothing.
        switch(v.getId()){

            case R.id.ll_activity_home_doc_visit:{

                Intent intent = new Intent(context,DoctorVisitActivity.class);
                // An empty DoctorName extra is passed when the doctor visit screen is opened from
                // here.
                intent.putExtra("DoctorName","");
                startActivity(intent);
            }
            break;

            case R.id.ll_activity_home_chem_visit:{

                Intent intent = new Intent(context,ChemistVisitActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.ll_activity_home_chem_list:{

                Intent intent = new Intent(context,ChemistListActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.ll_activity_home_doc_list: {

                Intent intent = new Intent(context, DoctorListActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.ll_activity_home_user_profile:{

                Intent intent = new Intent(context,UserProfileActivity.class);
                startActivity(intent);

            }
            break;

            case R.id.ll_activity_home_attendance:{

                Intent intent = new Intent(context, AttendanceActivity.class);
                startActivity(intent);

            }
            break;
        }

    }

    // sets the menu layout
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_more_option, menu);

        // Returning true makes the inflated menu show.
        return true;
    }

    // sets click listener to the menu items
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Logout runs only after YES is pressed in the dialog; this method returns as soon as the
        // dialog is shown.
        if ( id == R.id.action_log_out) {
            // logout the user from saved login information

            AlertDialog.Builder logoutAlert = new AlertDialog.Builder(context);
            logoutAlert.setMessage("Do you want to Logout?");

            logoutAlert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // make volley call to log out
                    UserLogoutVolley userLogout = new UserLogoutVolley(context);
                    // The request uses the static login values as they stand before
                    // removeLoginInfo runs on the next line.
                    userLogout.performLogout(ZasCorporationUtils.USER_ID, ZasCorporationUtils.PASSWORD, ZasCorporationUtils.SESSION_ID);

                    ZasCorporationUtils.removeLoginInfo(context);
                    //launch the login window
                    Intent intent = new Intent(context, LoginActivity.class);
                    // finish() removes this screen, so pressing back on the login screen does not
                    // come back here; calling startActivity after finish still launches it.
                    finish();
                    startActivity(intent);
                }
            });
            logoutAlert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            });
            logoutAlert.show();

            // Returning true marks the logout item as handled; the other two items fall through to
            // the superclass result.
            return true;

        } else if (id == R.id.action_update_password) {

            Intent intent = new Intent(context,UpdatePasswordActivity.class);
            startActivity(intent);

        }else if(id == R.id.action_about){

            Intent intent = new Intent(context,AboutActivity.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

}

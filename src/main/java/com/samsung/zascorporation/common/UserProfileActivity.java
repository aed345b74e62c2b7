/*
 * Shows the signed-in user's name, id, role and designation, read from ZasCorporationUtils after
 * the stored login details are loaded into it.
 */
package com.samsung.zascorporation.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.samsung.zascorporation.R;
import com.samsung.zascorporation.utils.ZasCorporationUtils;

public class UserProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        Toolbar toolbar = findViewById(R.id.tb_activity_user_profile);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This must run before the four labels below, which read the static user fields of
        // ZasCorporationUtils.
        ZasCorporationUtils.getLoginInfo(this);

        ((TextView) findViewById(R.id.tv_activity_user_profile_name)).setText(ZasCorporationUtils.USER_NAME);
        ((TextView) findViewById(R.id.tv_activity_user_profile_id)).setText(String.valueOf(ZasCorporationUtils.USER_ID));
        ((TextView) findViewById(R.id.tv_activity_user_profile_role)).setText(ZasCorporationUtils.ROLE_NAME);
        ((TextView) findViewById(R.id.tv_activity_user_profile_designation)).setText(ZasCorporationUtils.DESIGNATION_NAME);
    }
}

/*
 * Shows an about screen with a toolbar whose up arrow returns to the parent, and a label built
 * from the app's version constant.
 */
package com.samsung.zascorporation.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.samsung.zascorporation.R;
import com.samsung.zascorporation.utils.ZasCorporationUtils;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = findViewById(R.id.tb_activity_about);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView tvVersion = findViewById(R.id.tv_activity_about_version);
        // The label is the word Version, a space, then the constant, as in Version 2.1 for a value
        // of 2.1.
        tvVersion.setText("Version " + ZasCorporationUtils.APP_VERSION);
    }
}

package com.velmevex.tankgps;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Shows the drymix site list layout with an up button.
 */
public class DrymixProjectListActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drymix_project_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}

/*
 * Shows the drymix customer list layout with an up button in the action bar; the code here loads
 * no data.
 */
package com.velmevex.tankgps;

import android.os.Bundle;

import androidx.annotation.Nullable;

public class DrymixCustomerListActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drymix_customer_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}

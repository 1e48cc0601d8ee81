/*
 * Lets the user search the shared tank list and return one entry. Each keystroke filters
 * Constants.mortarList by a case-insensitive substring match on the licence plate or the owner
 * code, and passes the result and the query to the adapter. Tapping an item returns it as JSON, as
 * both this activity's result and a broadcast inside the app, and then closes the screen.
 */
package com.velmevex.tankgps;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velmevex.tankgps.adapter.DrymixSearchAdapter;
import com.velmevex.tankgps.model.DrymixPotinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索罐车车辆号码
 *
 */

public class DrymixSearchActivity extends AppCompatActivity {
    private static final String TAG = "DrymixSearchActivity";
    private RelativeLayout backLayout;
    private EditText searchEdt;
    private RecyclerView searcheRecyclerView;
    private DrymixSearchAdapter drymixSearchAdapter;
    private List<DrymixPotinfo> drymixPotinfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        //需要DecorView整体可以绘制状态栏的背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //状态栏背景色设为白色
        window.setStatusBarColor(getResources().getColor(R.color.white));
        //浅色状态栏，图标使用深色
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_drymix_search);
        // Holds the same list object as Constants.mortarList and is never changed here. Each
        // search filters it from the start, not from the last result.
        drymixPotinfoList = Constants.mortarList;
        backLayout = findViewById(R.id.backLayout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEdt = findViewById(R.id.searchEdt);
        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d(TAG, "beforeTextChanged: ");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, "onTextChanged: " + s);
                // A new list is built on each change. An empty query matches every entry, because
                // contains("") is true, so clearing the field shows the full list again.
                List<DrymixPotinfo> drymixPotinfoListTmp = new ArrayList<>();
                for (DrymixPotinfo busDetail : drymixPotinfoList) {
                    // Both getters must return non-null text, because toLowerCase is called on
                    // them.
                    if (busDetail.getBusLicPlate().toLowerCase().contains(s.toString().toLowerCase()) ||
                            busDetail.getBusOwnerCode().toLowerCase().contains(s.toString().toLowerCase())) {
                        drymixPotinfoListTmp.add(busDetail);
                    }
                }
                // The query is passed along with the filtered list.
                drymixSearchAdapter.setDrymixPotList(drymixPotinfoListTmp, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "afterTextChanged: " + s.toString());
            }
        });
        searchEdt.requestFocus();
        searcheRecyclerView = findViewById(R.id.searcheRecyclerView);
        searcheRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        drymixSearchAdapter = new DrymixSearchAdapter(this, drymixPotinfoList);
        searcheRecyclerView.setAdapter(drymixSearchAdapter);
        drymixSearchAdapter.setOnItemClickListener(new DrymixSearchAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View view, int position) {
                // The position indexes the adapter's current filtered list, not drymixPotinfoList,
                // so the item read is the one the user tapped.
                DrymixPotinfo drymixPotinfo = drymixSearchAdapter.getDrymixPotinfoList().get(position);
                Log.d(TAG, "itemClick: " + drymixPotinfo.getBusLicPlate());
                Intent intent = new Intent();
                // The chosen entry goes out twice as JSON: once as this activity's result and once
                // as a broadcast to this app with action Constants.DRYMIX_SEARCH_BROAD.
                intent.putExtra(Constants.drymixPotinfoJson, new Gson().toJson(drymixPotinfo));
                setResult(RESULT_OK, intent);

                Intent intent2 = new Intent();
                intent2.setAction(Constants.DRYMIX_SEARCH_BROAD);
                intent2.setPackage(getPackageName());
                intent2.putExtra(Constants.drymixPotinfoJson, new Gson().toJson(drymixPotinfo));
                sendBroadcast(intent2);

                finish();
            }
        });
    }
}

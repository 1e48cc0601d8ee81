/*
 * Lets the user filter the shared bus list by text and pick one bus. Each text change rebuilds a
 * filtered list from Constants.busGpsParentList and hands it to the adapter, which then owns the
 * list the rows and positions refer to. Tapping a row serializes that bus to JSON under
 * Constants.busGpsParentJson. It sets that JSON as the activity result and also broadcasts it
 * inside the app package, then closes the screen.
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velmevex.tankgps.adapter.BusSearchAdapter;
import com.velmevex.tankgps.model.BusGpsParent;

import java.util.ArrayList;
import java.util.List;

public class BusSearchActivity extends AppCompatActivity {
    private static final String TAG = "BusSearchActivity";
    private RelativeLayout backLayout;
    private EditText searchEdt;
    private RecyclerView searcheRecyclerView;
    private BusSearchAdapter busSearchAdapter;
    /**
     * The same list object as Constants.busGpsParentList, not a copy. Filtering never changes it;
     * each keystroke builds a fresh list.
     */
    private List<BusGpsParent> busGpsParentList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        //允许绘制系统状态栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏颜色
        window.setStatusBarColor(getResources().getColor(R.color.white));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏字体为黑色

        setContentView(R.layout.activity_bus_search);
        // Taken before the adapter is built, so the first screen shows every bus unfiltered.
        busGpsParentList = Constants.busGpsParentList;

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
                // A new list on every change, so typing and deleting characters never narrows
                // results cumulatively.
                List<BusGpsParent> tempList = new ArrayList<>();
                for (BusGpsParent busGpsParent : busGpsParentList) {
                    // Both sides are lowercased, so "ab" matches the plate "AB123". An empty query
                    // matches every bus because contains("") is true, so clearing the field brings
                    // back the full list.
                    if (busGpsParent.getBusLicPlate().toLowerCase().contains(s.toString().toLowerCase()) ||
                            busGpsParent.getBusOwnerCode().toLowerCase().contains(s.toString().toLowerCase())) {
                        tempList.add(busGpsParent);
                    }
                }
                // The query text goes along with the filtered list so the adapter gets both.
                busSearchAdapter.setBusGpsParentList(tempList, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "afterTextChanged: " + s.toString());
            }
        });
        searchEdt.requestFocus();


        searcheRecyclerView = findViewById(R.id.searcheRecyclerView);
        searcheRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts on the full list. The text watcher above only reaches it after this
        // line has run.
        busSearchAdapter = new BusSearchAdapter(BusSearchActivity.this, busGpsParentList);
        searcheRecyclerView.setAdapter(busSearchAdapter);

        busSearchAdapter.setOnItemClickListener(new BusSearchAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View view, int position) {
                // The position indexes the adapter's current, possibly filtered, list, so the bus
                // is read from the adapter and not from busGpsParentList. With a filter active,
                // position 0 may be any bus.
                BusGpsParent busGpsParent = busSearchAdapter.getBusGpsParentList().get(position);
                Log.d(TAG, "itemClick: " + busGpsParent.getBusLicPlate());
                Intent intent = new Intent();
                intent.putExtra(Constants.busGpsParentJson, new Gson().toJson(busGpsParent));
                setResult(RESULT_OK, intent);
                // The same JSON under the same key also goes out as a broadcast to this app, so
                // listeners get the choice even when this screen was not started for a result.
                Intent broadCast = new Intent();
                broadCast.setAction(Constants.BUS_SEARCH_BROAD);
                broadCast.setPackage(getPackageName());
                broadCast.putExtra(Constants.busGpsParentJson, new Gson().toJson(busGpsParent));
                sendBroadcast(broadCast);
                // Closes only after both the result and the broadcast carry the chosen bus.
                finish();
            }
        });

    }
}

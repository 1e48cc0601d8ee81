package com.velmevex.tankgps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velmevex.tankgps.adapter.DrymixPotOprationAdapter;
import com.velmevex.tankgps.model.DrymixPotOpration;
import com.velmevex.tankgps.model.DrymixPotinfo;
import com.velmevex.tankgps.model.RestResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A tank's adding and using of mortar: pick a tank and a time range, and its operations are listed.
 */
public class DrymixPotOprationActivity extends RangeSearchActivity {

    private static final int reqSelectDrymix = 2000;
    private final List<DrymixPotOpration> drymixPotOprationList = new ArrayList<>();
    private DrymixPotOprationAdapter drymixPotOprationAdapter;
    private DrymixPotinfo drymixPotinfo;
    private TextView selectDrymixTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drymix_pot_opration);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initRange(7, "yyyy-MM-dd HH:mm:ss");
        selectDrymixTv = findViewById(R.id.selectDrymixTv);
        RecyclerView recyclerView = findViewById(R.id.potOprationRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        drymixPotOprationAdapter = new DrymixPotOprationAdapter(drymixPotOprationList);
        recyclerView.setAdapter(drymixPotOprationAdapter);
        String drymixPotinfoJson = getIntent().getStringExtra(Constants.drymixPotinfoJson);
        if (drymixPotinfoJson != null) {
            setDrymix(drymixPotinfoJson);
        }
    }

    private void setDrymix(String drymixPotinfoJson) {
        drymixPotinfo = new Gson().fromJson(drymixPotinfoJson, DrymixPotinfo.class);
        selectDrymixTv.setText("" + drymixPotinfo.getBusOwnerCode());
    }

    public void selectDrymix(View view) {
        startActivityForResult(new Intent(this, DrymixTreeSingleChoiceActivity.class), reqSelectDrymix);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == reqSelectDrymix) {
            setDrymix(data.getStringExtra(Constants.drymixPotinfoJson));
        }
    }

    public void searchData(View view) {
        if (drymixPotinfo == null) {
            showSnackbar(view, "请选择砂浆罐");
            return;
        }
        if (!rangeOk(view, 15)) {
            return;
        }
        showDialog("数据查询中...");
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", Constants.userDetail.getUserID());
        paramMap.put("userID", Constants.userDetail.getUserID());
        paramMap.put("platform", "android");
        paramMap.put("accountType", Constants.userDetail.getAccountType());
        paramMap.put("busID", drymixPotinfo.getBusID());
        paramMap.put("startTime", dateFormat.format(calendarStart.getTime()));
        paramMap.put("endTime", dateFormat.format(calendarEnd.getTime()));
        gpsService.selectPotOpration(paramMap).enqueue(new Callback<RestResult<List<DrymixPotOpration>>>() {
            @Override
            public void onResponse(Call<RestResult<List<DrymixPotOpration>>> call, Response<RestResult<List<DrymixPotOpration>>> response) {
                dismissDialog();
                drymixPotOprationList.clear();
                drymixPotOprationList.addAll(response.body().getData());
                drymixPotOprationAdapter.notifyDataSetChanged();
                showSearch(false);
                if (drymixPotOprationList.isEmpty()) {
                    showToastText("暂无加用料数据");
                }
            }

            @Override
            public void onFailure(Call<RestResult<List<DrymixPotOpration>>> call, Throwable t) {
                dismissDialog();
                showToastText("查询出错!");
            }
        });
    }
}

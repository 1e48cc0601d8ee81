package com.velmevex.tankgps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velmevex.tankgps.adapter.BusTrackAdapter;
import com.velmevex.tankgps.model.BusGpsParent;
import com.velmevex.tankgps.model.RestResult;
import com.velmevex.tankgps.model.TrackGps;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A bus's track: pick a bus and a time range, and the positions it reported in it are listed.
 */
public class BusTrackActivity extends RangeSearchActivity {

    private static final int reqSelectBus = 1000;
    protected BusGpsParent busGpsParent;
    protected RecyclerView recyclerView;
    private TextView selectBusTv;
    private BusTrackAdapter busTrackAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_track);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initRange(1, "yyyy-MM-dd HH:mm:ss");
        selectBusTv = findViewById(R.id.selectBusTv);
        recyclerView = findViewById(R.id.busTrackRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        String busGpsParentJson = getIntent().getStringExtra(Constants.busGpsParentJson);
        if (busGpsParentJson != null) {
            setBus(busGpsParentJson);
        }
        initList();
    }

    protected void initList() {
        busTrackAdapter = new BusTrackAdapter(this, null);
        recyclerView.setAdapter(busTrackAdapter);
    }

    private void setBus(String busGpsParentJson) {
        busGpsParent = new Gson().fromJson(busGpsParentJson, BusGpsParent.class);
        selectBusTv.setText(busGpsParent.getMarkerTitle());
    }

    public void selectBus(View view) {
        startActivityForResult(new Intent(this, BusTreeSingleChoiceActivity.class), reqSelectBus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == reqSelectBus) {
            setBus(data.getStringExtra(Constants.busGpsParentJson));
        }
    }

    public void searchData(View view) {
        if (busGpsParent == null) {
            showSnackbar(view, "请选择车辆");
            return;
        }
        if (!rangeOk(view, 15)) {
            return;
        }
        showDialog("数据查询中...");
        query();
    }

    /**
     * The parameters every bus query sends, for the bus and the range given.
     */
    protected Map<String, Object> params(Calendar start, Calendar end) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("platform", "android");
        paramMap.put("userId", Constants.userDetail.getUserID());
        paramMap.put("userID", Constants.userDetail.getUserID());
        paramMap.put("accountType", Constants.userDetail.getAccountType());
        paramMap.put("busID", busGpsParent.getBusID());
        paramMap.put("startTime", dateFormat.format(start.getTime()));
        paramMap.put("endTime", dateFormat.format(end.getTime()));
        return paramMap;
    }

    protected void query() {
        gpsService.findBusTrack(params(calendarStart, calendarEnd)).enqueue(new Callback<RestResult<List<TrackGps>>>() {
            @Override
            public void onResponse(Call<RestResult<List<TrackGps>>> call, Response<RestResult<List<TrackGps>>> response) {
                dismissDialog();
                List<TrackGps> trackGpsList = response.body().getData();
                busTrackAdapter.setTrackGpsList(trackGpsList);
                showSearch(false);
                if (trackGpsList.isEmpty()) {
                    showToastText("暂无轨迹数据");
                }
            }

            @Override
            public void onFailure(Call<RestResult<List<TrackGps>>> call, Throwable t) {
                dismissDialog();
                showToastText("查询出错!");
            }
        });
    }
}

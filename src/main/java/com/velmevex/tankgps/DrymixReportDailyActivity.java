package com.velmevex.tankgps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evrencoskun.tableview.TableView;
import com.velmevex.tankgps.model.DrymixPotinfo;
import com.velmevex.tankgps.model.ReptDrymix;
import com.velmevex.tankgps.model.ReptDrymixRow;
import com.velmevex.tankgps.model.RestResult;
import com.velmevex.tankgps.tableview.DrymixReptTableViewAdapter;
import com.velmevex.tankgps.tableview.DrymixReptTableViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The daily report of added (operType 1) or used (operType 2) mortar: a row per chosen tank, a
 * column per day and one for the total, and a totals row; the tanks are asked one after another.
 */
public class DrymixReportDailyActivity extends RangeSearchActivity {

    private static final int reqCodeSelectDrymix = 1000;
    private static final String TOTAL = "总计重量(kg)";
    private final List<DrymixPotinfo> drymixPotinfoCheckedList = new ArrayList<>();
    private final List<ReptDrymixRow> reptDrymixRowList = new ArrayList<>();
    private final List<String> columnNameList = new ArrayList<>();
    private DrymixReptTableViewModel reptTableViewModel;
    private DrymixReptTableViewAdapter reptTableViewAdapter;
    private Call<RestResult<List<ReptDrymix>>> restResultCall;
    private int operType;
    private TextView selectDrymixTv;
    private ProgressBar searchProBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drymix_report_daily);
        operType = getIntent().getIntExtra(Constants.operType, 1);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (operType == 2) {
            getSupportActionBar().setTitle(R.string.title_report_daily_use);
        }
        initRange(6, "yyyy-MM-dd");
        selectDrymixTv = findViewById(R.id.selectDrymixTv);
        searchProBar = findViewById(R.id.searchProBar);
        reptTableViewModel = new DrymixReptTableViewModel();
        reptTableViewAdapter = new DrymixReptTableViewAdapter(reptTableViewModel);
        ((TableView) findViewById(R.id.reptDailyTableView)).setAdapter(reptTableViewAdapter);
    }

    public void selectDrymix(View view) {
        startActivityForResult(new Intent(this, DrymixTreeActivity.class), reqCodeSelectDrymix);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == reqCodeSelectDrymix) {
            drymixPotinfoCheckedList.clear();
            for (DrymixPotinfo drymixPotinfo : Constants.mortarList) {
                if (drymixPotinfo.isChecked()) {
                    drymixPotinfoCheckedList.add(drymixPotinfo);
                }
            }
            selectDrymixTv.setText(drymixPotinfoCheckedList.size() + "(个)");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (restResultCall != null) {
            restResultCall.cancel();
        }
    }

    public void searchData(View view) {
        if (drymixPotinfoCheckedList.size() == 0) {
            showSnackbar(view, "请选择查询的罐子");
            return;
        }
        if (!rangeOk(view, 31)) {
            return;
        }
        String start = dateFormat.format(calendarStart.getTime());
        String end = dateFormat.format(calendarEnd.getTime());
        columnNameList.clear();
        Calendar day = (Calendar) calendarStart.clone();
        while (dateFormat.format(day.getTime()).compareTo(end) <= 0) {
            columnNameList.add(dateFormat.format(day.getTime()));
            day.add(Calendar.DATE, 1);
        }
        columnNameList.add(TOTAL);
        showSearch(false);
        reptDrymixRowList.clear();
        searchProBar.setVisibility(View.VISIBLE);
        searchProBar.setProgress(0);
        searchProBar.setMax(drymixPotinfoCheckedList.size());
        selectReptDrymixDaily(drymixPotinfoCheckedList.get(0), start + " 00:00:00", end + " 23:59:59");
    }

    /**
     * Asks for one tank's days and adds its row; then the next tank, or, after the last, the
     * totals row.
     */
    private void selectReptDrymixDaily(DrymixPotinfo drymixPotinfo, String startTime, String endTime) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("platform", "android");
        paramMap.put("busID", drymixPotinfo.getBusID());
        paramMap.put("userID", Constants.userDetail.getUserID());
        paramMap.put("userId", Constants.userDetail.getUserID());
        paramMap.put("accountType", Constants.userDetail.getAccountType());
        paramMap.put("startTime", startTime);
        paramMap.put("endTime", endTime);
        paramMap.put("operType", operType);
        restResultCall = gpsService.selectReptDrymixDaily(paramMap);
        restResultCall.enqueue(new Callback<RestResult<List<ReptDrymix>>>() {
            @Override
            public void onResponse(Call<RestResult<List<ReptDrymix>>> call, Response<RestResult<List<ReptDrymix>>> response) {
                ReptDrymixRow row = new ReptDrymixRow();
                row.setBusID(drymixPotinfo.getBusID());
                row.setPotNo(drymixPotinfo.getBusOwnerCode());
                long totalWeight = 0;
                for (ReptDrymix reptDrymix : response.body().getData()) {
                    if (operType == 2) {
                        reptDrymix.setAddWeight(reptDrymix.getUseWeight());
                    }
                    totalWeight += reptDrymix.getAddWeight();
                    String day = reptDrymix.getRtime().substring(0, 10);
                    ReptDrymix sameDay = row.getDayDrymixMap().get(day);
                    if (sameDay == null) {
                        row.getDayDrymixMap().put(day, reptDrymix);
                    } else {
                        sameDay.setAddWeight(sameDay.getAddWeight() + reptDrymix.getAddWeight());
                    }
                }
                ReptDrymix total = new ReptDrymix();
                total.setAddWeight(totalWeight);
                row.getDayDrymixMap().put(TOTAL, total);
                reptDrymixRowList.add(row);
                if (reptDrymixRowList.size() < drymixPotinfoCheckedList.size()) {
                    searchProBar.setProgress(reptDrymixRowList.size());
                    selectReptDrymixDaily(drymixPotinfoCheckedList.get(reptDrymixRowList.size()), startTime, endTime);
                    return;
                }
                ReptDrymixRow totalRow = new ReptDrymixRow();
                totalRow.setBusID(99999999);
                totalRow.setPotNo("总计");
                for (String column : columnNameList) {
                    ReptDrymix columnTotal = new ReptDrymix();
                    for (ReptDrymixRow drymixRow : reptDrymixRowList) {
                        ReptDrymix cell = drymixRow.getDayDrymixMap().get(column);
                        if (cell != null) {
                            columnTotal.setAddWeight(columnTotal.getAddWeight() + cell.getAddWeight());
                        }
                    }
                    totalRow.getDayDrymixMap().put(column, columnTotal);
                }
                reptDrymixRowList.add(totalRow);
                reptTableViewAdapter.setAllItems(reptTableViewModel.getColumnHeaderList(columnNameList),
                        reptTableViewModel.getRowHeaderList(reptDrymixRowList),
                        reptTableViewModel.getCellList(reptDrymixRowList));
                searchProBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<RestResult<List<ReptDrymix>>> call, Throwable t) {
                searchProBar.setVisibility(View.GONE);
            }
        });
    }
}

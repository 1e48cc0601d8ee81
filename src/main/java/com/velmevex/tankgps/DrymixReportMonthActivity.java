/*
 * Builds a monthly dry-mix weight report for a set of tanks, one table row per tank and one column
 * per month, plus a total column and a final total row. The user picks tanks in
 * DrymixTreeActivity, which onActivityResult reads back from the checked flags in
 * Constants.mortarList, and picks a month range with two date pickers. searchData checks the
 * input, derives the month columns with splitDateRangeByMonth and starts a chain of requests, one
 * tank at a time. Each response builds one row and starts the request for the next tank. After the
 * last tank, the totals row is added. restResultCall holds the one call in flight, and each new
 * selection, new search, reopened panel or destroy cancels it.
 */
package com.velmevex.tankgps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evrencoskun.tableview.TableView;
import com.evrencoskun.tableview.listener.ITableViewListener;
import com.velmevex.tankgps.mdatepicker.MDatePickerDialog;
import com.velmevex.tankgps.model.DateRange;
import com.velmevex.tankgps.model.DrymixPotinfo;
import com.velmevex.tankgps.model.ReptDrymix;
import com.velmevex.tankgps.model.ReptDrymixRow;
import com.velmevex.tankgps.model.RestResult;
import com.velmevex.tankgps.tableview.DrymixReptTableViewAdapter;
import com.velmevex.tankgps.tableview.DrymixReptTableViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DrymixReportMonthActivity extends BaseActivity {
    private static final String TAG = "DrymixReportMonth";
    /**
     * Read from the intent in onCreate. A value of 2 reports useWeight and switches the title; any
     * other value reports addWeight.
     */
    private int operType = 1;
    private TextView startTimeTv, selectDrymixTv, endTimeTv;
    private TableView reptDailyTableView;
    private LinearLayout searchLayout;
    private static final int reqCodeSelectDrymix = 1000;
    /**
     * Holds one row per tank whose response has arrived, in request order, and then the totals
     * row. Its size is also the index of the next tank to request.
     */
    private List<ReptDrymixRow> reptDrymixRowList = new ArrayList<>();
    private List<DateRange> dateRanges;
    private DrymixReptTableViewModel reptTableViewModel;
    private DrymixReptTableViewAdapter reptTableViewAdapter;
    /**
     * The single request in flight, replaced by each selectReptDrymixMonth call. Cancelling it
     * ends the chain, because only onResponse requests the next tank.
     */
    private Call<RestResult<List<ReptDrymix>>> restResultCall;
    /**
     * Holds the month labels ("yyyy-MM") and then "总计重量(kg)". The same strings are the keys of
     * each row's getDayDrymixMap, so a cell shows only when its key matches a column label.
     */
    private List<String> columnNameList = new ArrayList<>();
    /**
     * Holds the tanks to query, in the order they are requested and shown.
     */
    private List<DrymixPotinfo> drymixPotinfoCheckedList = new ArrayList<>();
    /**
     * Both hold "yyyy-MM" text. The request uses startTime, but it takes its end from calendarEnd,
     * so endTime is only shown.
     */
    private String startTime, endTime;
    private Calendar calendarStart, calendarEnd;
    private SimpleDateFormat dateFormat, dateFormatYM, dateFormatYMD;
    private ProgressBar searchProBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drymix_report_daily);
        // Defaults to 1 when the extra is absent.
        operType = getIntent().getIntExtra(Constants.operType,  1);
        if (getSupportActionBar() != null) {
            // 显示返回图标
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (operType == 2) {
                getSupportActionBar().setTitle(R.string.title_report_month_use);
            }
        }
        searchLayout = findViewById(R.id.searchLayout);
        startTimeTv = findViewById(R.id.startTimeTv);
        selectDrymixTv = findViewById(R.id.selectDrymixTv);
        endTimeTv = findViewById(R.id.endTimeTv);
        reptDailyTableView = findViewById(R.id.reptDailyTableView);
        searchProBar = findViewById(R.id.searchProBar);
        // Must run after startTimeTv and endTimeTv are found, because it writes the default range
        // into them.
        initStartEndTime();
        showAnimation.setDuration(500);
        searchLayout.startAnimation(showAnimation);
        searchLayout.setVisibility(View.VISIBLE);
        // The model turns columnNameList and reptDrymixRowList into header and cell lists, which
        // setAllItems passes to this adapter.
        reptTableViewModel = new DrymixReptTableViewModel();
        reptTableViewAdapter = new DrymixReptTableViewAdapter(reptTableViewModel);
        reptDailyTableView.setAdapter(reptTableViewAdapter);
        reptDailyTableView.setTableViewListener(new ITableViewListener() {
            @Override
            public void onCellClicked(@NonNull RecyclerView.ViewHolder cellView, int columnPosition, int rowPosition) {

            }

            @Override
            public void onCellDoubleClicked(@NonNull RecyclerView.ViewHolder cellView, int columnPosition, int rowPosition) {

            }

            @Override
            public void onCellLongPressed(@NonNull RecyclerView.ViewHolder cellView, int columnPosition, int rowPosition) {

            }

            @Override
            public void onColumnHeaderClicked(@NonNull RecyclerView.ViewHolder columnHeaderView, int columnPosition) {

            }

            @Override
            public void onColumnHeaderDoubleClicked(@NonNull RecyclerView.ViewHolder columnHeaderView, int columnPosition) {

            }

            @Override
            public void onColumnHeaderLongPressed(@NonNull RecyclerView.ViewHolder columnHeaderView, int columnPosition) {

            }

            @Override
            public void onRowHeaderClicked(@NonNull RecyclerView.ViewHolder rowHeaderView, int rowPosition) {

            }

            @Override
            public void onRowHeaderDoubleClicked(@NonNull RecyclerView.ViewHolder rowHeaderView, int rowPosition) {

            }

            @Override
            public void onRowHeaderLongPressed(@NonNull RecyclerView.ViewHolder rowHeaderView, int rowPosition) {

            }
        });
    }

    public void selectDrymix(View view) {
        Intent intent = new Intent();
        intent.setClass(DrymixReportMonthActivity.this, DrymixTreeActivity.class);
        startActivityForResult(intent, reqCodeSelectDrymix);
    }

    /**
     * Sets up the formats and the default range. The range runs from the 1st of the month six
     * months back, at 00:00:00, to today at 23:59:59. Both ends are shown as "yyyy-MM".
     */
    private void initStartEndTime() {
        dateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        dateFormatYM = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        dateFormatYMD = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
        dateFormatYM.applyPattern("yyyy-MM");
        dateFormatYMD.applyPattern("yyyy-MM-dd");
        
        // For example, if today is in month 8, calendarStart becomes day 1 of month 2, so the
        // default search has seven month columns.
        calendarStart = Calendar.getInstance();
        // 默认为近6个月
        calendarStart.add(Calendar.MONTH, -6);
        calendarStart.set(Calendar.DAY_OF_MONTH, 1);
        calendarStart.set(Calendar.HOUR_OF_DAY, 0);
        calendarStart.set(Calendar.MINUTE, 0);
        calendarStart.set(Calendar.SECOND, 0);
        
        calendarEnd = Calendar.getInstance();
        // 设置当天最大时间以结束时间为依据
        calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
        calendarEnd.set(Calendar.MINUTE, 59);
        calendarEnd.set(Calendar.SECOND, 59);
        
        startTime = dateFormatYM.format(calendarStart.getTime());
        startTimeTv.setText(startTime);
        endTime = dateFormatYM.format(calendarEnd.getTime());
        endTimeTv.setText(endTime);
    }
    
    private MDatePickerDialog mDatePickerDialogStart;
    /**
     * Builds the picker on first use and reuses it afterwards. Its listener changes only
     * calendarStart and startTime.
     */
    public void selectStartTime(View view) {
        if (mDatePickerDialogStart == null) {
            mDatePickerDialogStart = new MDatePickerDialog.Builder(DrymixReportMonthActivity.this)
                    .setDataFormatType(MDatePickerDialog.TYPE_YEAR_MONTH)
                    .setGravity(Gravity.BOTTOM)
                    .setCanceledTouchOutside(true)
                    .setOnDateResultListener(millisecond -> {
                        // The range starts on the 1st of the picked month, as the request's start
                        // string and the month columns do.
                        calendarStart.setTimeInMillis(millisecond);
                        calendarStart.set(Calendar.DAY_OF_MONTH, 1);
                        startTime = dateFormatYM.format(new Date(millisecond));
                        startTimeTv.setText(startTime);
                    }).build();
        }
        mDatePickerDialogStart.show();
    }
   
     private MDatePickerDialog mDatePickerDialogEnd;
    /**
     * The picked time goes straight into calendarEnd. The request then sends that calendar's day
     * with " 23:59:59".
     */
    public void selectEndTime(View view) {
        if (mDatePickerDialogEnd == null) {
            mDatePickerDialogEnd = new MDatePickerDialog.Builder(DrymixReportMonthActivity.this)
                    .setDataFormatType(MDatePickerDialog.TYPE_YEAR_MONTH)
                    .setGravity(Gravity.BOTTOM)
                    .setCanceledTouchOutside(true)
                    .setOnDateResultListener(millisecond -> {
                        calendarEnd.setTimeInMillis(millisecond);
                        endTime = dateFormatYM.format(new Date(millisecond));
                        endTimeTv.setText(endTime);
                    }).build();
        }
        mDatePickerDialogEnd.show();
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bus_mileage_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_search) {
            // Toggles the search panel. Closing it leaves any running chain alone; reopening it
            // cancels the chain.
            if (searchLayout.isShown()) {
                hiddenAnimation.setDuration(300);
                searchLayout.startAnimation(hiddenAnimation);
                searchLayout.setVisibility(View.GONE);
            } else {
                // Reopening the panel cancels the running chain. Retrofit then reports the cancel
                // through onFailure, which hides the progress bar and does not request the next
                // tank.
                if (restResultCall != null) {
                    restResultCall.cancel();
                }
                showAnimation.setDuration(300);
                searchLayout.startAnimation(showAnimation);
                searchLayout.setVisibility(View.VISIBLE);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (restResultCall != null) {
            restResultCall.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancels any running chain, so that rows for the old tank set aren't mixed with the new
        // selection. Then it rebuilds the list from scratch and shows the count.
        if (resultCode == Activity.RESULT_OK && requestCode == reqCodeSelectDrymix) {
            if (restResultCall != null) {
                restResultCall.cancel();
            }
            drymixPotinfoCheckedList.clear();
            // The tree screen returns nothing in the intent. The selection is read from the
            // isChecked flags on the shared Constants.mortarList entries.
            for (DrymixPotinfo drymixPotinfo : Constants.mortarList) {
                if (drymixPotinfo.isChecked()) {
                    drymixPotinfoCheckedList.add(drymixPotinfo);
                }
            }
            selectDrymixTv.setText(drymixPotinfoCheckedList.size() + "(个)");
        }
    }

    /**
     * Checks the input, resets the table and progress bar, and starts the chain with the first
     * checked tank. The empty-list check must come first, because get(0) below needs at least one
     * tank.
     */
    public void searchData(View view) {
        if (drymixPotinfoCheckedList.size() == 0) {
            showSnackbar(view, "请选择查询的罐子");
            return;
        }
        if (calendarEnd.before(calendarStart)) {
            showSnackbar(view, "结束时间不能早于开始时间");
            return;
        }
        // 31622400000 ms is 366 × 86,400,000 ms, which is 366 days.
        if (calendarEnd.getTimeInMillis() - calendarStart.getTimeInMillis() > 31622400000L) {
            showSnackbar(view, "查询时间段不能超过365天");
            return;
        }
        // Each range's begin gives one column label. For example, a start on the 1st of month 3
        // and an end in month 5 give three labels plus the total column.
        dateRanges = splitDateRangeByMonth(calendarStart.getTime(), calendarEnd.getTime());
        columnNameList.clear();
        for (DateRange dateRange : dateRanges) {
            columnNameList.add(dateFormatYM.format(dateRange.getBegin()));
        }
        columnNameList.add("总计重量(kg)");
        hiddenAnimation.setDuration(300);
        searchLayout.startAnimation(hiddenAnimation);
        searchLayout.setVisibility(View.GONE);
        // Clearing the rows resets the chain's index to 0 before the first request.
        reptDrymixRowList.clear();
        reptTableViewAdapter.notifyDataSetChanged();
        if (restResultCall != null) {
            restResultCall.cancel();
        }
        searchProBar.setVisibility(View.VISIBLE);
        searchProBar.setProgress(0);
        // The maximum is the number of tanks. onResponse moves the progress to the number of rows
        // finished.
        searchProBar.setMax(drymixPotinfoCheckedList.size());
        selectReptDrymixMonth(drymixPotinfoCheckedList.get(0));
    }

    /**
     * Requests one tank's records for the whole range and turns them into one row. On success it
     * either requests the next tank or, after the last one, adds the totals row and hides the
     * progress bar.
     */
    private void selectReptDrymixMonth(DrymixPotinfo drymixPotinfo) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("platform", "android");
        paramMap.put("busID", drymixPotinfo.getBusID());
        paramMap.put("userID", Constants.userDetail.getUserID());
        paramMap.put("userId", Constants.userDetail.getUserID());
        paramMap.put("accountType", Constants.userDetail.getAccountType());
        // startTime holds only "yyyy-MM", so "-01 00:00:00" makes the first instant of the start
        // month.
        paramMap.put("startTime", startTime + "-01 00:00:00");
        paramMap.put("endTime", dateFormatYMD.format(calendarEnd.getTime()) + " 23:59:59");
        paramMap.put("operType", operType);
        Log.d(TAG, "selectReptDrymixMonth: " + paramMap);

        restResultCall = gpsService.selectReptDrymixMonth(paramMap);
        restResultCall.enqueue(new Callback<RestResult<List<ReptDrymix>>>() {
            @Override
            public void onResponse(Call<RestResult<List<ReptDrymix>>> call, Response<RestResult<List<ReptDrymix>>> response) {
                // A missing body or missing data is handled as a failure: the chain stops, the
                // progress bar hides and a toast shows.
                if (response.body() == null || response.body().getData() == null) {
                    onFailure(call, null);
                    return;
                }
                List<ReptDrymix> reptDrymixList = response.body().getData();
                ReptDrymixRow drymixRowTmp = new ReptDrymixRow();
                drymixRowTmp.setBusID(drymixPotinfo.getBusID());
                drymixRowTmp.setPotNo(drymixPotinfo.getBusOwnerCode());
                long totalWeight = 0;
                for (ReptDrymix reptDrymix : reptDrymixList) {
                    // For a usage report, useWeight is copied into addWeight. The merge below, the
                    // totals row and the table can then read addWeight in both modes.
                    if (operType == 2) {
                        totalWeight = totalWeight + reptDrymix.getUseWeight();
                        reptDrymix.setAddWeight(reptDrymix.getUseWeight());
                    } else {
                        totalWeight = totalWeight + reptDrymix.getAddWeight();
                    }

                    // The first seven characters of rtime are used as the month key, to match the
                    // "yyyy-MM" column labels. rtime must therefore be at least seven characters
                    // long.
                    String fixDate = reptDrymix.getRtime().substring(0, 7);
                    ReptDrymix drymixTmp = drymixRowTmp.getDayDrymixMap().get(fixDate);
                    // The first record of a month is stored as it is, and later ones add into it.
                    // For example, records of 100 and 50 in the same month give a cell of 150.
                    if (drymixTmp == null) {
                        drymixRowTmp.getDayDrymixMap().put(fixDate, reptDrymix);
                    } else {
                        drymixTmp.setAddWeight(drymixTmp.getAddWeight() + reptDrymix.getAddWeight());
                    }
                }
                // 总计
                ReptDrymix reptDrymix = new ReptDrymix();
                reptDrymix.setRtime("总计重量(kg)");
                reptDrymix.setAddWeight(totalWeight);
                drymixRowTmp.getDayDrymixMap().put(reptDrymix.getRtime(), reptDrymix);
                reptDrymixRowList.add(drymixRowTmp);
                // Passes the whole row list again after each tank, so the table fills in as
                // responses arrive.
                reptTableViewAdapter.setAllItems(reptTableViewModel.getColumnHeaderList(columnNameList),
                        reptTableViewModel.getRowHeaderList(reptDrymixRowList),
                        reptTableViewModel.getCellList(reptDrymixRowList));
                // The number of rows done equals the index of the next tank. The chain ends when
                // every checked tank has a row.
                if (reptDrymixRowList.size() < drymixPotinfoCheckedList.size()) {
                    searchProBar.setProgress(reptDrymixRowList.size());
                    selectReptDrymixMonth(drymixPotinfoCheckedList.get(reptDrymixRowList.size()));
                } else {
                    // Sums every column, including the total column, over all tank rows. It uses
                    // placeholder ID 99999999 and the label "总计".
                    ReptDrymixRow newDrymixRow = new ReptDrymixRow();
                    newDrymixRow.setBusID(99999999);
                    newDrymixRow.setPotNo("总计");
                    // A row with no entry for this month adds nothing. The cell starts from a new
                    // ReptDrymix and adds each matching addWeight.
                    for (String rTime : columnNameList) {
                        ReptDrymix newWeightTotal = new ReptDrymix();
                        for (ReptDrymixRow drymixRow : reptDrymixRowList) {
                            ReptDrymix reptDrymixTmp = drymixRow.getDayDrymixMap().get(rTime);
                            if (reptDrymixTmp != null) {
                                newWeightTotal.setAddWeight(newWeightTotal.getAddWeight() + reptDrymixTmp.getAddWeight());
                            }
                        }
                        newDrymixRow.getDayDrymixMap().put(rTime, newWeightTotal);
                    }
                    reptDrymixRowList.add(newDrymixRow);
                    reptTableViewAdapter.setAllItems(reptTableViewModel.getColumnHeaderList(columnNameList),
                            reptTableViewModel.getRowHeaderList(reptDrymixRowList),
                            reptTableViewModel.getCellList(reptDrymixRowList));
                    searchProBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<RestResult<List<ReptDrymix>>> call, Throwable t) {
                // A cancel comes here too, from a new search or the closing screen: no message.
                searchProBar.setVisibility(View.GONE);
                if (!call.isCanceled()) {
                    showToastText("查询失败!");
                }
            }
        });
    }

    // 按月切分时间段
    private List<DateRange> splitDateRangeByMonth(Date beginTime, Date endTime) {
        // If the end is before the begin, an empty list is returned and no month columns are made.
        if (endTime.getTime() - beginTime.getTime() < 0) {
            return new ArrayList<>();
        }
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        //使用给定的 Date 设置此 Calendar 的时间。
        startCal.setTime(beginTime);
        endCal.setTime(endTime);
        List<DateRange> dateRangeList = new ArrayList<>();
        DateRange dateRange = new DateRange();
        dateRange.setBegin(beginTime);
        // Each pass moves startCal one month ahead at 00:00:00.000. Ranges line up with calendar
        // months only when beginTime is on the 1st, which the caller ensures. For example, a begin
        // on the 1st of month A and an end on day 20 of month A+2 give [A/1, A+1/1 − 1s], [A+1/1,
        // A+2/1 − 1s] and [A+2/1, end].
        for (; ; ) {
            // 切分为一个月一个段，计算出一个月的结束时间
            startCal.add(Calendar.MONTH, 1);
            startCal.set(Calendar.HOUR_OF_DAY, 0);
            startCal.set(Calendar.MINUTE, 0);
            startCal.set(Calendar.SECOND, 0);
            startCal.set(Calendar.MILLISECOND, 0);// 每一次新时间的开始
            Date date = startCal.getTime();
            // When the next month's start falls after endTime, the open range closes at endTime,
            // so the last range may end mid-month.
            if (date.after(endTime)) {
                dateRange.setEnd(endTime);
                dateRangeList.add(dateRange);
                return dateRangeList;
            }
            // The range ends one second before the next month starts. Adding the second back at
            // the end restores startCal to the month boundary for the next pass.
            startCal.add(Calendar.SECOND, -1);
            dateRange.setEnd(startCal.getTime());
            dateRangeList.add(dateRange);
            dateRange = new DateRange();
            dateRange.setBegin(date);
            startCal.add(Calendar.SECOND, 1);
        }
    }
}

/*
 * Lets the user pick one or more dry-mix tanks and a time window, then queries the server for
 * unlock-weight records of those tanks and shows them in a table. Tank choice happens in
 * DrymixTreeActivity, and on return the checked entries of the shared Constants.mortarList are
 * copied into drymixPotinfoCheckedList. The start and end pickers keep a Calendar and a formatted
 * string in step: the calendars drive validation in searchData, and the strings go into the
 * request. searchData validates first and then calls selectDrymixUnlockWeightByBusIds, whose
 * callback fills dataUnlockWeightList, labels each row with an owner code and pushes headers and
 * cells into the table adapter.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrencoskun.tableview.TableView;
import com.evrencoskun.tableview.listener.ITableViewListener;
import com.velmevex.tankgps.mdatepicker.MDatePickerDialog;
import com.velmevex.tankgps.model.DataUnlockWeight;
import com.velmevex.tankgps.model.DrymixPotinfo;
import com.velmevex.tankgps.model.RestResult;
import com.velmevex.tankgps.tableview.DrymixUnlockTableViewAdapter;
import com.velmevex.tankgps.tableview.DrymixUnlockTableViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DrymixUnlockListActivity extends BaseActivity {

    private static final String TAG = "DrymixUnlockListActivit";

    /**
     * Collapsible search panel, shown on create, hidden after each HTTP response and toggled from
     * the menu.
     */
    private LinearLayout searchLayout;
    private TextView startTimeTv;
    private TextView selectDrymixTv;
    private TextView endTimeTv;

    private TableView reptDailyTableView;
    /**
     * The view model builds column headers, row headers and cells from dataUnlockWeightList, and
     * the adapter receives all three at once in onResponse.
     */
    private DrymixUnlockTableViewModel drymixUnlockTableViewModel;
    private DrymixUnlockTableViewAdapter drymixUnlockTableViewAdapter;

    private SimpleDateFormat dateFormat;
    private MDatePickerDialog mDatePickerDialogStart;
    private MDatePickerDialog mDatePickerDialogEnd;
    /**
     * calendarStart/calendarEnd and startTime/endTime describe the same window; each picker
     * callback updates both, so the validated range matches the one sent.
     */
    private Calendar calendarStart;
    private Calendar calendarEnd;
    private String startTime;
    private String endTime;
    private SimpleDateFormat dateFormatYMD;
    /**
     * Request code for the tank picker; onActivityResult acts only on results carrying this code.
     */
    private final static int reqCodeSelectDrymix = 1000;

    /**
     * Tanks currently chosen, rebuilt on each OK result from the picker; it is empty until then,
     * which makes searchData refuse to query.
     */
    private List<DrymixPotinfo> drymixPotinfoCheckedList = new ArrayList<>();
    /**
     * Rows of the last successful response, cleared and refilled in place so the same list
     * instance is handed to the view model.
     */
    private List<DataUnlockWeight> dataUnlockWeightList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drymix_unlock_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        searchLayout = findViewById(R.id.searchLayout);
        startTimeTv = findViewById(R.id.startTimeTv);
        selectDrymixTv = findViewById(R.id.selectDrymixTv);
        endTimeTv = findViewById(R.id.endTimeTv);
        reptDailyTableView = findViewById(R.id.reptDailyTableView);
        // Must run after the views are bound, because it writes the default times into startTimeTv
        // and endTimeTv.
        initStartEndTime();
        showAnimation.setDuration(500);
        searchLayout.startAnimation(showAnimation);
        searchLayout.setVisibility(View.VISIBLE);
        // The adapter is attached before any data exists, so the table stays empty until the first
        // query fills it.
        drymixUnlockTableViewModel = new DrymixUnlockTableViewModel();
        drymixUnlockTableViewAdapter = new DrymixUnlockTableViewAdapter(drymixUnlockTableViewModel);
        reptDailyTableView.setAdapter(drymixUnlockTableViewAdapter);
        // Every table callback is empty, so taps and presses on cells and headers do nothing.
        reptDailyTableView.setTableViewListener(new ITableViewListener() {
            @Override
            public void onCellClicked(@NonNull RecyclerView.ViewHolder viewHolder, int columnPosition, int rowPosition) {

            }

            @Override
            public void onCellDoubleClicked(@NonNull RecyclerView.ViewHolder viewHolder, int columnPosition, int rowPosition) {

            }

            @Override
            public void onCellLongPressed(@NonNull RecyclerView.ViewHolder viewHolder, int columnPosition, int rowPosition) {

            }

            @Override
            public void onColumnHeaderClicked(@NonNull RecyclerView.ViewHolder viewHolder, int columnPosition) {

            }

            @Override
            public void onColumnHeaderDoubleClicked(@NonNull RecyclerView.ViewHolder viewHolder, int columnPosition) {

            }

            @Override
            public void onColumnHeaderLongPressed(@NonNull RecyclerView.ViewHolder viewHolder, int columnPosition) {

            }

            @Override
            public void onRowHeaderClicked(@NonNull RecyclerView.ViewHolder viewHolder, int rowPosition) {

            }

            @Override
            public void onRowHeaderDoubleClicked(@NonNull RecyclerView.ViewHolder viewHolder, int rowPosition) {

            }

            @Override
            public void onRowHeaderLongPressed(@NonNull RecyclerView.ViewHolder viewHolder, int rowPosition) {

            }
        });
    }

    /**
     * Bound from the layout; the request code lets onActivityResult recognize the tank selection
     * when the picker returns.
     */
    public void selectDrymix(View view){
        Intent intent = new Intent();
        intent.setClass(DrymixUnlockListActivity.this, DrymixTreeActivity.class);
        startActivityForResult(intent, reqCodeSelectDrymix);
    }

    /**
     * Default window is the last 24 hours: calendarStart is moved back one day (Calendar.DATE -1)
     * from now and calendarEnd is now; both formatters get the same date-time pattern, and only
     * dateFormatYMD is used for the strings.
     */
    private void initStartEndTime(){
        dateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        dateFormatYMD = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
        dateFormatYMD.applyPattern("yyyy-MM-dd HH:mm:ss");
        calendarStart = Calendar.getInstance();
        calendarStart.add(Calendar.DATE, -1);
        calendarEnd = Calendar.getInstance();
        startTime = dateFormatYMD.format(calendarStart.getTime());
        startTimeTv.setText(startTime);
        endTime = dateFormatYMD.format(calendarEnd.getTime());
        endTimeTv.setText(endTime);
    }

    public void selectStartTime(View view){
        // The dialog is built once and reused; its listener updates calendarStart, startTime and
        // the label together from the chosen milliseconds.
        if(mDatePickerDialogStart == null){
            mDatePickerDialogStart = new MDatePickerDialog.Builder(this)
                    .setDataFormatType(MDatePickerDialog.TYPE_DATE_TIME)
                    .setGravity(Gravity.BOTTOM)
                    .setCanceledTouchOutside(true)
                    .setOnDateResultListener(mills->{
                        calendarStart.setTimeInMillis(mills);
                        startTime = dateFormatYMD.format(new Date(mills));
                        startTimeTv.setText(startTime);
                    }).build();
        }
        mDatePickerDialogStart.show();
    }

    public void selectEndTime(View view){
        // Same lazy build-once pattern as the start picker, for the end of the window.
        if(mDatePickerDialogEnd == null){
            mDatePickerDialogEnd = new MDatePickerDialog.Builder(this)
                    .setDataFormatType(MDatePickerDialog.TYPE_DATE_TIME)
                    .setGravity(Gravity.BOTTOM)
                    .setCanceledTouchOutside(true)
                    .setOnDateResultListener(mills->{
                        calendarEnd.setTimeInMillis(mills);
                        endTime = dateFormatYMD.format(new Date(mills));
                        endTimeTv.setText(endTime);
                    }).build();
        }
        mDatePickerDialogEnd.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bus_mileage_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected: "+item.getTitle());
        // Toggles the search panel, hiding it with hiddenAnimation when visible and showing it
        // otherwise; returning true marks the item handled.
        if(item.getItemId() == R.id.menu_search) {
            if(searchLayout.isShown()) {
                hiddenAnimation.setDuration(300);
                searchLayout.startAnimation(hiddenAnimation);
                searchLayout.setVisibility(View.GONE);
            }else {
                showAnimation.setDuration(300);
                searchLayout.startAnimation(showAnimation);
                searchLayout.setVisibility(View.VISIBLE);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picker results leave the previous selection untouched.
        if (resultCode != Activity.RESULT_OK){
            return;
        }
        if(requestCode == reqCodeSelectDrymix){
            // The returned Intent is not read; the selection comes from the isChecked flags on
            // Constants.mortarList, so the list is recomputed from scratch each time.
            drymixPotinfoCheckedList.clear();
            for (DrymixPotinfo drymixPotinfo:Constants.mortarList){
                if(drymixPotinfo.isChecked()){
                    drymixPotinfoCheckedList.add(drymixPotinfo);
                }
            }
            // The label shows only how many tanks are chosen, e.g. three checked tanks give 3
            // followed by the (个) suffix.
            selectDrymixTv.setText(drymixPotinfoCheckedList.size()+"(个)");
        }
    }

    /**
     * Checks run in order and stop at the first failure: no tank chosen, end earlier than start,
     * span above 15 days.
     */
    public void searchData(View view){
        if(drymixPotinfoCheckedList.size()==0){
            showSnackbar(view,"请选择查询的罐子");
            return;
        }
        if(calendarEnd.before(calendarStart)){
            showSnackbar(view,"结束时间不能早于开始时间");
            return;
        }
        long timeSpan = (calendarEnd.getTimeInMillis() - calendarStart.getTimeInMillis());
        // 15*24*3600*1000 is 1,296,000,000 ms, which fits in int before being compared with the
        // long span; a window of exactly 15 days passes, 15 days plus one second does not.
        if(timeSpan > 15*24*3600*1000){
            showSnackbar(view,"查询时间段不能超过15天");
            return;
        }
        selectDrymixUnlockWeightByBusIds();
    }

    private void selectDrymixUnlockWeightByBusIds(){
        // Bus IDs are joined with commas, e.g. tanks with IDs 12 and 34 give busIds=12,34.
        List<String> ids = new ArrayList<>();
        for (DrymixPotinfo drymixPotinfo:drymixPotinfoCheckedList){
            ids.add(""+drymixPotinfo.getBusID());
        }
        String busIdStr = StringUtils.join(ids, ",");
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("platform","android");
        paramMap.put("busIds",busIdStr);
        // The user ID is sent under both userId and userID with the same value.
        paramMap.put("userId",Constants.userDetail.getUserID());
        paramMap.put("userID",Constants.userDetail.getUserID());
        paramMap.put("accountType",Constants.userDetail.getAccountType());
        // The string forms of the window are sent, in yyyy-MM-dd HH:mm:ss form, rather than the
        // calendars.
        paramMap.put("startTime",startTime);
        paramMap.put("endTime",endTime);
        showDialog("正在查询...");
        gpsService.selectDrymixUnlockWeightByBusIds(paramMap).enqueue(new Callback<RestResult<List<DataUnlockWeight>>>() {
            @Override
            public void onResponse(Call<RestResult<List<DataUnlockWeight>>> call, Response<RestResult<List<DataUnlockWeight>>> response) {
                // The dialog is dismissed and the search panel hidden for any HTTP response,
                // successful or not; only a successful one replaces the table data.
                dismissDialog();
                hiddenAnimation.setDuration(300);
                searchLayout.startAnimation(hiddenAnimation);
                searchLayout.setVisibility(View.GONE);
                if(response.isSuccessful()){
                    dataUnlockWeightList.clear();
                    dataUnlockWeightList.addAll(response.body().getData());
                    for(DataUnlockWeight dataUnlockWeight:dataUnlockWeightList){
                        // Each row gets an owner code from Constants.drymixPotinfoMap keyed by bus
                        // ID; an ID not in the map falls back to the ID itself as text, e.g. 57
                        // becomes "57".
                        DrymixPotinfo drymixPotinfo = Constants.drymixPotinfoMap.get(dataUnlockWeight.getBusId());
                        if(drymixPotinfo!=null){
                            dataUnlockWeight.setBusOwnerCode(drymixPotinfo.getBusOwnerCode());
                        }else{
                            dataUnlockWeight.setBusOwnerCode(""+dataUnlockWeight.getBusId());
                        }
                    }
                    // Headers, row headers and cells are rebuilt from the whole list and replace
                    // everything in the adapter, so an empty result still clears the table before
                    // the no-data toast.
                    drymixUnlockTableViewAdapter.setAllItems(drymixUnlockTableViewModel.getColumnHeaderList(),
                            drymixUnlockTableViewModel.getRowHeaderList(dataUnlockWeightList),
                            drymixUnlockTableViewModel.getCellList(dataUnlockWeightList));
                    if(dataUnlockWeightList.size()==0){
                        showToastText("暂无数据");
                    }
                }
            }
            @Override
            public void onFailure(Call<RestResult<List<DataUnlockWeight>>> call, Throwable t) {
                // On a transport or conversion failure the table and search panel keep their
                // previous state.
                dismissDialog();
                showToastText("查询失败!");
            }
        });
    }
}

/*
 * Shows the weight history of a single dry-mix tank over a chosen time window, both as a list and
 * as a line chart drawn by a local HTML page inside a WebView. The tank comes either as a JSON
 * extra on the launching Intent or from DrymixTreeSingleChoiceActivity, and is kept in
 * drymixPotinfo. selectDrymixWeight validates the window and sends one request. Its callback
 * refreshes drymixWeightList in place for the RecyclerView adapter, then pushes the same records
 * to the page's setOption function as an option object. The chart page has to be loaded by
 * initWebView with JavaScript enabled for that call to run.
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
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velmevex.tankgps.adapter.DrymixWeightLineAdapter;
import com.velmevex.tankgps.mdatepicker.MDatePickerDialog;
import com.velmevex.tankgps.model.DrymixPotinfo;
import com.velmevex.tankgps.model.DrymixWeight;
import com.velmevex.tankgps.model.RestResult;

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

public class DrymixWeightLineActivity extends BaseActivity {

    private static final String TAG = "DrymixWeightLineActivit";
    /**
     * Request code matched in onActivityResult for the single-choice tank picker.
     */
    private static final int reqSelectDrymix = 2000;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat dateFormat2;
    private MDatePickerDialog mDatePickerDialogStart;
    private MDatePickerDialog mDatePickerDialogEnd;
    private LinearLayout searchLayout;
    private TextView startTimeTv;
    private TextView endTimeTv;
    private String endTime;
    private String startTime;
    private Calendar calendarEnd;
    private TextView selectDrymixTv;
    private Calendar calendarStart;
    private RecyclerView drymixWeithRecyclerView;
    /**
     * Selected tank; null until an Intent extra or a picker result provides one, and
     * selectDrymixWeight refuses to query while it is null.
     */
    private DrymixPotinfo drymixPotinfo;
    /**
     * Shared by reference with the adapter, so it is cleared and refilled rather than replaced.
     */
    private List<DrymixWeight> drymixWeightList = new ArrayList<>();
    private DrymixWeightLineAdapter drymixWeightLineAdapter;
    private WebView chartWebView;
    private TextView drymixPotNameTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drymix_weight_line);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        searchLayout = findViewById(R.id.searchLayout);
        startTimeTv = findViewById(R.id.startTimeTv);
        endTimeTv = findViewById(R.id.endTimeTv);
        selectDrymixTv = findViewById(R.id.selectDrymixTv);
        drymixWeithRecyclerView = findViewById(R.id.drymixWeithRecyclerView);
        chartWebView = findViewById(R.id.chartWebView);
        drymixPotNameTv = findViewById(R.id.drymixPotNameTv);
        initStartEndTime();
        showAnimation.setDuration(500);
        searchLayout.startAnimation(showAnimation);
        searchLayout.setVisibility(View.VISIBLE);
        // Optional preselection; without the extra the label stays empty and the user must pick a
        // tank before querying.
        String drymixPotinfoJson = getIntent().getStringExtra(Constants.drymixPotinfoJson);
        if(drymixPotinfoJson != null){
            drymixPotinfo = new Gson().fromJson(drymixPotinfoJson,DrymixPotinfo.class);
            selectDrymixTv.setText(""+drymixPotinfo.getBusOwnerCode());
        }

        drymixWeightLineAdapter = new DrymixWeightLineAdapter(drymixWeightList);
        drymixWeithRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        drymixWeithRecyclerView.setAdapter(drymixWeightLineAdapter);

        // Loads the chart page at creation so it is ready before the first query result arrives.
        initWebView();
    }

    private void initWebView(){
        WebSettings webSettings = chartWebView.getSettings();
        // JavaScript must be on for the setOption call made after each query.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        chartWebView.loadUrl("file:///android_asset/www/line-drymix-weight.html");
        // Link navigation stays inside this WebView: every URL is loaded here, and returning true
        // stops the system from handling it.
        chartWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.d(TAG, "onReceivedError: "+errorCode);
            }
        });
    }

    public void selectDrymix(View view){
        Intent intent = new Intent();
        intent.setClass(DrymixWeightLineActivity.this, DrymixTreeSingleChoiceActivity.class);
        startActivityForResult(intent, reqSelectDrymix);
    }

    private void initStartEndTime(){
        dateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
        dateFormat2 = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        dateFormat2.applyPattern("yyyyMMddHHmmss");
        calendarStart = Calendar.getInstance();
        // Default window is the seven days up to now, inside the 15-day limit enforced by
        // selectDrymixWeight.
        calendarStart.add(Calendar.DATE, -7);
        calendarEnd = Calendar.getInstance();
        startTime = dateFormat.format(calendarStart.getTime());
        startTimeTv.setText(startTime);
        endTime = dateFormat.format(calendarEnd.getTime());
        endTimeTv.setText(endTime);
    }

    public void selectStartTime(View view){
        // Built once and reused; the listener updates calendarStart, startTime and the label from
        // the picked milliseconds.
        if(mDatePickerDialogStart == null){
            mDatePickerDialogStart = new MDatePickerDialog.Builder(this)
                    .setDataFormatType(MDatePickerDialog.TYPE_DATE_TIME)
                    .setGravity(Gravity.BOTTOM)
                    .setCanceledTouchOutside(true)
                    .setOnDateResultListener(mills->{
                        calendarStart.setTimeInMillis(mills);
                        startTime = dateFormat.format(new Date(mills));
                        startTimeTv.setText(startTime);
                    }).build();
        }
        mDatePickerDialogStart.show();
    }

    public void selectEndTime(View view){
        // Same lazy build-once pattern for the end time.
        if(mDatePickerDialogEnd == null){
            mDatePickerDialogEnd = new MDatePickerDialog.Builder(this)
                    .setDataFormatType(MDatePickerDialog.TYPE_DATE_TIME)
                    .setGravity(Gravity.BOTTOM)
                    .setCanceledTouchOutside(true)
                    .setOnDateResultListener(mills->{
                        calendarEnd.setTimeInMillis(mills);
                        endTime = dateFormat.format(new Date(mills));
                        endTimeTv.setText(endTime);
                    }).build();
        }
        mDatePickerDialogEnd.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.drymix_weitht_line_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // menu_search_set toggles the search panel and consumes the event; other items go to the
        // base class.
        if(item.getItemId() == R.id.menu_search_set) {
            if(searchLayout.isShown()){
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
        if (resultCode != Activity.RESULT_OK){
            return;
        }
        if(requestCode == reqSelectDrymix){
            // On OK the returned Intent is expected to carry the chosen tank as JSON under the
            // same key used for the launch extra, and it replaces any earlier choice.
            String drymixPotinfoJson = data.getStringExtra(Constants.drymixPotinfoJson);
            drymixPotinfo = new Gson().fromJson(drymixPotinfoJson,DrymixPotinfo.class);
            selectDrymixTv.setText(""+drymixPotinfo.getBusOwnerCode());
        }
    }

    /**
     * Checks in order: tank chosen, span at most 15 days (1,296,000,000 ms, within int range), end
     * not before start. A reversed window gives a negative timeDiff that passes the span test and
     * is caught by the second test.
     */
    public void selectDrymixWeight(View view){
        if(drymixPotinfo == null){
            showSnackbar(view,"请选择砂浆罐");
            return;
        }
        long timeDiff = calendarEnd.getTimeInMillis() - calendarStart.getTimeInMillis();
        if (timeDiff> 15*24*3600*1000){
            showSnackbar(view,"查询时间段不能超过15天!");
            return;
        }
        if (timeDiff<0){
            showSnackbar(view,"截止时间不能早于开始时间!");
            return;
        }
        // The caption is cleared up front and set again only on a usable response.
        drymixPotNameTv.setText("");
        showDialog("数据查询中...");
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("userId",Constants.userDetail.getUserID());
        paramMap.put("userID",Constants.userDetail.getUserID());
        paramMap.put("platform","android");
        paramMap.put("accountType",Constants.userDetail.getAccountType());
        // Only one bus ID is sent here, not a comma-joined list.
        paramMap.put("busID",drymixPotinfo.getBusID());
        paramMap.put("startTime",startTime);
        paramMap.put("endTime",endTime);
        gpsService.selectDrymixWeight(paramMap).enqueue(new Callback<RestResult<List<DrymixWeight>>>() {
            @Override
            public void onResponse(Call<RestResult<List<DrymixWeight>>> call, Response<RestResult<List<DrymixWeight>>> response) {
                dismissDialog();
                // A missing body or data list counts as failure; the search panel stays open and
                // the old list stays shown.
                if (response.body() == null || response.body().getData() == null) {
                    showToastText("查询失败!");
                    return;
                }
                Log.d(TAG, "onResponse: "+response.body().getData().size());
                drymixWeightList.clear();
                drymixWeightList.addAll(response.body().getData());
                // notifyDataSetChanged is needed because the adapter's list was changed in place.
                drymixWeightLineAdapter.notifyDataSetChanged();
                hiddenAnimation.setDuration(300);
                searchLayout.startAnimation(hiddenAnimation);
                searchLayout.setVisibility(View.GONE);
                drymixPotNameTv.setText("罐号:"+drymixPotinfo.getBusOwnerCode());
                if(drymixWeightList.size()==0){
                    showToastText("暂无余量数据");
                }

                // Two parallel lists in record order, with x-axis labels from recTime and y values
                // from weight; an empty result still produces empty arrays, which are sent to the
                // chart.
                List<String> xAxisList = new ArrayList<>();
                List<Integer> weightList = new ArrayList<>();
                for (DrymixWeight drymixWeight:drymixWeightList){
                    xAxisList.add(drymixWeight.getRecTime());
                    weightList.add(drymixWeight.getWeight());
                }
                // Chart option passed to the page's setOption() script
                Map<String,Object> dataMap = new HashMap<>();
                Map<String,Object> xAxisMap = new HashMap<>();
                Map<String,Object> seriesMap = new HashMap<>();
                xAxisMap.put("data",xAxisList);
                seriesMap.put("data",weightList);
                List<Object> seriesList = new ArrayList<>();
                seriesList.add(seriesMap);
                dataMap.put("xAxis",xAxisMap);
                dataMap.put("series",seriesList);
                // For records at times t1 and t2 with weights 30 and 25 the JSON is
                // {"xAxis":{"data":["t1","t2"]},"series":[{"data":[30,25]}]}; key order is not
                // fixed because HashMap is used.
                String dataJson = new Gson().toJson(dataMap);
                // The page function receives the JSON as an object literal, and the empty callback
                // ignores its return value.
                chartWebView.evaluateJavascript("javascript:setOption("+dataJson+")",new ValueCallback<String>(){

                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }

            @Override
            public void onFailure(Call<RestResult<List<DrymixWeight>>> call, Throwable t) {
                // On a transport failure the list, chart and search panel keep their previous
                // state, while the tank caption stays cleared.
                dismissDialog();
                showToastText("查询出错!");
            }
        });
    }
}

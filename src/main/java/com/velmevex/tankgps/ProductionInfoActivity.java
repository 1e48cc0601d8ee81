/*
 * Loads and lists the detail rows behind the summary row tapped in ProductionFragment. onCreate
 * reads the four string extras that the fragment puts on the intent, then getData posts them with
 * the user id. The result refills the adapter's backing list in place. dialog and showText are not
 * declared here, so they come from BaseActivity.
 */
package com.velmevex.tankgps;

import static com.velmevex.tankgps.app.Constants.SERVER_PROJECT_URL;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.velmevex.tankgps.adapter.ProductionInfoListAdapter;
import com.velmevex.tankgps.app.MyApplication;
import com.velmevex.tankgps.bean.ProductionInfo;

import java.util.ArrayList;
import java.util.List;

public class ProductionInfoActivity extends BaseActivity {

    private static final String TAG = "ProductionInfoActivity";
    private ListView productionListView;
    private List<ProductionInfo> productionInfos;
    private ProductionInfoListAdapter infoListAdapter;
    /**
     * Detail endpoint; the same URL serves both day and month mode, which are told apart by the
     * type parameter.
     */
    private String url = SERVER_PROJECT_URL + "/wzmortar/comstatistics//getComstatisticListOcPro";
    /**
     * These defaults are replaced in onCreate by the intent extras.
     */
    private String type = "1", stime = "", bajarid = "", sgrade = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_production_info);
        setTitle("生产详情");
        productionListView = findViewById(R.id.productionListView);
        // Shared by reference with infoListAdapter, so getData clears and refills it in place.
        productionInfos = new ArrayList<>();
        infoListAdapter = new ProductionInfoListAdapter(this, productionInfos);
        productionListView.setAdapter(infoListAdapter);
        // The extras must be read before getData, which sends them unchanged.
        type = getIntent().getStringExtra("type");
        stime = getIntent().getStringExtra("stime");
        bajarid = getIntent().getStringExtra("bajarid");
        sgrade = getIntent().getStringExtra("sgrade");
        getData();
    }

    private void getData() {
        dialog.setMessage("正在查询...");
        // The dialog stays up until onFinish closes it.
        dialog.show();
        String userid = MyApplication.getInstance().getCompanyResult().getUserid();
        HttpParams params = new HttpParams();
        params.put("cuserid", userid);
        params.put("type", type);
        params.put("stime", stime);
        params.put("bajarid", bajarid);
        params.put("sgrade", sgrade);
        Log.d(TAG, "getData: params:" + params.getUrlParams());
        RxVolley.post(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Gson gson = new Gson();
                // Each JSON array element becomes one ProductionInfo row.
                List<ProductionInfo> list = gson.fromJson(t, new TypeToken<List<ProductionInfo>>() {
                }.getType());
                productionInfos.clear();
                productionInfos.addAll(list);
                // An empty result still refreshes the adapter below, which clears any earlier
                // rows.
                if (productionInfos.size() == 0) {
                    showText("暂无数据");
                }
                infoListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                Log.d(TAG, "onFailure: " + strMsg);
                showText("查询出错,稍后再试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Log.d(TAG, "onFinish: ");
                dialog.dismiss();
            }
        });
    }
}

/*
 * Loads site usage records page by page into a pull-to-refresh list. siteUsages is shared with the
 * adapter. getPointUseList posts the user id, skip count and page size, then on success replaces
 * or extends that list and notifies the adapter. Pulling down resets skipcount to reload from the
 * start; pulling up continues from the current offset. onFinish ends the refresh indicator whether
 * the request succeeded or not.
 */
package com.velmevex.tankgps;

import static com.velmevex.tankgps.app.Constants.SERVER_PROJECT_URL;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.velmevex.tankgps.adapter.SiteUsageListAdapter;
import com.velmevex.tankgps.app.MyApplication;
import com.velmevex.tankgps.bean.SiteUsage;

import java.util.ArrayList;
import java.util.List;

public class SiteUsageActivity extends BaseActivity {
    private static final String TAG = "SiteUsageActivity";
    private PullToRefreshListView pullToRefreshListView;
    private String url=SERVER_PROJECT_URL + "/wzmortar/pointUsecs/getPointUseList";
    private List<SiteUsage> siteUsages;
    /**
     * Offset of the next page to request. It advances by pagesize after each non-empty page, so
     * requests go 0, 10, 20 and so on.
     */
    private  int skipcount=0;
    private  int pagesize=10;
    private SiteUsageListAdapter usageListAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_usage);
        setTitle("工地用量");
        pullToRefreshListView= findViewById(R.id.pullToRefreshListView);
        // The adapter holds this same list instance. Later loads clear and add to it rather than
        // replacing it, so notifyDataSetChanged shows the new rows.
        siteUsages=new ArrayList<>();
        usageListAdapter=new SiteUsageListAdapter(this, siteUsages);
        pullToRefreshListView.setAdapter(usageListAdapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting the offset before the request makes the server return the first page
                // and makes the success handler clear the old rows.
                skipcount=0;
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
                getPointUseList();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("松开加载");
                getPointUseList();
            }
        });
        // Initial load, with skipcount still 0.
        getPointUseList();
    }

    private void getPointUseList() {
        // The user id comes from the application-wide company result, which must already be set
        // when this runs; it limits the records to that user.
        String userid= MyApplication.getInstance().getCompanyResult().getUserid();
        HttpParams params=new HttpParams();
        params.put("cuserid",userid);
        params.put("pointname","");
        params.put("skipcount",""+skipcount);
        params.put("pagesize",""+pagesize);
        // Shows the refreshing indicator for the first automatic load as well as for pulls.
        pullToRefreshListView.setRefreshing(true);
        Log.d(TAG, "getPointUseList: params:"+ params.getUrlParams());
        RxVolley.post(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                Log.d(TAG, "onSuccess: t:"+t);
                Gson gson=new Gson();
                // Parses the reply as a JSON array. An empty reply yields null and is handled like
                // an empty page.
                List<SiteUsage> siteUsagesTmp=gson.fromJson(t,new TypeToken<List<SiteUsage>>(){}.getType());
                if(siteUsagesTmp!=null&&siteUsagesTmp.size()>0)
                {
                    // A first-page result replaces the current rows instead of adding to them.
                    if(skipcount==0)
                    {
                        siteUsages.clear();
                    }
                    // The offset grows by the full page size even for a short page. For example, 4
                    // records at offset 0 still move skipcount to 10.
                    skipcount+=pagesize;
                    siteUsages.addAll(siteUsagesTmp);
                }else {
                    // An empty first page clears the list and reports no data. An empty later page
                    // keeps the existing rows and only reports that there is nothing more.
                    if(skipcount==0)
                    {
                        siteUsages.clear();
                        showText("暂无数据");
                    }else {
                        showText("暂无更多");
                    }

                }
                usageListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Failure only logs; the list and skipcount stay as they were, so the next pull
                // repeats the same offset.
                Log.d(TAG, "onFailure: "+strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Log.d(TAG, "onFinish: ");
                // Ends the pull-to-refresh animation that the setRefreshing call started.
                pullToRefreshListView.onRefreshComplete();
            }
        });

    }
}

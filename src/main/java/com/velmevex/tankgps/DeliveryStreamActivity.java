/*
 * Shows a paged, pull-to-refresh list of delivery records fetched by POST, optionally filtered by
 * a tank code picked from a full-screen popup. onCreate builds the popup, the title-bar menu that
 * opens it and the list, then loads the first page. Pull-down and a new tank choice reset
 * skipcount to 0 and reload, while pull-up keeps skipcount to append the next page.
 * getDeliverStreamList reads skipcount and potno, and its success callback clears or extends
 * deliverStreams and advances skipcount.
 */
package com.velmevex.tankgps;

import static com.velmevex.tankgps.app.Constants.SERVER_PROJECT_URL;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.velmevex.tankgps.adapter.DeliverStreamListAdapter;
import com.velmevex.tankgps.app.MyApplication;
import com.velmevex.tankgps.bean.DeliverStream;
import com.velmevex.tankgps.bean.Mortar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//发货流水
public class DeliveryStreamActivity extends BaseActivity {
    private static final String TAG = "DeliveryStreamActivity";
    /**
     * Endpoint that takes cuserid, potno, skipcount and pagesize as POST form parameters; the
     * response body is parsed as a JSON array of DeliverStream.
     */
    private String url = SERVER_PROJECT_URL + "/wzmortar/deliverGoodsStreamcs/getDeliverStreamList";

    //加载更多，每页10
    private int skipcount = 0;
    /**
     * Page length sent to the server and the step skipcount grows by after each non-empty page, so
     * successive loads ask for offsets 0, 10, 20 and so on.
     */
    private int pagesize = 10;

    /**
     * Tank code filter, where empty means all tanks. Right after that popup row is picked it
     * briefly holds the 所有罐子 label, until getDeliverStreamList turns it back into an empty string.
     */
    private String potno = "";

    private PopupWindow popupWindow;
    private TextView rightMenu;
    private ListView listView;
    private List<Mortar> mortars;

    private PullToRefreshListView pullToRefreshListView;
    private DeliverStreamListAdapter streamListAdapter;
    private List<DeliverStream> deliverStreams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_stream);
        setTitle("发货流水");

        initTankPopwindow();

        rightMenu = setRightMenu("所有罐子", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.showAsDropDown(view, 0, 1);
            }
        });

        pullToRefreshListView = findViewById(R.id.pullToRefreshListView);
        deliverStreams = new ArrayList<>();
        streamListAdapter = new DeliverStreamListAdapter(this, deliverStreams);
        pullToRefreshListView.setAdapter(streamListAdapter);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                skipcount = 0;//清零
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("松开刷新");

                // With skipcount back at 0 the success callback clears the list before adding
                // results, so this page replaces the old rows instead of extending them.
                getDeliverStreamList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("松开加载");

                // skipcount is left as it is, so this asks for the rows after those already shown
                // and appends them.
                getDeliverStreamList();
            }
        });
        pullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //减1，因为列表带有头部布局，position包含了头部布局
                deliverStreams.get(position - 1).setShowInfo(!deliverStreams.get(position - 1).isShowInfo());
                streamListAdapter.notifyDataSetChanged();
            }
        });

        getDeliverStreamList();
    }

    private void initTankPopwindow() {
        mortars = MyApplication.getInstance().getCompanyResult().getMortars();
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_list, null);
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Labels shown in the popup. The click listener below reads this same list, and the list
        // is filled after the listener is attached but before any click can reach it.
        List<String> potNos = new ArrayList<String>();

        listView = contentView.findViewById(R.id.dataList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes potNos directly because the adapter shows that list; position 0
                // yields 所有罐子, which also becomes the menu text.
                potno = potNos.get(position);
                rightMenu.setText(potno);
                popupWindow.dismiss();
                skipcount = 0;//清零
                getDeliverStreamList();
            }
        });
        for (Mortar mortar : mortars) {
            potNos.add(mortar.getOwncode());
        }
        // Sort the owner codes, then put 所有罐子 first: codes B2, A1 become 所有罐子, A1, B2, which keeps
        // the all-tanks row at position 0, where it is checked by default.
        Collections.sort(potNos);
        potNos.add(0, "所有罐子");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.list_item_activate, potNos);
        //为listview绑定适配器
        listView.setAdapter(arrayAdapter);
        listView.setTextFilterEnabled(true);
        //选择是单选还是多选，默认不选
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        //设置默认第一个被选中
        listView.setItemChecked(0, true);
        listView.setSelection(0);
    }

    /**
     * Sends one page request built from skipcount, pagesize and potno; the callbacks below update
     * deliverStreams and skipcount and end the refresh indicator.
     */
    private void getDeliverStreamList() {
        String userid = MyApplication.getInstance().getCompanyResult().getUserid();
        if ("所有罐子".equals(potno)) {
            potno = "";
        }
        HttpParams params = new HttpParams();
        params.put("cuserid", userid);
        params.put("potno", "" + potno);//工地搅拌车牌号  否 所有的则不用选择
        params.put("skipcount", "" + skipcount); //从第几个开始执行 否 执行加载更多此项传递
        params.put("pagesize", "" + pagesize); //每次加载的数量 否

        Log.d(TAG, "getDeliverStreamList: params:" + params.getUrlParams());
        RxVolley.post(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                Log.d(TAG, "onSuccess: t:" + t);
                Type type = new TypeToken<List<DeliverStream>>() {
                }.getType();
                // Gson returns null for an empty body, which the check below treats like an empty
                // page.
                List<DeliverStream> list = new Gson().fromJson(t, type);
                if (list != null && list.size() > 0) {
                    //之前是筛选，所以跟新列表
                    if (skipcount == 0) {
                        deliverStreams.clear();
                    }
                    // Advances by pagesize rather than list.size(): after a first page of 10 rows
                    // skipcount is 10, and a later short page of 4 rows still moves it to 20.
                    skipcount += pagesize;
                    deliverStreams.addAll(list);
                } else {
                    // No rows: on a first page (refresh or new filter) the old rows are dropped
                    // and a no-data notice is shown; on a later page the rows stay and skipcount
                    // is not advanced.
                    if (skipcount == 0) {
                        deliverStreams.clear();
                        showText("暂无数据");
                    } else {
                        showText("暂无更多");
                    }
                }
                streamListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                Log.d(TAG, "onFailure: " + strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Log.d(TAG, "onFinish: ");
                // onFinish runs after success or failure, so the pull indicator stops in both
                // cases; a failure leaves the list and skipcount unchanged.
                pullToRefreshListView.onRefreshComplete();
            }
        });
    }
}

/*
 * Lists a user's orders page by page from a server POST endpoint, optionally filtered by one tank
 * code picked from a drop-down popup. The first load, a pull-down and a popup pick all start from
 * skipcount 0 and fetch the first page, while a pull-up fetches the next page from the current
 * skipcount. getOrderList is the only place that calls the server. Its callback replaces or
 * extends orderInfos, which the adapter shows, and advances skipcount. listRequest tags each call
 * so that only the newest answer changes the list.
 */
package com.velmevex.tankgps;

import static com.velmevex.tankgps.app.Constants.SERVER_PROJECT_URL;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.velmevex.tankgps.adapter.OrderListAdapter;
import com.velmevex.tankgps.app.MyApplication;
import com.velmevex.tankgps.bean.Mortar;
import com.velmevex.tankgps.bean.OrderInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderListActivity extends BaseActivity {

    private PopupWindow popupWindow;
    private List<Mortar> mortars;
    private TextView rightMenu;
    private ListView listView;

    private PullToRefreshListView pullToRefreshListView;
    private List<OrderInfo> orderInfos;
    private String url = SERVER_PROJECT_URL + "/wzmortar/orderManagercs/getOrderList";

    /**
     * Offset of the next page to ask for. At 0 the next answer replaces the list; otherwise it is
     * appended. The offset grows by pagesize only when a page returns rows.
     */
    private int skipcount = 0;
    private int pagesize = 10;
    /**
     * Counts the requests sent so far; each callback compares its own number against this counter.
     */
    private int listRequest = 0;
    /**
     * Tank code sent as the filter, where empty means no filter. Picking the first popup entry
     * sets it to that label, which getOrderList turns back into empty.
     */
    private String potno = "";

    private OrderListAdapter orderListAdapter;

    private static final String TAG = "OrderListActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        setTitle("订单管理");
        initTankPopwindow();
        rightMenu = setRightMenu("所有罐子", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.showAsDropDown(v,0,1);
            }
        });
        pullToRefreshListView = findViewById(R.id.pullToRefreshListView);

        orderInfos = new ArrayList<>();

        orderListAdapter = new OrderListAdapter(this,orderInfos);

        pullToRefreshListView.setAdapter(orderListAdapter);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset before fetching so the answer replaces the list instead of extending it.
                skipcount = 0;
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
                getOrderList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("松开加载");
                // skipcount stays where the last successful page left it, e.g. 20 after two full
                // pages of 10, so this call asks for rows from 20 onward.
                getOrderList();
            }
        });
        pullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions in the refreshable list run one ahead of orderInfos, so position 1 is
                // entry 0. Tapping a row toggles that order's detail flag and redraws the list.
                orderInfos.get(position-1).setShowInfo(!orderInfos.get(position-1).isShowInfo());
                orderListAdapter.notifyDataSetChanged();
            }
        });
        getOrderList();
    }
    private void initTankPopwindow() {
        // The popup lists the owncode of each mortar in the application's company result.
        mortars = MyApplication.getInstance().getCompanyResult().getMortars();
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_list, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,
                true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        final List<String> potNos = new ArrayList<>();
        listView = view.findViewById(R.id.dataList);
        // potNos is read at click time, so filling it below this listener is fine.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                potno = potNos.get(position);
                rightMenu.setText(potno);
                popupWindow.dismiss();
                skipcount = 0;
                getOrderList();
            }
        });
        for(int i = 0; i<mortars.size(); i++){
            potNos.add(mortars.get(i).getOwncode());
        }
        // Sorting happens before the label goes in at index 0, so the label stays first and a
        // popup position equals the index in potNos; for example, codes B, A become label, A, B.
        Collections.sort(potNos);

        potNos.add(0,"所有罐子");
        listView.setAdapter(new ArrayAdapter(this, R.layout.list_item_activate, potNos));
        listView.setTextFilterEnabled(true);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Row 0, the show-all label, starts checked to match the menu text set in onCreate.
        listView.setItemChecked(0, true);
        listView.setSelection(0);
    }

    private void getOrderList() {
        String cuserid = MyApplication.getInstance().getCompanyResult().getUserid();
        // The show-all label maps to an empty filter. Because potno itself is overwritten here,
        // later calls also send an empty filter.
        if("所有罐子".equals(potno)){
            potno = "";
        }
        HttpParams params = new HttpParams();
        params.put("cuserid",cuserid);
        params.put("potno","" + potno);
        params.put("skipcount","" + skipcount);
        params.put("pagesize","" + pagesize);
        Log.d(TAG, "getOrderList: params:"+params.getUrlParams());
        // Only the answer to the latest request is used: an earlier one was for another tank or
        // page.
        final int request = ++listRequest;
        RxVolley.post(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                Log.d(TAG, "onSuccess: t:"+t);
                // This answer is stale because a newer call has been sent since; for example,
                // request 3 arriving after request 4 for another tank is dropped. onFinish still
                // ends the refresh animation.
                if (request != listRequest) {
                    return;
                }
                Gson gson = new Gson();
                List<OrderInfo> orderInfoList = gson.fromJson(t, new TypeToken<List<OrderInfo>>() {
                }.getType());
                // For a non-empty page, the first page (skipcount 0) clears the list, the offset
                // moves by pagesize (e.g. from 0 to 10), and the rows are appended.
                if(orderInfoList != null && orderInfoList.size()>0) {
                    if (skipcount == 0) {
                        orderInfos.clear();
                    }
                    skipcount = skipcount + pagesize;
                    orderInfos.addAll(orderInfoList);
                }else{
                    // An empty first page clears the old rows and shows the no-data notice. An
                    // empty later page keeps both the list and the offset and shows the no-more
                    // notice.
                    if(skipcount == 0){
                        orderInfos.clear();
                        showText("暂无数据");
                    }else {
                        showText("暂无更多");
                    }
                }
                orderListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // On failure the list and skipcount stay as they were, so the same page can be
                // requested again.
                super.onFailure(errorNo, strMsg);
                Log.d(TAG, "onFailure: "+strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Log.d(TAG, "onFinish: ");
                // Ends the pull animation once the request completes, whether it succeeded or
                // failed.
                pullToRefreshListView.onRefreshComplete();
            }
        });
    }
}

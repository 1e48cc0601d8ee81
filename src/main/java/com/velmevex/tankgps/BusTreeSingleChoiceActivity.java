/*
 * Shows a three-level tree built from the shared Constants lists: one root "全部车辆", the companies,
 * and the buses under them. The user single-selects a bus. A repeating timer recomputes
 * online/total counts into the company and root labels, then posts a message so the handler
 * refreshes the adapter. The menu either returns the checked bus as JSON or opens
 * BusSearchActivity for a result, whose JSON is forwarded unchanged as this screen's result.
 * onDestroy stops the timer and drops queued refreshes.
 */
package com.velmevex.tankgps;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velmevex.tankgps.adapter.BusTreeSingleChoiceAdapter;
import com.velmevex.tankgps.model.BusGpsParent;
import com.velmevex.tankgps.model.Company;
import com.velmevex.tankgps.tree.Node;
import com.velmevex.tankgps.tree.OnTreeNodeClickListener;
import com.velmevex.tankgps.tree.TreeHelper;
import com.velmevex.tankgps.utils.MyTimeTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class BusTreeSingleChoiceActivity extends BaseActivity {
    private static final String TAG = "BusTreeSingleChoiceActivity";
    /**
     * Node type 1 is the root, 2 a company and 3 a bus. Companies are linked by getPid() and buses
     * by getCompanyID().
     */
    protected List<Node> treeDataList = new ArrayList<Node>();
    /**
     * Request code for the search screen, checked again in onActivityResult.
     */
    private static int reqSearchBus = 1000;

    private RecyclerView busGpsRecyclerView;
    private BusTreeSingleChoiceAdapter mAdapter;

    private MyTimeTask myTimeTask;
    /**
     * Timer period in milliseconds passed to MyTimeTask.
     */
    private int intervalTime = 5000; // 5秒启动一次
    private MyHandler handler = new MyHandler(this);
    /**
     * Handler message code. It shares the value 1000 with reqSearchBus, but the two never meet
     * because one is a message and the other a request code.
     */
    public static final int msg_update_adapter = 1000;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_tree_single_choice);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The root carries an empty Company, so computeOnlineBus builds its label from a fixed
        // text instead of a company name.
        treeDataList.add(new Node("0", "-1", 1, "全部车辆", new Company(), false));
        for (Company company : Constants.companyList) {
            treeDataList.add(new Node("" + company.getCompanyID(), "" + company.getPid(), 2, company.getCompanyName(), company, false));
        }
        for (BusGpsParent busGpsParent : Constants.busGpsParentList) {
            String busName = busGpsParent.getBusOwnerCode();
            // Example: owner code "A01" with plate "B22" gives "A01(B22)". When the two are equal
            // only the owner code is shown.
            if (!busGpsParent.getBusOwnerCode().equals(busGpsParent.getBusLicPlate()))
                busName = busName + "(" + busGpsParent.getBusLicPlate() + ")";

            // The checked flag comes from the bus itself, so an earlier single choice shows as
            // selected again.
            treeDataList.add(new Node("" + busGpsParent.getBusID(), "" + busGpsParent.getCompanyID(), 3, busName, busGpsParent, busGpsParent.isSingleChecked()));
        }

        busGpsRecyclerView = findViewById(R.id.busGpsRecyclerView);
        busGpsRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new BusTreeSingleChoiceAdapter(busGpsRecyclerView, BusTreeSingleChoiceActivity.this, treeDataList, 1, R.drawable.ic_arrow_down, R.drawable.ic_arrow_right);
        busGpsRecyclerView.setAdapter(mAdapter);
        setTimer();
        mAdapter.setOnTreeNodeClickListener(new OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                // Only bus nodes (type 3) change the selection; clicks on root or company rows are
                // ignored here.
                if (node.getType() == 3) {
                    mAdapter.setSingleChoice(node);
                }
            }
        });
    }


    private void setTimer() {
        // Guard so a second call cannot start a second timer.
        if (myTimeTask != null) {
            return;
        }
        myTimeTask = new MyTimeTask(intervalTime, new TimerTask() {
            @Override
            public void run() {
                // 计算在线车辆台数
                computeOnlineBus();
                // The counts are only written into node names here; the redraw goes through the
                // handler so notifyDataSetChanged runs on the thread that created it.
                handler.sendEmptyMessage(msg_update_adapter);
            }
        });
        myTimeTask.start();
    }


    /**
     * For each company node, TreeHelper.getNodeByType collects its bus nodes and counts those
     * online. With 3 buses of which 2 are online, the label becomes "Name(2/3)". The root gets the
     * same count over its buses.
     */
    private void computeOnlineBus() {
        for (Node node : mAdapter.getAllNodes()) {
            if (node.getType() == 2) {
                List<Node> busList = TreeHelper.getNodeByType(node, 3);
                int number = 0;
                for (Node busNode : busList) {
                    BusGpsParent busGpsParent = (BusGpsParent) busNode.bean;
                    if (busGpsParent.isOnline())
                        number++;
                }
                // Rebuilt from the company name on each tick, so counts replace the old ones
                // instead of piling up.
                node.setName(((Company) node.bean).getCompanyName() + "(" + number + "/" + busList.size() + ")");
            } else {
                // Bus nodes fall into this branch too but are not root, so their names stay
                // unchanged.
                if (node.isRoot()) {
                    List<Node> busList = TreeHelper.getNodeByType(node, 3);
                    int number = 0;
                    for (Node busNode : busList) {
                        BusGpsParent busGpsParent = (BusGpsParent) busNode.bean;
                        if (busGpsParent.isOnline())
                            number++;
                    }
                    node.setName("全部车辆" + "(" + number + "/" + busList.size() + ")");
                }
            }
        }
    }


    /**
     * A static class holding only a WeakReference, so queued messages do not keep a closed
     * activity alive. Messages arriving while the activity is finishing are ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<BusTreeSingleChoiceActivity> mActivity;


        private MyHandler(BusTreeSingleChoiceActivity activity) {
            mActivity = new WeakReference<BusTreeSingleChoiceActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final BusTreeSingleChoiceActivity activity = mActivity.get();
            if (activity != null) {
                if (activity.isFinishing()) {
                    return;
                }
                switch (msg.what) {
                    case msg_update_adapter:
                        activity.mAdapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myTimeTask != null) {
            myTimeTask.stop();
        }
        // Drops any refresh message already queued by a last timer tick.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bus_gsp_tree_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        BusGpsParent selectedBus = null;
        if (itemId == R.id.menu_bus_selected) {
            List<Node> allNode = mAdapter.getAllNodes();
            for (Node node : allNode) {
                // Takes the first checked node in tree order and casts its bean to a bus.
                if (node.isChecked()) {
                    selectedBus = (BusGpsParent) node.bean;
                    break;
                }
            }
            if (selectedBus == null) {
                showToastText("请选择车辆");
                // Returns without finishing, so the user stays on the tree to choose.
                return false;
            }
            Intent intent = new Intent();
            intent.putExtra(Constants.busGpsParentJson, new Gson().toJson(selectedBus));
            setResult(RESULT_OK, intent);
            finish();
            return true;
        } else if (itemId == R.id.menu_search) {
            Intent intent = new Intent();
            intent.setClass(this, BusSearchActivity.class);
            // The result arrives in onActivityResult.
            startActivityForResult(intent, reqSearchBus);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A search closed without a choice does not match, so the tree stays open.
        if (resultCode == RESULT_OK && requestCode == reqSearchBus) {
            // The JSON is passed through as a string, not parsed.
            String busGpsParentJson = data.getStringExtra(Constants.busGpsParentJson);
            Intent intent = new Intent();
            intent.putExtra(Constants.busGpsParentJson, busGpsParentJson);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}

/*
 * Shows delivery statistics for one day or one month, filtered by site and grade, as a list whose
 * first row holds the summed weight. onCreate reads the mode and builds the shared list and
 * adapter. onCreateView wires the date control (a date picker in mode 1, a twelve-month popup
 * otherwise), the site popup filled from the application's company result and the grade popup,
 * then starts the grade request and the first data request together. Each filter pick stores its
 * value in a field, resets skipcount and calls getData, which posts every filter to the server and
 * refills the list in place. The grade names arrive later and replace the placeholder array and
 * its click listener.
 */
package com.velmevex.tankgps;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.velmevex.tankgps.adapter.DeliverGoodsAdapter;
import com.velmevex.tankgps.app.MyApplication;
import com.velmevex.tankgps.bean.DeliverGoods;
import com.velmevex.tankgps.bean.Site;
import com.velmevex.tankgps.utils.JsonUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 发货统计之日/月查询
 */
public class DeliverGoodsFragment extends Fragment {

    private static final String TAG = "DeliverGoodsDayFragment";
    private static final String ARG_TYPE = "type";

    private RecyclerView deliverGoodsRecyclerView;
    private DeliverGoodsAdapter goodsAdapter;
    /**
     * The one list object the adapter holds; getData clears and refills it rather than replacing
     * it, so the adapter keeps showing the current data.
     */
    private List<DeliverGoods> deliverGoodses;
    private ProgressDialog dialog;

    private Button dateTimeBtn;//时间
    private Button siteBtn;//工地
    private Button sgradeBtn;//强度
    private PopupWindow popupWindow;
    private ListView listView;
    private PopupWindow sgradePopupWindow;
    private ListView sgradeListView;
    private List<Site> siteList;

    private PopupWindow monthPopupWindow;
    private ListView monthListView;


    /**
     * calendarStart holds the picked day; the three ints below are read once in initTime and only
     * seed the date picker when it is first built.
     */
    private Calendar calendarStart;
    private int yearStart;
    private int monthStart;
    private int dayStart;

    /**
     * Server base comes from the system property "tankgps.server" when set, with the built-in
     * value as fallback; getData posts here.
     */
    private String url = System.getProperty("tankgps.server", "http://203.0.113.1:8030") + "/wzmortar" +
            "/deliverGoodsStatiscs/getDeliverStatisticDayList";

    private static final String GETSGRADELIST_URL = System.getProperty("tankgps.server", "http://203.0.113.1:8030") + "/wcarunionschedule" +
            "/complatformcs/getSGradeList";

    /**
     * Any value other than 1 takes the month path in onCreateView; the value is also sent as the
     * "type" parameter.
     */
    private int type=1;//1表示日，2表示月
    private int skipcount = 0;
    private String pointname = "";//工地名称
    private String sgrade = "";//型号
    /**
     * Day mode keeps it as "yyyy-MM-dd", month mode as "yyyy-MM"; it always holds a value before
     * the first getData.
     */
    private String stime = "";
    /**
     * Index 0 is always the "所有类型" label; grade i from the server sits at index i+1.
     */
    private String[] sgradeNames;

    private DatePickerDialog datePickerDialogStart = null;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The type goes into the arguments Bundle, which the framework keeps when it recreates the
     * fragment, so onCreate reads it back from there.
     */
    public static DeliverGoodsFragment newInstance(int type) {
        DeliverGoodsFragment fragment = new DeliverGoodsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public DeliverGoodsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type keeps its default of 1, so the fragment runs in day mode.
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE);
        }
        // The list and adapter are made here, before any view exists, so onCreateView can attach
        // the adapter at once.
        deliverGoodses = new ArrayList<DeliverGoods>();
        goodsAdapter = new DeliverGoodsAdapter(getActivity(), deliverGoodses);
        dialog = new ProgressDialog(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deliver_goods_day, container, false);
        deliverGoodsRecyclerView = view.findViewById(R.id.deliverGoodsRecyclerView);
        deliverGoodsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        deliverGoodsRecyclerView.setAdapter(goodsAdapter);

        dateTimeBtn = view.findViewById(R.id.dateTimeBtn);
        siteBtn = view.findViewById(R.id.siteBtn);
        sgradeBtn = view.findViewById(R.id.sgradeBtn);

        // The three buttons must be found first, because initTime and initMonth set the date
        // button's text and click listener.
        if (type == 1) {
            initTime();
        }else {
            initMonth();
        }

        initSitePopupWindow();



        initSgradePopupWindow();
        // Both requests start at once, so the first getData may run before the grade names arrive,
        // with sgrade still "".
        getSgradelist();


        getData();
        return view;
    }

    private void initSgradePopupWindow() {

        //配置sgrade选择框和内容
        View sgradeView = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_list, null);
        // The window fills its parent both ways. A background drawable is set because a
        // PopupWindow without one does not dismiss on an outside touch.
        sgradePopupWindow = new PopupWindow(sgradeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        sgradePopupWindow.setOutsideTouchable(true);
        sgradePopupWindow.setFocusable(true);
        sgradePopupWindow.setBackgroundDrawable(new BitmapDrawable());

        // A one-entry placeholder so the popup can open before getSgradelist replaces it.
        sgradeNames = new String[1];
        sgradeNames[0] = "所有类型";


        sgradeListView = sgradeView.findViewById(R.id.dataList);
        sgradeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener reads the sgradeNames field at click time; position 0 gives "所有类型",
                // which getData turns into "".
                sgrade = sgradeNames[position];
                sgradeBtn.setText(sgrade);
                sgradePopupWindow.dismiss();
                skipcount = 0;
                getData();
            }
        });
        sgradeListView.setAdapter(new ArrayAdapter(getActivity(), R.layout.list_item_activate, sgradeNames));
        sgradeListView.setTextFilterEnabled(true);
        sgradeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The first row, meaning no filter, starts checked.
        sgradeListView.setItemChecked(0, true);
        sgradeListView.setSelection(0);
        sgradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens under the button, one pixel lower.
                sgradePopupWindow.showAsDropDown(v, 0, 1);
            }
        });

    }

    private void initSitePopupWindow() {
        //配置site选择框和内容
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_list, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Needs the company result set in MyApplication before this view is built; a null result
        // or site list would throw here.
        siteList = MyApplication.getInstance().getCompanyResult().getSites();
        // One extra slot for "所有工地" at index 0; with 3 sites the array holds 4 names, site i at
        // i+1.
        final String[] siteNames = new String[siteList.size() + 1];
        siteNames[0] = "所有工地";


        listView = popupView.findViewById(R.id.dataList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing position 0 stores "所有工地", which getData maps to "" so no site filter is
                // sent.
                pointname = siteNames[position];
                siteBtn.setText(pointname);
                popupWindow.dismiss();
                skipcount = 0;
                getData();
            }
        });
        for (int i = 0; i < siteList.size(); i++)
        {
            siteNames[i+1]  =siteList.get(i).getProjectname();
        }
        listView.setAdapter(new ArrayAdapter(getActivity(), R.layout.list_item_activate, siteNames));
        listView.setTextFilterEnabled(true);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemChecked(0, true);
        listView.setSelection(0);
        siteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.showAsDropDown(v, 0, 1);
            }
        });
    }

    private void initMonth() {
        //配置月份选择框和内容
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_list, null);
        monthPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        monthPopupWindow.setOutsideTouchable(true);
        monthPopupWindow.setFocusable(true);
        monthPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        monthListView = popupView.findViewById(R.id.dataList);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        // Twelve entries, newest first: index 0 is the current month, index 11 is eleven months
        // back. Calendar.add crosses years, so stepping back from a January gives the previous
        // year's December.
        final String[] monthNames = new String[12];
        monthNames[0] = sdf.format(calendar.getTime());
        // The current month is the default, so the first getData queries it.
        stime = monthNames[0];
        for (int i = 1; i < monthNames.length; i++) {
            calendar.add(Calendar.MONTH, -1);
            monthNames[i] = sdf.format(calendar.getTime());
        }
        dateTimeBtn.setText(monthNames[0]);
        monthListView.setAdapter(new ArrayAdapter(getActivity(), R.layout.list_item_activate, monthNames));
        monthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                stime = monthNames[position];
                dateTimeBtn.setText(monthNames[position]);
                monthPopupWindow.dismiss();
                skipcount = 0;
                getData();
            }
        });
        monthListView.setTextFilterEnabled(true);
        monthListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        monthListView.setItemChecked(0, true);
        monthListView.setSelection(0);
        dateTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthPopupWindow.showAsDropDown(v, 0, 1);
            }
        });
    }

    /**
     * Shows a progress dialog, maps the "all" labels to "", posts cuser id, site, grade, time and
     * type, and on success rebuilds the list with a total row on top.
     */
    private void getData() {
        dialog.setMessage("正在查询...");
        dialog.show();

        // The field itself is overwritten, so from then on it stays "" and no grade filter is sent
        // until another pick.
        if ("所有类型".equals(sgrade)) {
            sgrade = "";
        }
        if ("所有工地".equals(pointname)) {
            pointname = "";
        }

        String cuserid = MyApplication.getInstance().getCompanyResult().getUserid();
        HttpParams params = new HttpParams();
        params.put("cuserid", cuserid);
        params.put("pointname", pointname);
        params.put("sgrade", sgrade);
        params.put("stime", stime);
        params.put("type", "" + type);
        Log.d(TAG, "getData: params:" + params.getUrlParams());

        RxVolley.post(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                Log.d(TAG, "onSuccess: t:" + t);
                List<DeliverGoods> deliverGoodsList = JsonUtil.fromJson(t, new TypeToken<List<DeliverGoods>>() {
                }.getType());
                // An empty body or an answer that is no list is an error, as a failure is.
                if (deliverGoodsList == null) {
                    showText("查询出错,稍后再试");
                    return;
                }

                // Refilled in place so the adapter's reference stays valid.
                deliverGoodses.clear();
                deliverGoodses.addAll(deliverGoodsList);

                // The toast does not stop the method, so an empty answer still gets a total row of
                // "0.00".
                if (deliverGoodses.size() == 0) {
                    showText("暂无数据");
                }

                //求合计重量
                double totalW = 0;
                // Weights arrive as strings; null or empty ones are skipped, and any other
                // non-numeric text makes Double.valueOf throw.
                for (DeliverGoods deliverGoods : deliverGoodses) {
                    if (deliverGoods.getW()!=null && !"".equals(deliverGoods.getW())) {
                        totalW += Double.valueOf(deliverGoods.getW());
                    }
                }
                // With "0.00", weights "12.5" and "3.25" give "15.75", and 0.5 gives "0.50".
                DecimalFormat df = new DecimalFormat("0.00");

                // The total row is a fresh DeliverGoods with only its weight set, put at index 0
                // so it heads the list.
                DeliverGoods totalDeliverGoods = new DeliverGoods();
                totalDeliverGoods.setW(df.format(totalW));
                if (totalW==0) {
                    totalDeliverGoods.setW("0.00");
                }
                deliverGoodses.add(0, totalDeliverGoods);

                goodsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // The error toast covers any failed request; onFinish still runs after it.
                super.onFailure(errorNo, strMsg);
                Log.d(TAG, "onFailure: " + strMsg);
                showText("查询出错,稍后再试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Log.d(TAG, "onFinish: ");
                // Runs after success or failure alike, so the progress dialog closes either way.
                dialog.dismiss();
            }
        });
    }

    public void showText(String str) {
        // an answer that comes after the screen has gone shows nothing
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
    }

    private void initTime() {
        // The picker and stime both start at today's date.
        calendarStart = Calendar.getInstance();
        yearStart = calendarStart.get(Calendar.YEAR);
        monthStart = calendarStart.get(Calendar.MONTH);
        dayStart = calendarStart.get(Calendar.DAY_OF_MONTH);
        stime = dateFormat.format(calendarStart.getTime());
        dateTimeBtn.setText(stime);

        dateTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the first click only and then reused, so it opens at the
                // last date picked rather than at the seed values.
                if (datePickerDialogStart == null) {
                    datePickerDialogStart = new DatePickerDialog(getActivity(),
                            DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            Log.d(TAG, "onDateSet: y:" + year + ";m:" + month + ";d:" + dayOfMonth);
                            calendarStart.set(year, month, dayOfMonth);
                            stime = dateFormat.format(calendarStart.getTime());
                            dateTimeBtn.setText(stime);
                            skipcount = 0;
                            getData();
                        }
                    }, yearStart, monthStart, dayStart);
                }

                datePickerDialogStart.show();
            }
        });
    }

    private void getSgradelist() {
        // Posts only the user id; the answer is a JSON array of objects whose q field is a grade
        // name.
        String cuserid = MyApplication.getInstance().getCompanyResult().getUserid();

        HttpParams params = new HttpParams();
        params.put("cuserid", cuserid);
        Log.d(TAG, "getSgradelist: params:"+params.getUrlParams());

        RxVolley.post(GETSGRADELIST_URL, params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                Log.d(TAG, "onSuccess: t:" + t);
                // the grade list of a screen that has gone is built for no one
                if (getActivity() == null) {
                    return;
                }
                Gson gson = new Gson();
                List<Sgrade> sgrades = gson.fromJson(t,new TypeToken<List<Sgrade>>(){}.getType());
                // One more slot than the server list, for the "所有类型" label at index 0.
                sgradeNames = new String[sgrades.size()+1];
                sgradeNames[0] = "所有类型";
                // Any grade picked from the placeholder list is reset to the "all" label, which
                // getData sends as "".
                sgrade = "所有类型";
                for (int i = 0; i < sgrades.size(); i++)
                {
                    sgradeNames[i+1] = sgrades.get(i).getQ();
                }

                // A new adapter is needed because sgradeNames now points to a new array; the old
                // adapter still shows the placeholder.
                sgradeListView.setAdapter(new ArrayAdapter(getActivity(), R.layout.list_item_activate, sgradeNames));
                sgradeListView.setTextFilterEnabled(true);
                sgradeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                sgradeListView.setItemChecked(0, true);
                sgradeListView.setSelection(0);
                // This is registered again so clicks keep reading the rebuilt sgradeNames.
                sgradeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        sgrade = sgradeNames[position];
                        sgradeBtn.setText(sgrade);
                        sgradePopupWindow.dismiss();
                        skipcount = 0;
                        getData();
                    }
                });

                // The click handler is set again here; it opens the same popup window as before.
                sgradeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sgradePopupWindow.showAsDropDown(v, 0, 1);
                    }
                });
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
            }
        });
    }


    //sgrade 型号
    class Sgrade {
        /**
         * Gson fills this by its field name q from each array entry.
         */
        String q;

        public String getQ() {
            return q;
        }

        public void setQ(String q) {
            this.q = q;
        }
    }
}

/*
 * Shows tank-transport statistics for one day or one month, filtered by site and by vehicle, with
 * a leading row that holds the total weight. The type argument picks day or month mode.
 * onCreateView builds the date control for that mode, which fills stime, then the site and vehicle
 * popups, and then runs the first query. Every change of date, site or vehicle writes the shared
 * filter fields and calls getData again, which posts them all and replaces the adapter's list with
 * the answer plus the total row. The list and its adapter are created in onCreate, so the same
 * objects back every view the fragment inflates.
 */
package com.velmevex.tankgps;

import static com.velmevex.tankgps.app.Constants.SERVER_PROJECT_URL;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.velmevex.tankgps.adapter.TfSingleListAdapter;
import com.velmevex.tankgps.app.MyApplication;
import com.velmevex.tankgps.bean.Car;
import com.velmevex.tankgps.bean.Site;
import com.velmevex.tankgps.bean.TfStatistic;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TfSingleDayFragment extends Fragment {

    private static final String ARG_TYPE = "type";
    /**
     * Stays in day mode when no arguments were set; 1 means day and 2 means month, and the value
     * is sent to the server as the type parameter.
     */
    private int type = 1;//判断传入的type

    private ListView listView, carListView;
    private PopupWindow popupWindow, carPopupWindow;
    private Button siteBtn, carBtn, dateTimeBtn;
    private List<Car> carList;//所有的车辆
    private List<Site> siteList;//所有的工地
    private ProgressDialog dialog;

    /**
     * @param type 1，2 判断使用日视图还是月视图
     * @return A new instance of fragment TfSingleDayFragment.
     */
    public static TfSingleDayFragment newInstance(int type) {
        // The type goes into the arguments bundle rather than a field, so onCreate reads it back,
        // also when the system recreates the fragment from its saved arguments.
        TfSingleDayFragment fragment = new TfSingleDayFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public TfSingleDayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE);
        }
        // The dialog, the backing list and the adapter are built here, before any view exists,
        // because onCreateView hands the adapter to the RecyclerView and getData fills the list.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("正在查询...");
        tfStatistics = new ArrayList<>();
        tfSingleListAdapter = new TfSingleListAdapter(getActivity(), tfStatistics);
    }

    // 使用POST请求
    // cuserid          登录用户id
    // pointname        点位名称 所有工地使用 空字符“”
    // licp             车牌号        所有车辆使用 空字符“”
    // stime            时间  Type=1 格式  yyyy-MM-dd  Type = 2 格式 yyyy-MM
    // type             1 日视图 2 月视图

    private String url = SERVER_PROJECT_URL + "/wzmortar/transportcs/getTransportStatisticList";
    private int skipcount = 0;//跳过
    /**
     * An empty string asks the server for every site or every vehicle; getData maps the popups'
     * first entries back to it.
     */
    private String pointname = "";
    private String licp = "";
    /**
     * Filled by initTime or initMonth before the first getData; its format follows the mode,
     * yyyy-MM-dd for day and yyyy-MM for month.
     */
    private String stime;//默认的时间
    /**
     * Created only in day mode by initTime, and reused each time a date is picked.
     */
    private SimpleDateFormat dateFormat;

    public void showText(String text) {
        // an answer that comes after the screen has gone shows nothing
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    private PopupWindow monthPopupWindow;
    private ListView monthListView;

    private RecyclerView tfRecyclerView;
    private TfSingleListAdapter tfSingleListAdapter;
    private List<TfStatistic> tfStatistics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tf_single_day, container, false);
        tfRecyclerView = view.findViewById(R.id.tfRecyclerView);
        tfRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        tfRecyclerView.setAdapter(tfSingleListAdapter);

        // The buttons are looked up before the init methods run, because each of those methods
        // sets text or click listeners on them.
        carBtn = view.findViewById(R.id.carBtn);//车辆
        siteBtn = view.findViewById(R.id.siteBtn);//工地
        dateTimeBtn = view.findViewById(R.id.dateTimeBtn);
        // The date control must be set up before getData, because it sets stime, the only query
        // field without a default.
        if (1 == type) {
            initTime();
        } else {
            initMonth();//日期，使用显示月的数据
        }
        initSitePopupWindow();
        initCarPopupWindow();
        getData();

        return view;
    }

    /**
     * 工地
     */
    private void initSitePopupWindow() {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_list, null);
        popupWindow = new PopupWindow(view,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable is set so that the outside-touch setting can dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Reads the sites from the company result held by the application, so that result has to
        // be loaded before this view is created.
        siteList = MyApplication.getInstance().getCompanyResult().getSites();
        // The array has one slot more than there are sites: index 0 is the all-sites entry and
        // site i sits at i + 1, so a clicked position indexes it directly. With three sites it
        // holds four names, and position 2 picks the second site.
        final String[] siteNames = new String[siteList.size() + 1];
        siteNames[0] = "所有工地";
        listView = view.findViewById(R.id.dataList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The array is read at click time, after the loop below has filled it.
                pointname = siteNames[position];//所有工地
                siteBtn.setText(pointname);
                popupWindow.dismiss();
                skipcount = 0;
                getData();
            }
        });
        for (int i = 0; i < siteList.size(); i++) {
            siteNames[i + 1] = siteList.get(i).getProjectname();
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.list_item_activate, siteNames));
        listView.setTextFilterEnabled(true);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The all-sites entry starts checked, matching the empty pointname sent by the first
        // query.
        listView.setItemChecked(0, true);
        listView.setSelection(0);

        siteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list just below the pressed button, one pixel down.
                popupWindow.showAsDropDown(v, 0, 1);
            }
        });
    }


    /**
     * 车辆
     */
    private void initCarPopupWindow() {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_list, null);
        carPopupWindow = new PopupWindow(view,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        carPopupWindow.setOutsideTouchable(true);
        carPopupWindow.setFocusable(true);
        carPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        carList = MyApplication.getInstance().getCompanyResult().getCars();
        // Same layout as the site list: index 0 is all vehicles and vehicle i sits at i + 1.
        final String[] carLicps = new String[carList.size() + 1];
        carLicps[0] = "所有车辆";
        carListView = view.findViewById(R.id.dataList);
        carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking the first entry stores its label; getData turns that label back into an
                // empty string before sending.
                licp = carLicps[position];
                //所有车辆
                carBtn.setText(licp);
                carPopupWindow.dismiss();
                skipcount = 0;
                getData();
            }
        });
        for (int i = 0; i < carList.size(); i++) {
            carLicps[i + 1] = carList.get(i).getLicp();
        }

        carListView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.list_item_activate, carLicps));
        carListView.setTextFilterEnabled(true);
        carListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        carListView.setItemChecked(0, true);
        carListView.setSelection(0);

        carBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carPopupWindow.showAsDropDown(v, 0, 1);
            }
        });
    }

    /**
     * 初始化每个月的popupWindow
     */
    private void initMonth() {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_list, null);
        monthPopupWindow = new PopupWindow(view,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        monthPopupWindow.setOutsideTouchable(true);
        monthPopupWindow.setFocusable(true);
        monthPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        monthListView = view.findViewById(R.id.dataList);

        // Starting from now, the loop steps back one month at a time, so the 12 entries run from
        // the current month to eleven months earlier. Calendar rolls the year, so from March the
        // list ends with April of the previous year.
        final Calendar monthCalendar = Calendar.getInstance();//获取每个月的时间
        monthCalendar.setTime(new Date());
        SimpleDateFormat monthDateFormat = new SimpleDateFormat("yyyy-MM");
        final String[] months = new String[12];
        months[0] = monthDateFormat.format(monthCalendar.getTime());//第一项显示这个月
        // The current month is the default query month.
        stime = months[0];
        for (int i = 1; i < months.length; i++) {
            monthCalendar.add(Calendar.MONTH, -1);
            months[i] = monthDateFormat.format(monthCalendar.getTime());
        }
        dateTimeBtn.setText(months[0]);

        monthListView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.list_item_activate, months));
        monthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label and the query take the same chosen month, so the button shows the
                // month being queried.
                dateTimeBtn.setText(months[position]);
                stime = months[position];
                monthPopupWindow.dismiss();
                skipcount = 0;
                getData();
            }
        });

        monthListView.setTextFilterEnabled(true);
        monthListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The current month starts checked, matching stime.
        monthListView.setItemChecked(0, true);
        monthListView.setSelection(0);

        dateTimeBtn.setOnClickListener(new View.OnClickListener() {//选择月份显示
            @Override
            public void onClick(View v) {
                monthPopupWindow.showAsDropDown(v, 0, 1);
            }
        });

    }


    /**
     * Today's date parts, used only as the date the picker shows when it is first opened.
     */
    private int yearStart;
    private int monthStart;
    private int dayStart;
    private DatePickerDialog datePickerDialogStart = null;
    private Calendar calendarStart;

    /**
     * 时间选择
     */
    private void initTime() {
        // calendarStart holds the last chosen date; onDateSet writes into it and formats it into
        // stime.
        calendarStart = Calendar.getInstance();
        yearStart = calendarStart.get(Calendar.YEAR);
        monthStart = calendarStart.get(Calendar.MONTH);
        dayStart = calendarStart.get(Calendar.DAY_OF_MONTH);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        stime = dateFormat.format(calendarStart.getTime());
        dateTimeBtn.setText(stime);
        dateTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker is built on the first click only; later clicks reopen the same
                // dialog.
                if (datePickerDialogStart == null) {
                    datePickerDialogStart = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            Log.d(TAG, "onDateSet: y:" + year + ";m:" + monthOfYear + ";d:" + dayOfMonth);
                            // The picker reports a zero-based month, the same base Calendar.set
                            // expects, so it is passed on unchanged: month index 2 and day 5 give
                            // stime ending in -03-05.
                            calendarStart.set(year, monthOfYear, dayOfMonth);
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

    /**
     * 查询统计数据，第一项为总重量
     */
    private void getData() {
        // The dialog is shown at once and closed in onFinish.
        dialog.show();
        String userid = MyApplication.getInstance().getCompanyResult().getUserid();

        //"所有"的选项转换为空字符
        if ("所有车辆".equals(licp)) {
            licp = "";
        }
        if ("所有工地".equals(pointname)) {
            pointname = "";
        }
        HttpParams params = new HttpParams();
        params.put("cuserid", userid);
        params.put("pointname", pointname);
        params.put("licp", licp);
        params.put("stime", stime);
        //这个的类型
        params.put("type", type + "");
        Log.d(TAG, "getData: params:" + params.getUrlParams());

        RxVolley.post(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                Log.d(TAG, "onSuccess: t:" + t);
                Gson gson = new Gson();
                // The body is read as a JSON array of statistic records.
                List<TfStatistic> carPointList = gson.fromJson(t, new TypeToken<List<TfStatistic>>() {
                }.getType());
                // Old rows are dropped first, so each answer replaces the list instead of
                // extending it.
                tfStatistics.clear();
                // an empty body or a JSON null holds no records
                if (carPointList != null) {
                    tfStatistics.addAll(carPointList);
                }

                if (tfStatistics.size() == 0) {
                    showText("暂无数据");
                }
                // Each row's weight string is parsed and added. Weights 1.5 and 2.25 give 3.75,
                // and the two-decimal pattern shows a total of 2 as 2.00.
                double sum = 0;
                for (TfStatistic tfStatistic : tfStatistics) {
                    sum = sum + Double.valueOf(tfStatistic.getWeight());
                }
                DecimalFormat df = new DecimalFormat("0.00");
                TfStatistic tfStatistic = new TfStatistic();
                tfStatistic.setWeight(df.format(sum));
                // A total equal to zero is written as 0.00 directly.
                if (sum == 0) {
                    tfStatistic.setWeight("0.00");
                }
                // The total row goes to index 0, so after each successful answer the adapter's
                // first item is the sum and data rows start at 1; with no data the list holds only
                // this row.
                tfStatistics.add(0, tfStatistic);
                tfSingleListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorNo, String message) {
                // A failure only logs and leaves the previous rows as they were; the dialog still
                // closes in onFinish.
                super.onFailure(errorNo, message);
                Log.d(TAG, "onFailure: " + message);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Log.d(TAG, "onFinish: ");
                dialog.dismiss();
            }
        });
    }

    private static final String TAG = "TfSingleDayFragment";
}

/*
 * Shows production statistics for the signed-in company as a list that starts with a total row,
 * filtered by date or month, production line and product grade. The type given to newInstance
 * decides the mode: 1 gives a day picker and the daily endpoint, and 2 gives a list of twelve
 * months and the monthly endpoint. onCreateView wires the buttons and popups, then starts three
 * POST requests: two fill the grade and line popups, and one loads the rows through getData. Each
 * filter change stores its value in a shared field (stime, bajarid or sgrade) and calls getData
 * again, which refills the same list in place. Tapping a row opens ProductionInfoActivity with the
 * current filters.
 */
package com.velmevex.tankgps;

import static com.velmevex.tankgps.app.Constants.SERVER_PROJECT_URL;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.velmevex.tankgps.adapter.MyItemClickListener;
import com.velmevex.tankgps.adapter.ProductionAdapter;
import com.velmevex.tankgps.app.MyApplication;
import com.velmevex.tankgps.bean.Production;
import com.velmevex.tankgps.utils.JsonUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ProductionFragment extends Fragment {
    private static final String TAG = "ProductionFragment";
    /**
     * Endpoints for the grade and production-line choices that getSgradelist and
     * getProductLineOcList load into the two popups.
     */
    private static final String GETSGRADELIST_URL = SERVER_PROJECT_URL + "/wzmortar/complatformcs/getSGradeOcList";
    private static final String getProductLineOcList_URL = SERVER_PROJECT_URL + "/wzmortar/complatformcs/getProductLineOcList";
    private static final String ARG_TYPE = "type";
    /**
     * Starts as the daily endpoint; getData switches it to the monthly one when type is 2, and
     * since type does not change after onCreate, the switch holds for every later call.
     */
    private String url = SERVER_PROJECT_URL + "/wzmortar/comstatistics/getComstatisticOcDayProject";
    private RecyclerView deliverGoodsRecyclerView;
    /**
     * Owned here and shared by reference with productionAdapter, so getData clears and refills
     * this list instead of replacing it. After each successful load, index 0 holds a computed
     * total row.
     */
    private List<Production> productions;
    private ProductionAdapter productionAdapter;
    private ProgressDialog dialog;
    private Button dateTimeBtn, siteBtn, sgradeBtn;
    /**
     * 1 selects day mode and 2 selects month mode; it stays 1 when the fragment has no arguments.
     */
    private int type = 1;
    private PopupWindow popupWindow, monthPopupWindow, sgradePopupWindow;
    /**
     * In every assignment below, index 0 is the "all" label, and a clicked position indexes these
     * arrays directly. The array given to each ListView adapter must therefore be the one held in
     * these fields.
     */
    private String[] productLineNames, sgradeNames;
    private ListView listView, sgradeListView, monthListView;
    private int skipcount = 0;
    /**
     * Filter values sent to the server. bajarid and sgrade may hold the "all" display label, which
     * getData turns into an empty string. stime is yyyy-MM-dd in day mode and yyyy-MM in month
     * mode.
     */
    private String bajarid = "", sgrade = "", stime = "";

    /**
     * Holds the chosen day; initTime sets it to now and the date listener moves it.
     */
    private Calendar calendarStart;
    /**
     * Starting date for the picker, with the month zero-based as Calendar returns it.
     */
    private int yearStart, monthStart, dayStart;
    private DatePickerDialog datePickerDialogStart = null;
    /**
     * Format of stime in day mode, for example a day picked as 5 in month index 2 becomes "-03-05"
     * at the end.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Stores type in the arguments bundle so that onCreate reads it back, including when the
     * system recreates the fragment.
     */
    public static ProductionFragment newInstance(int type) {
        ProductionFragment fragment = new ProductionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE);
        }
        productions = new ArrayList<>();
        // The adapter is built before any view exists so that onCreateView can attach it directly.
        productionAdapter=new ProductionAdapter(getActivity(),productions,
                new MyItemClickListener() {
                    @Override
                    public void onItemClick(View view,int position) {
                        // The position indexes productions, where row 0 is the total row built in
                        // getData.
                        Production production=productions.get(position);
                        Intent intent=new Intent();
                        // Every extra is a string: type as "1" or "2" and stime as the current
                        // filter. bajarid and sgrade come from the tapped row, and sgrade is taken
                        // from that row's q value.
                        intent.putExtra("type",type+"");
                        intent.putExtra("stime",stime);
                        intent.putExtra("bajarid",production.getBajarid()+"");
                        intent.putExtra("sgrade",production.getQ()+"");
                        intent.setClass(getActivity(),ProductionInfoActivity.class);
                        startActivity(intent);
                    }
                });
        // A single progress dialog shared by every getData call.
        dialog = new ProgressDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_production, container, false);
        deliverGoodsRecyclerView = view.findViewById(R.id.deliverGoodsRecyclerView);
        deliverGoodsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        deliverGoodsRecyclerView.setAdapter(productionAdapter);
        dateTimeBtn = view.findViewById(R.id.dateTimeBtn);
        siteBtn = view.findViewById(R.id.siteBtn);
        sgradeBtn = view.findViewById(R.id.sgradeBtn);
        // Sets stime and the date button before getData below, so the first request carries today
        // or the current month.
        if (type == 1) {
            initTime();
        } else {
            initMonth();
        }
        // The popups must exist before the two list requests, because those callbacks reuse
        // sgradeListView and listView.
        initSitePopupWindow();
        initSgradePopupWindow();
        // The three requests run independently. The first getData goes out while bajarid and
        // sgrade are still empty, so it asks for all lines and grades.
        getSgradelist();
        getProductLineOcList();
        getData();
        return view;
    }

    /**
     * Builds the grade dropdown with a one-entry list; getSgradelist later swaps in the server's
     * grades.
     */
    private void initSgradePopupWindow() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_list, null);
        sgradePopupWindow  = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        sgradePopupWindow.setOutsideTouchable(true);
        sgradePopupWindow.setFocusable(true);
        sgradePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        sgradeNames = new String[]{"所有类型"};
        sgradeListView = view.findViewById(R.id.dataList);
        sgradeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Stores the shown name itself; getData maps the "all" label to an empty
                // parameter.
                sgrade = sgradeNames[position];
                sgradeBtn.setText(sgrade);
                sgradePopupWindow.dismiss();
                // Any filter change reloads from the first page.
                skipcount = 0;
                getData();
            }
        });
        sgradeListView.setAdapter(new ArrayAdapter<String>(getActivity(),
                R.layout.list_item_activate, sgradeNames));
        sgradeListView.setTextFilterEnabled(true);
        sgradeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Row 0, the "all" entry, starts checked to match the empty starting filter.
        sgradeListView.setItemChecked(0, true);
        sgradeListView.setSelection(0);
        sgradeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sgradePopupWindow.showAsDropDown(v, 0, 1);
            }
        });
    }

    /**
     * Builds the production-line dropdown the same way as the grade popup, with a one-entry list
     * until getProductLineOcList fills it.
     */
    private void initSitePopupWindow() {
        productLineNames = new String[1];
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_list, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        productLineNames[0] = "全部生产线";
        listView = view.findViewById(R.id.dataList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The line name shown in the list is what goes out as the bajarid parameter.
                bajarid = productLineNames[position];
                siteBtn.setText(bajarid);
                popupWindow.dismiss();
                skipcount = 0;
                getData();
            }
        });
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.list_item_activate, productLineNames));
        listView.setTextFilterEnabled(true);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemChecked(0, true);
        listView.setSelection(0);
        siteBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.showAsDropDown(v, 0, 1);
            }
        });
    }

    /**
     * Month mode: the date button opens a list of the current month and the eleven before it
     * instead of a date picker.
     */
    private void initMonth() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_list, null);
        monthPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        monthPopupWindow.setOutsideTouchable(true);
        monthPopupWindow.setFocusable(true);
        monthPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        monthListView = view.findViewById(R.id.dataList);
        Calendar calendar= Calendar.getInstance();
        calendar.setTime(new Date());
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM");
        // Index 0 is the current month and each later entry is one month earlier. Calendar.add
        // rolls the year, so a January entry is followed by December of the year before.
        final String[] monthStrings=new String[12];
        monthStrings[0]=format.format(calendar.getTime());
        // The first request uses the current month.
        stime=monthStrings[0];
        for (int i=1;i<monthStrings.length;i++){
            calendar.add(Calendar.MONTH,-1);
            monthStrings[i]=format.format(calendar.getTime());
        }
        dateTimeBtn.setText(monthStrings[0]);
        monthListView.setAdapter(new ArrayAdapter<String>(getActivity(),
                R.layout.list_item_activate, monthStrings));
        monthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The picked yyyy-MM value becomes stime, and the data reloads.
                stime = monthStrings[position];
                dateTimeBtn.setText(monthStrings[position]);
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
            public void onClick(View view) {
                monthPopupWindow.showAsDropDown(view, 0, 1);
            }
        });
    }

    /**
     * Chooses the endpoint by type, posts the user id with the three filters and type, then
     * replaces the rows and puts a total row in front.
     */
    private void getData() {
        if(type == 2) {
            url = SERVER_PROJECT_URL + "/wzmortar/comstatistics/getComstatisticOcMonthProject";
        }
        dialog.setMessage("正在查询...");
        dialog.show();
        // Overwrites the field itself, so later calls keep sending an empty value until another
        // choice is made.
        if("所有类型".equals(sgrade)) {
            sgrade = "";
        }
        if("全部生产线".equals(bajarid)) {
            bajarid = "";
        }
        // The call chain assumes MyApplication already holds a company result when this runs.
        String userid = MyApplication.getInstance().getCompanyResult().getUserid();
        HttpParams params = new HttpParams();
        params.put("cuserid", userid);
        params.put("bajarid", bajarid);
        params.put("sgrade", sgrade);
        params.put("stime", stime);
        params.put("type", type + "");
        Log.d(TAG, "getData: params:" + params.getUrlParams());
        RxVolley.post(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                Log.d(TAG, "onSuccess: t:" + t);
                List<Production> newProductions = JsonUtil.fromJson(t, new TypeToken<List<Production>>() {
                }.getType());
                // An empty body or an answer that is no list is an error, as a failure is.
                if (newProductions == null) {
                    showText("查询出错,稍后再试");
                    return;
                }
                // clear plus addAll keeps the list object that the adapter holds.
                productions.clear();
                productions.addAll(newProductions);
                // An empty result still gets the total row below, so the list shows a single 0.00
                // row.
                if (productions.size() == 0) {
                    showText("暂无数据");
                }
                // Sums W over the rows, skipping null and empty values and parsing the rest as
                // doubles. For example, "12.5", "" and "7.25" give 19.75.
                double w = 0.0;
                for (Production productionRow : productions) {
                    if (productionRow.getW() != null && !"".equals(productionRow.getW())) {
                        w += Double.valueOf(productionRow.getW());
                    }
                }
                // Two fixed decimals, so a sum of 3 shows as "3.00" and 19.75 as "19.75".
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                Production production = new Production();
                production.setW(decimalFormat.format(w));
                if(w == 0.0)
                    production.setW("0.00");
                // The total row has only W set; its other fields keep their Production defaults.
                productions.add(0, production);
                productionAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                Log.d(TAG, "onFailure: " + strMsg);
                // The progress dialog is closed in onFinish, not here.
                showText("查询出错,稍后再试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Log.d(TAG, "onFinish: ");
                // Closing the dialog here covers both the success path and the failure path.
                dialog.dismiss();
            }
        });

    }

    public void showText(String text) {
        // an answer that comes after the screen has gone shows nothing
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化起始时间
     */
    private void initTime() {
        // 获取当前时间
        calendarStart = Calendar.getInstance();
        // Calendar months are zero-based, and DatePickerDialog takes the same zero-based month, so
        // no adjustment is needed.
        yearStart = calendarStart.get(Calendar.YEAR);
        monthStart = calendarStart.get(Calendar.MONTH);
        dayStart = calendarStart.get(Calendar.DAY_OF_MONTH);
        stime = dateFormat.format(calendarStart.getTime());
        dateTimeBtn.setText(stime);

        dateTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created on the first tap and then reused, so later taps reopen it
                // at the last picked date.
                if (datePickerDialogStart == null) {
                    datePickerDialogStart = new DatePickerDialog(getActivity(),
                            AlertDialog.THEME_HOLO_LIGHT,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                      int dayOfMonth) {
                                    Log.d(TAG, "onDateSet: y:" + year + ";m:" + monthOfYear + ";d:" + dayOfMonth);
                                    // monthOfYear is zero-based, just as Calendar.set expects, so
                                    // picking March passes 2 and formats as "03".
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
     * 获取产品类型
     */
    private void getSgradelist() {
        // Asks for the company's product grades with only the user id.
        String userid = MyApplication.getInstance().getCompanyResult().getUserid();
        HttpParams params = new HttpParams();
        params.put("cuserid", userid);
        Log.d(TAG, "getSgradelist: params:" + params.getUrlParams());
        RxVolley.post(GETSGRADELIST_URL, params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                Log.d(TAG, "onSuccess: t:" + t);
                Gson gson = new Gson();
                // Each JSON element's q value becomes one dropdown name.
                List<Sgrade> list = gson.fromJson(t, new TypeToken<List<Sgrade>>() {
                }.getType());
                // The array has one slot more than the list for the "all" label. With 3 grades it
                // holds 4 entries, and positions 1 to 3 map to list items 0 to 2.
                sgradeNames = new String[list.size() + 1];
                sgradeNames[0] = "所有类型";
                // Resets the filter to "all"; getData sends that as an empty grade.
                sgrade = "所有类型";
                for (int i = 0; i < list.size(); i++) {
                    sgradeNames[i + 1] = list.get(i).getQ();
                }
                // A new adapter is needed because sgradeNames now refers to a new array.
                sgradeListView.setAdapter(new ArrayAdapter<String>(getActivity(),
                        R.layout.list_item_activate, sgradeNames));
                sgradeListView.setTextFilterEnabled(true);
                sgradeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                sgradeListView.setItemChecked(0, true);
                sgradeListView.setSelection(0);
                sgradeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        sgrade = sgradeNames[position];
                        sgradeBtn.setText(sgrade);
                        sgradePopupWindow.dismiss();
                        skipcount = 0;
                        getData();
                    }
                });
                sgradeBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        sgradePopupWindow.showAsDropDown(v, 0, 1);
                    }
                });
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // On failure the popup keeps its one-entry "all" list.
                Log.d(TAG, "onFailure: " + strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Log.d(TAG, "onFinish: ");
            }
        });
    }

    /**
     * 获取生产线
     */
    private void getProductLineOcList() {
        // Asks for the company's production lines; each JSON element's pl value becomes one
        // dropdown name.
        String userid = MyApplication.getInstance().getCompanyResult().getUserid();
        HttpParams params = new HttpParams();
        params.put("cuserid", userid);
        Log.d(TAG, "getProductLineOcList: params:" + params.getUrlParams());
        RxVolley.post(getProductLineOcList_URL, params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                Log.d(TAG, "onSuccess: t:" + t);
                Gson gson = new Gson();
                List<ProductLine> list = gson.fromJson(t, new TypeToken<List<ProductLine>>() {
                }.getType());
                // As with grades, slot 0 holds the "all" label, so with 2 lines positions 1 and 2
                // map to list items 0 and 1.
                productLineNames = new String[list.size() + 1];
                productLineNames[0] = "全部生产线";
                // Resets the line filter to "all"; getData sends that as an empty bajarid.
                bajarid = "全部生产线";
                for (int i = 0; i < list.size(); i++) {
                    productLineNames[i + 1] = list.get(i).getPl();
                }
                // A new adapter is needed because productLineNames now refers to a new array.
                listView.setAdapter(new ArrayAdapter<String>(getActivity(),
                        R.layout.list_item_activate, productLineNames));
                listView.setTextFilterEnabled(true);
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listView.setItemChecked(0, true);
                listView.setSelection(0);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        bajarid = productLineNames[position];
                        siteBtn.setText(bajarid);
                        popupWindow.dismiss();
                        skipcount = 0;
                        getData();
                    }
                });
                siteBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        popupWindow.showAsDropDown(v, 0, 1);
                    }
                });
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // On failure the line popup keeps its one-entry "all" list.
                Log.d(TAG, "onFailure: " + strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Log.d(TAG, "onFinish: ");
            }
        });
    }

    /**
     * Target type for Gson, which fills pl from the JSON field of the same name, one object per
     * production line.
     */
    class ProductLine {
        String pl;

        public String getPl() {
            return pl;
        }

        public void setPl(String pl) {
            this.pl = pl;
        }
    }

    /**
     * Target type for Gson, which fills q from the JSON field of the same name, one object per
     * product grade.
     */
    class Sgrade {
        String q;

        public String getQ() {
            return q;
        }

        public void setQ(String q) {
            this.q = q;
        }
    }
}

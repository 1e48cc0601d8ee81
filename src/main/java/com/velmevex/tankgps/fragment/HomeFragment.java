/*
 * Shows a map of mortar tanks and vehicles with a sliding panel of tables and grouped tiles, and
 * keeps markers, cells and counters current as updates arrive. Setup runs in stages: onCreate
 * builds the Retrofit service, the tank icon lists and the broadcast receiver; onCreateView wires
 * the views and the map; and onMapLoaded picks the checked tanks and vehicles from Constants,
 * places markers on worker threads and builds every table. Markers live in two id-keyed maps that
 * the broadcast handlers, table clicks and address callbacks all consult. Updates edit table cells
 * in place. A repeating timer, started once the tank marker step finishes, posts handler messages
 * that redraw the adapters and recount the state totals. Marker clicks and table clicks select
 * each other and request an address for the info window.
 */
package com.velmevex.tankgps.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.evrencoskun.tableview.TableView;
import com.evrencoskun.tableview.listener.ITableViewListener;
import com.google.gson.Gson;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.velmevex.tankgps.BusMileageActivity;
import com.velmevex.tankgps.BusTrackActivity;
import com.velmevex.tankgps.Constants;
import com.velmevex.tankgps.DrymixPotOprationActivity;
import com.velmevex.tankgps.DrymixWeightLineActivity;
import com.velmevex.tankgps.R;
import com.velmevex.tankgps.RemoteSetActivity;
import com.velmevex.tankgps.adapter.DrymixProjectAdapter;
import com.velmevex.tankgps.api.VelmevexGpsService;
import com.velmevex.tankgps.expandablerecyclerview.models.ExpandableGroup;
import com.velmevex.tankgps.model.BusGpsParent;
import com.velmevex.tankgps.model.BusStateNum;
import com.velmevex.tankgps.model.DrymixPotinfo;
import com.velmevex.tankgps.model.DrymixProject;
import com.velmevex.tankgps.model.DrymixProjectGroup;
import com.velmevex.tankgps.model.DrymixStateNum;
import com.velmevex.tankgps.model.RestResult;
import com.velmevex.tankgps.model.WzGeocoder;
import com.velmevex.tankgps.tableview.BusTableViewAdapter;
import com.velmevex.tankgps.tableview.BusTableViewModel;
import com.velmevex.tankgps.tableview.DrymixTableViewAdapter;
import com.velmevex.tankgps.tableview.DrymixTableViewModel;
import com.velmevex.tankgps.tableview.model.Cell;
import com.velmevex.tankgps.utils.AngleComputeUtil;
import com.velmevex.tankgps.utils.DisplayUtil;
import com.velmevex.tankgps.utils.MyTimeTask;
import com.velmevex.tankgps.utils.RedressGps;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Serves as the map's marker-click, info-window, info-window-click and map-loaded listener;
 * setUpMap registers this fragment for all four roles, so those map callbacks land in the methods
 * below.
 */
public class HomeFragment extends Fragment implements AMap.OnMarkerClickListener,
        AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener {

    private final static String TAG = "HomeFragment";
    private MapView mapView;
    /**
     * Taken once from mapView in initAmap and null until then; every marker, camera and clear call
     * in this class goes through it.
     */
    private AMap aMap;

    private TextView busOfflineNumTv, busStopNumTv, busRunNumTv;
    private TextView drymixOfflineNumTv, drymixOnlineNumTv, drymixTotalNumTv;
    private TextView connectStateTv;

    private TableView drymixTableView, busTableView;
    /**
     * The four views share the panel's table area: the radio group shows one at a time, and the
     * panel listener gives all four the same height.
     */
    private RecyclerView projectRecyclerView, persentRecyclerView;

    /**
     * Both are DrymixProjectAdapter instances. One groups tanks by project and the other by
     * ten-percent fill bands, and both are created in initDrymixProject, so the timer's redraw
     * step needs that method to have run first.
     */
    private DrymixProjectAdapter drymixProjectAdapter, drymixPersentAdapter;
    private BusTableViewAdapter busTableViewAdapter;
    private DrymixTableViewAdapter drymixTableViewAdapter;
    private BusTableViewModel busTableViewModel;
    private DrymixTableViewModel drymixTableViewModel;

    /**
     * Null until setTimer runs. setTimer returns early while it is set, so at most one task exists
     * at a time, and onDestroy stops it and sets it back to null.
     */
    private MyTimeTask myTimeTask;
    private ProgressDialog dialog = null;
    /**
     * Maps a tank id to its marker. The marker worker thread writes it while clicks, updates and
     * address callbacks read it on the handler thread, which is why it is a concurrent map; a tank
     * with no entry is skipped by every lookup.
     */
    private ConcurrentHashMap<Integer, Marker> drymixPotinfoIdMarkerMap = new ConcurrentHashMap<>();
    /**
     * Built during field initialization with the no-argument Handler constructor, so it is bound
     * to the Looper of the thread that creates the fragment. Worker threads post their results
     * through it so that views are only touched on that thread.
     */
    private MyHandler myHandler = new MyHandler();
    private DrymixPotinfoUpdateReceiver drymixPotinfoUpdateReceiver;

    private DecimalFormat decimalFormat2 = new DecimalFormat("0.00");
    /**
     * Table cells show percentages with two decimals and coordinates with six, e.g. 31.2 becomes
     * 31.20 and 120.5 becomes 120.500000.
     */
    private DecimalFormat decimalFormat6 = new DecimalFormat("0.000000");

    /**
     * Holds the checked tanks, appended by onMapLoaded. Its order is the row order that
     * showDrymixMarker indexes into, and calcDrymixStateNum iterates it from a worker thread.
     */
    private List<DrymixPotinfo> drymixPotinfoListShow = new ArrayList<>();

    /**
     * Each list has 101 icons indexed by whole fill percent 0 to 100. Online tanks read the first
     * list and offline tanks read the same index from the second.
     */
    private List<Drawable> mortarDrawables = new ArrayList<>();
    private List<Drawable> mortarDrawables_offline = new ArrayList<>();
    /**
     * Interval passed to MyTimeTask when setTimer creates it.
     */
    private int intervalTime = 1000;
    private SlidingUpPanelLayout slidingUpPanelLayout;
    private boolean isExpanded = false;

    private RadioButton busListRbtn;
    private LinearLayout busStateLayout;
    private RadioGroup mortarRadioGroup;

    private LayoutInflater inflater;
    /**
     * Holds the checked vehicles in the order the vehicle table rows were built; showBusMarker
     * indexes it by row.
     */
    private List<BusGpsParent> busGpsParentListShow = new ArrayList<>();
    /**
     * Maps a vehicle id to its marker. It is written by the vehicle marker thread and read by
     * clicks, posDataBus and address callbacks.
     */
    private ConcurrentHashMap<Integer, Marker> busParentIdMarkerMap = new ConcurrentHashMap<>();

    /**
     * Request codes that onActivityResult compares to decide which table to rebuild after a
     * column-settings screen returns.
     */
    public static final int reqBusColumnSet = 2003;
    public static final int reqDrymixColumnSet = 2004;

    /**
     * The what values handled by MyHandler. The two calc codes start a counting thread, and the
     * two state codes carry the finished counts back in msg.obj.
     */
    public static final int msgCalcDrymixStateNum = 1000;
    public static final int msgDrymixStateNum = 1001;
    public static final int msgCalcBusStateNum = 1002;
    public static final int msgBusStateNum = 1003;

    public Retrofit retrofit;
    public VelmevexGpsService gpsService;

    public HomeFragment() {
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new ProgressDialog(getActivity());

        // The Retrofit service is created here, before any view exists, so every later address
        // lookup can use gpsService without a null check.
        initApiService();

        // Icons are loaded before any marker view is built, because getDrymixMarkerView and
        // drymixRender index these lists directly.
        initDrawable();

        // One receiver handles tank updates, vehicle updates and both search actions.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, and onDestroy
        // unregisters it from the same activity.
        drymixPotinfoUpdateReceiver = new DrymixPotinfoUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.DRYMIX_GPS_OFFLINE);
        intentFilter.addAction(Constants.BUS_GPS_OFFLINE);
        intentFilter.addAction(Constants.DRYMIX_SEARCH_BROAD);
        intentFilter.addAction(Constants.BUS_SEARCH_BROAD);
        ContextCompat.registerReceiver(getActivity(), drymixPotinfoUpdateReceiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void initApiService() {
        // The base URL is read from the tankgps.server system property, with a fallback. A slash
        // is appended because Retrofit requires a base URL that ends in one.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("tankgps.server", "https://iot.fleetapp.example") + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient.Builder().build())
                .build();

        gpsService = retrofit.create(VelmevexGpsService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mapView = view.findViewById(R.id.map);
        // The MapView has to receive the host's lifecycle calls. This line forwards onCreate with
        // the saved state, and the overrides further down forward save, resume, pause and destroy.
        mapView.onCreate(savedInstanceState);

        slidingUpPanelLayout = view.findViewById(R.id.slidingUpPanelLayout);
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // isExpanded makes this resize run once per expansion. It is cleared only when the
                // panel settles at ANCHORED.
                if (slideOffset > 0.4f && !isExpanded) {
                    isExpanded = true;
                    // The expanded height is the panel height minus DisplayUtil.dp2px(…, 102). For
                    // example, a 2000-px panel with dp2px returning 306 gives 1694. The same
                    // LayoutParams object is then given to all four views.
                    int tableHeight = panel.getHeight() - DisplayUtil.dp2px(getActivity(), 102);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            tableHeight);
                    drymixTableView.setLayoutParams(layoutParams);
                    projectRecyclerView.setLayoutParams(layoutParams);
                    busTableView.setLayoutParams(layoutParams);
                    persentRecyclerView.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Settling at EXPANDED applies the full height again, whether or not the slide
                // step already did.
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    int tableHeight = panel.getHeight() - DisplayUtil.dp2px(getActivity(), 102);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            tableHeight);
                    drymixTableView.setLayoutParams(layoutParams);
                    projectRecyclerView.setLayoutParams(layoutParams);
                    busTableView.setLayoutParams(layoutParams);
                    persentRecyclerView.setLayoutParams(layoutParams);
                }
                if (newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
                    // ANCHORED uses 40% of the same figure: with 1694 that is (int) 677.6 = 677.
                    // Clearing isExpanded then lets the next upward slide resize again.
                    int tableHeight = (int) ((panel.getHeight() - DisplayUtil.dp2px(getActivity(), 102)) * 0.4);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            tableHeight);
                    drymixTableView.setLayoutParams(layoutParams);
                    projectRecyclerView.setLayoutParams(layoutParams);
                    busTableView.setLayoutParams(layoutParams);
                    persentRecyclerView.setLayoutParams(layoutParams);
                    isExpanded = false;
                }
            }
        });
        drymixTotalNumTv = view.findViewById(R.id.drymixTotalNumTv);
        drymixOnlineNumTv = view.findViewById(R.id.drymixOnlineNumTv);
        drymixOfflineNumTv = view.findViewById(R.id.dryminxOfflineNumTv);

        busRunNumTv = view.findViewById(R.id.busRunNumTv);
        busStopNumTv = view.findViewById(R.id.busStopNumTv);
        busOfflineNumTv = view.findViewById(R.id.busOfflineNumTv);
        connectStateTv = view.findViewById(R.id.connectStateTv);
        drymixTableView = view.findViewById(R.id.drymixTableView);
        busTableView = view.findViewById(R.id.busTableView);
        persentRecyclerView = view.findViewById(R.id.persentRecyclerView);
        projectRecyclerView = view.findViewById(R.id.projectRecyclerView);
        // Each of the four buttons shows exactly one view and hides the other three. An id outside
        // these four leaves the visibility unchanged.
        mortarRadioGroup = view.findViewById(R.id.mortarRadioGroup);
        mortarRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.mortarListRbtn:
                        drymixTableView.setVisibility(View.VISIBLE);
                        projectRecyclerView.setVisibility(View.GONE);
                        persentRecyclerView.setVisibility(View.GONE);
                        busTableView.setVisibility(View.GONE);
                        break;
                    case R.id.mortarProjectRbtn:
                        drymixTableView.setVisibility(View.GONE);
                        projectRecyclerView.setVisibility(View.VISIBLE);
                        persentRecyclerView.setVisibility(View.GONE);
                        busTableView.setVisibility(View.GONE);
                        break;
                    case R.id.mortarPersentRbtn:
                        drymixTableView.setVisibility(View.GONE);
                        projectRecyclerView.setVisibility(View.GONE);
                        persentRecyclerView.setVisibility(View.VISIBLE);
                        busTableView.setVisibility(View.GONE);
                        break;
                    case R.id.busListRbtn:
                        drymixTableView.setVisibility(View.GONE);
                        projectRecyclerView.setVisibility(View.GONE);
                        persentRecyclerView.setVisibility(View.GONE);
                        busTableView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // onMapLoaded later hides this button and the vehicle counters when no vehicle is checked.
        busListRbtn = view.findViewById(R.id.busListRbtn);
        busStateLayout = view.findViewById(R.id.busStateLayout);

        initAmap();
        return view;
    }

    private void initAmap() {
        // setUpMap runs only on the call that finds aMap still null, so the listeners and map
        // settings are applied once per fragment instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    private void setUpMap() {
        // Registering the map-loaded listener is what starts the data loading, because onMapLoaded
        // places the markers and builds every table.
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapLoadedListener(this);

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);

        // Night mode selects the night map type and day mode the normal one. An undefined mode
        // matches neither case and leaves the map type unchanged.
        int mode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (mode) {
            case Configuration.UI_MODE_NIGHT_YES:
                aMap.setMapType(AMap.MAP_TYPE_NIGHT);
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                break;
        }
    }

    private void setTimer() {
        // This guard makes repeated reqTableViewReload messages harmless, because only the first
        // one creates and starts a task.
        if (myTimeTask != null) {
            return;
        }
        // Each run posts three messages: one redraws all four adapters, and the other two start
        // the counting threads. Because they go through myHandler, the redraw runs on the
        // handler's thread, not on the timer's.
        myTimeTask = new MyTimeTask(intervalTime, new TimerTask() {
            @Override
            public void run() {
                myHandler.sendEmptyMessage(reqTableViewNotify);
                myHandler.sendEmptyMessage(msgCalcDrymixStateNum);
                myHandler.sendEmptyMessage(msgCalcBusStateNum);
            }
        });
        myTimeTask.start();
    }

    //定时通知表格更新
    private static final int reqTableViewNotify = 100;
    // 将滑动面板设为半展开
    private static final int reqTableViewSelect = 101;
    // 标记添加完成后启动定时器
    private static final int reqTableViewReload = 201;

    /**
     * Every timer tick and worker result reaches the views through this class. The adapters
     * touched by reqTableViewNotify must already exist, which holds because the only path to
     * setTimer is the reload message posted after onMapLoaded has run its table builders.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case reqTableViewNotify:
                    drymixTableViewAdapter.notifyDataSetChanged();
                    drymixProjectAdapter.notifyDataSetChanged();
                    drymixPersentAdapter.notifyDataSetChanged();
                    busTableViewAdapter.notifyDataSetChanged();
                    break;
                case reqTableViewSelect:
                    // initDrymixTableView sends this message with a one-second delay, so each time
                    // the tank table is filled the panel moves to its anchored height a second
                    // later.
                    slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                    break;
                case reqTableViewReload:
                    // A marker worker that ends after onDestroy starts no timer.
                    if (isAdded()) {
                        setTimer();
                    }
                    break;
                case msgCalcDrymixStateNum:
                    calcDrymixStateNum();
                    break;
                case msgCalcBusStateNum:
                    calcBusStateNum();
                    break;
                case msgDrymixStateNum:
                    // The counting thread builds a fresh state object for each message, so no
                    // counts are shared between ticks.
                    showDrymixStateNum((DrymixStateNum) msg.obj);
                    break;
                case msgBusStateNum:
                    showBusStateNum((BusStateNum) msg.obj);
                    break;
            }
        }
    }

    /**
     * Creates a new model and adapter on every call, which lets onActivityResult rebuild the table
     * after column settings change. The listener sends cell clicks, cell double-clicks and
     * row-header clicks to showDrymixMarker with the row index; the other events do nothing.
     */
    private void initDrymixTableView(List<DrymixPotinfo> drymixPotinfoList) {
        drymixTableViewModel = new DrymixTableViewModel();
        drymixTableViewAdapter = new DrymixTableViewAdapter(drymixTableViewModel);
        drymixTableView.setAdapter(drymixTableViewAdapter);

        drymixTableView.setTableViewListener(new ITableViewListener() {
            @Override
            public void onCellClicked(@NonNull RecyclerView.ViewHolder cellView, int column, int row) {
                showDrymixMarker(row);
            }

            @Override
            public void onCellDoubleClicked(@NonNull RecyclerView.ViewHolder cellView, int column, int row) {
                showDrymixMarker(row);
            }

            @Override
            public void onCellLongPressed(@NonNull RecyclerView.ViewHolder cellView, int column, int row) {

            }

            @Override
            public void onColumnHeaderClicked(@NonNull RecyclerView.ViewHolder columnHeaderView,
                                              int column) {

            }

            @Override
            public void onColumnHeaderDoubleClicked(@NonNull RecyclerView.ViewHolder columnHeaderView,
                                                    int column) {

            }

            @Override
            public void onColumnHeaderLongPressed(@NonNull RecyclerView.ViewHolder columnHeaderView,
                                                  int column) {

            }

            @Override
            public void onRowHeaderClicked(@NonNull RecyclerView.ViewHolder rowHeaderView, int row) {
                showDrymixMarker(row);
            }

            @Override
            public void onRowHeaderDoubleClicked(@NonNull RecyclerView.ViewHolder rowHeaderView,
                                                 int row) {

            }

            @Override
            public void onRowHeaderLongPressed(@NonNull RecyclerView.ViewHolder rowHeaderView,
                                               int row) {

            }
        });

        // Column headers come from Constants.drymixColumnList. Rows and cells are both built from
        // the list that showDrymixMarker later indexes by row.
        drymixTableViewAdapter.setAllItems(
                drymixTableViewModel.getColumnHeaderList(Constants.drymixColumnList),
                drymixTableViewModel.getRowHeaderList(drymixPotinfoList),
                drymixTableViewModel.getCellList(drymixPotinfoList));

        myHandler.sendEmptyMessageDelayed(reqTableViewSelect, 1000);
    }

    private void initDrymixProject(List<DrymixPotinfo> drymixPotinfoList) {

        // Turning off change animations lets the timer's notifyDataSetChanged redraw the tiles
        // each tick without animating them.
        RecyclerView.ItemAnimator animator = projectRecyclerView.getItemAnimator();
        if (animator instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        GridLayoutManager projectManager = new GridLayoutManager(getActivity(), 4);

        List<DrymixProjectGroup> drymixProjectGroupList = new ArrayList<>();

        // Each known project starts with an empty list. A tank whose project id is not in
        // Constants.projectList is therefore left out of the project view, but it still lands in a
        // fill band.
        Map<Integer, List<DrymixPotinfo>> projectPotinfoMap = new HashMap<>();
        for (DrymixProject project : Constants.projectList) {
            projectPotinfoMap.put(project.getProjectID(), new ArrayList<DrymixPotinfo>());
        }

        // Ten bands keyed 0 to 9, each ten percentage points wide.
        Map<Integer, List<DrymixPotinfo>> persentPotinfoMap = new HashMap<>();
        for (int i = 0; i < 10; i++) {
            persentPotinfoMap.put(i, new ArrayList<DrymixPotinfo>());
        }

        for (DrymixPotinfo drymixPotinfo : drymixPotinfoList) {
            if (projectPotinfoMap.get(drymixPotinfo.getProjectID()) != null) {
                projectPotinfoMap.get(drymixPotinfo.getProjectID()).add(drymixPotinfo);
            }
            // The chain compares upward, so 37.5 falls in band 3 and exactly 40 in band 4.
            // Anything 90 or above, including values over 100, goes to band 9, and any negative
            // value goes to band 0.
            double weight = drymixPotinfo.getPersentWeight();
            if (weight < 10) {
                persentPotinfoMap.get(0).add(drymixPotinfo);
            } else if (weight < 20) {
                persentPotinfoMap.get(1).add(drymixPotinfo);
            } else if (weight < 30) {
                persentPotinfoMap.get(2).add(drymixPotinfo);
            } else if (weight < 40) {
                persentPotinfoMap.get(3).add(drymixPotinfo);
            } else if (weight < 50) {
                persentPotinfoMap.get(4).add(drymixPotinfo);
            } else if (weight < 60) {
                persentPotinfoMap.get(5).add(drymixPotinfo);
            } else if (weight < 70) {
                persentPotinfoMap.get(6).add(drymixPotinfo);
            } else if (weight < 80) {
                persentPotinfoMap.get(7).add(drymixPotinfo);
            } else if (weight < 90) {
                persentPotinfoMap.get(8).add(drymixPotinfo);
            } else {
                persentPotinfoMap.get(9).add(drymixPotinfo);
            }
        }

        // Only projects with at least one shown tank get a group, and groups keep the order of
        // Constants.projectList.
        List<DrymixProject> projectListShow = new ArrayList<>();
        for (DrymixProject project : Constants.projectList) {
            if (projectPotinfoMap.get(project.getProjectID()) != null &&
                    projectPotinfoMap.get(project.getProjectID()).size() > 0) {
                drymixProjectGroupList.add(new DrymixProjectGroup(project.getProjectName(),
                        projectPotinfoMap.get(project.getProjectID()),
                        project.getProjectID()));
                projectListShow.add(project);
            }
        }
        // Narrows the shared project list to projects that have at least one shown pot. Any later
        // reader of Constants.projectList sees only the narrowed list, so projects dropped here
        // do not come back for later calls.
        Constants.projectList = projectListShow;

        drymixProjectAdapter = new DrymixProjectAdapter(drymixProjectGroupList);

        projectRecyclerView.setLayoutManager(projectManager);
        projectRecyclerView.setAdapter(drymixProjectAdapter);

        // Tapping a tank tile drops an expanded panel to anchored, centres the map on the tank at
        // zoom 17, brings its marker forward with the info window open, redraws the tank table and
        // starts an address lookup. If the tank has no marker yet, which can happen while the
        // marker thread is still running, only the panel change happens.
        drymixProjectAdapter.setOnChildItemClickLitener(new DrymixProjectAdapter.OnChildItemClickLitener() {
            @Override
            public void onChildItemClick(View view, ExpandableGroup group, int childIndex, DrymixPotinfo potinfo) {
                Log.d(TAG, "onChildItemClick: ");
                if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                    // Scrolls to the tile's own row.
                    projectRecyclerView.scrollToPosition(projectRecyclerView.getChildAdapterPosition(view));
                }
                Marker marker = drymixPotinfoIdMarkerMap.get(potinfo.getBusID());
                if (marker == null) {
                    return;
                }
                LatLng latLng = new LatLng(potinfo.getLat(), potinfo.getLng());
                // Positions are stored raw and passed through RedressGps.transform for the camera,
                // while the markers themselves were created from the raw values with setGps(true).
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(RedressGps.transform(latLng), 17));
                marker.setToTop();
                marker.showInfoWindow();
                drymixTableViewAdapter.notifyDataSetChanged();

                geocoderDrymix(potinfo);
            }
        });

        // With four spans, each ordinary tile takes one span, so four tiles share a row.
        projectManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 视图类型 2 占满整行
                if (drymixProjectAdapter.getItemViewType(position) != 2) {
                    return 1;
                } else {
                    return 4;
                }
            }
        });

        GridLayoutManager persentManager = new GridLayoutManager(getActivity(), 4);

        List<DrymixProjectGroup> persentGroupList = new ArrayList<>();
        // The band label joins i*10 and (i+1)*10 after the leading text; for example, band 3 reads
        // 30%-40%. The group id is the band index.
        for (int i = 0; i < 10; i++) {
            persentGroupList.add(new DrymixProjectGroup("余量" + i * 10 + "%-" + (i + 1) * 10 + "%"
                    , persentPotinfoMap.get(i), i));
        }

        drymixPersentAdapter = new DrymixProjectAdapter(persentGroupList);
        persentRecyclerView.setLayoutManager(persentManager);
        persentRecyclerView.setAdapter(drymixPersentAdapter);
        // Follows the same flow as the project tile click, except that the tank table is not
        // redrawn here.
        drymixPersentAdapter.setOnChildItemClickLitener(new DrymixProjectAdapter.OnChildItemClickLitener() {
            @Override
            public void onChildItemClick(View view, ExpandableGroup group, int childIndex, DrymixPotinfo potinfo) {
                Log.d(TAG, "onChildItemClick: ");
                if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                    persentRecyclerView.scrollToPosition(persentRecyclerView.getChildAdapterPosition(view));
                }
                Marker marker = drymixPotinfoIdMarkerMap.get(potinfo.getBusID());
                if (marker == null) {
                    return;
                }
                LatLng latLng = new LatLng(potinfo.getLat(), potinfo.getLng());
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(RedressGps.transform(latLng), 17));
                marker.setToTop();
                marker.showInfoWindow();

                geocoderDrymix(potinfo);
            }
        });

        persentManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (drymixPersentAdapter.getItemViewType(position) != 2) {
                    return 1;
                } else {
                    return 4;
                }
            }
        });

    }

    /**
     * Unlike the tank table, items are set before the listener is attached. The counts are
     * computed once right away, so the vehicle counters are filled before the first timer tick.
     */
    private void initializeTableView(List<BusGpsParent> busGpsParentList) {
        busTableViewModel = new BusTableViewModel();
        busTableViewAdapter = new BusTableViewAdapter(busTableViewModel);
        busTableView.setAdapter(busTableViewAdapter);
        busTableViewAdapter.setAllItems(busTableViewModel.getColumnHeaderList(Constants.busColumnList),
                busTableViewModel.getRowHeaderList(busGpsParentList),
                busTableViewModel.getCellList(busGpsParentList));
        busTableView.setTableViewListener(new ITableViewListener() {
            @Override
            public void onCellClicked(@NonNull RecyclerView.ViewHolder cellView, int column, int row) {
                showBusMarker(row);
            }

            @Override
            public void onCellDoubleClicked(@NonNull RecyclerView.ViewHolder cellView, int column, int row) {
                showBusMarker(row);
            }

            @Override
            public void onCellLongPressed(@NonNull RecyclerView.ViewHolder cellView, int column, int row) {
            }

            @Override
            public void onColumnHeaderClicked(@NonNull RecyclerView.ViewHolder columnHeaderView,
                                              int column) {

            }

            @Override
            public void onColumnHeaderDoubleClicked(@NonNull RecyclerView.ViewHolder columnHeaderView,
                                                    int column) {

            }

            @Override
            public void onColumnHeaderLongPressed(@NonNull RecyclerView.ViewHolder columnHeaderView,
                                                  int column) {

            }

            @Override
            public void onRowHeaderClicked(@NonNull RecyclerView.ViewHolder rowHeaderView, int row) {
                showBusMarker(row);
            }

            @Override
            public void onRowHeaderDoubleClicked(@NonNull RecyclerView.ViewHolder rowHeaderView, int row) {

            }

            @Override
            public void onRowHeaderLongPressed(@NonNull RecyclerView.ViewHolder rowHeaderView, int row) {

            }
        });
        calcBusStateNum();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView keeps its own state and lifecycle, so this callback and the resume and pause
        // callbacks below are each passed straight to it.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is stopped first, then pending messages are dropped, so no queued redraw,
        // reload or count result reaches the views after destruction. The map is then destroyed
        // and the receiver unregistered.
        if (myTimeTask != null) {
            myTimeTask.stop();
            myTimeTask = null;
        }
        myHandler.removeCallbacksAndMessages(null);
        mapView.onDestroy();
        getActivity().unregisterReceiver(drymixPotinfoUpdateReceiver);
    }

    private void initDrawable() {
        // The entry index is the whole fill percent. Indexes 0 to 3 share the first image, and
        // each later image covers two neighbouring indexes (4 and 5, 6 and 7, up to 98 and 99).
        // Index 100 has the last image, giving 101 entries, so any value clamped to 0..100 is in
        // range.
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_2));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_2));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_2));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_2));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_4));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_4));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_6));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_6));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_8));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_8));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_10));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_10));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_12));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_12));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_14));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_14));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_16));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_16));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_18));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_18));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_20));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_20));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_22));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_22));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_24));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_24));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_26));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_26));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_28));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_28));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_30));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_30));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_32));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_32));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_34));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_34));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_36));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_36));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_38));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_38));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_40));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_40));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_42));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_42));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_44));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_44));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_46));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_46));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_48));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_48));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_50));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_50));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_52));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_52));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_54));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_54));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_56));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_56));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_58));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_58));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_60));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_60));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_62));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_62));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_64));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_64));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_66));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_66));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_68));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_68));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_70));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_70));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_72));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_72));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_74));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_74));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_76));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_76));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_78));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_78));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_80));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_80));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_82));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_82));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_84));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_84));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_86));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_86));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_88));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_88));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_90));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_90));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_92));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_92));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_94));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_94));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_96));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_96));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_98));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_98));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_100));

        // Built in the same pattern for offline tanks, also with 101 entries, so one clamped index
        // works in both lists.
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_2));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_2));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_2));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_2));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_4));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_4));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_6));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_6));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_8));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_8));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_10));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_10));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_12));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_12));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_14));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_14));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_16));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_16));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_18));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_18));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_20));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_20));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_22));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_22));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_24));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_24));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_26));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_26));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_28));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_28));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_30));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_30));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_32));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_32));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_34));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_34));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_36));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_36));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_38));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_38));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_40));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_40));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_42));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_42));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_44));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_44));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_46));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_46));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_48));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_48));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_50));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_50));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_52));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_52));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_54));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_54));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_56));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_56));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_58));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_58));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_60));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_60));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_62));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_62));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_64));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_64));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_66));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_66));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_68));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_68));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_70));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_70));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_72));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_72));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_74));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_74));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_76));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_76));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_78));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_78));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_80));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_80));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_82));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_82));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_84));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_84));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_86));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_86));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_88));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_88));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_90));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_90));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_92));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_92));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_94));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_94));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_96));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_96));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_98));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_98));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_offline_100));

    }

    private void initDrymix(List<DrymixPotinfo> drymixPotinfoList) {

        // Clearing removes everything from the map before the new tank markers are placed.
        aMap.clear();

        LatLngBounds.Builder builder = null;

        //设置每个搅拌站的余量百分比并计算地图范围
        for (DrymixPotinfo drymixPotinfo : drymixPotinfoList) {
            // A zero maximum is replaced by 40 to avoid dividing by zero. The fill percent is
            // weight / (maxWeight * 10); for example, weight 2000 with maxWeight 40 gives 2000 /
            // 400 = 5.0.
            double maxWeight = drymixPotinfo.getMaxWeight();
            if (maxWeight == 0) {
                maxWeight = 40;
            }
            // The percent is stored on the tank object itself, so the marker icon, table cells,
            // fill bands and info window all read the same value.
            drymixPotinfo.setPersentWeight(drymixPotinfo.getWeight() / (maxWeight * 10));

            LatLng latLng = new LatLng(drymixPotinfo.getLat(), drymixPotinfo.getLng());
            // Points for which RedressGps.outOfChina returns true still get markers but do not
            // widen the camera bounds. The first included point adds both its converted and its
            // raw position; later points add only the converted one.
            if (!RedressGps.outOfChina(drymixPotinfo.getLat(), drymixPotinfo.getLng())) {
                if (builder == null) {
                    builder = LatLngBounds.builder().include(RedressGps.transform(latLng)).include(latLng);
                } else {
                    builder.include(RedressGps.transform(latLng));
                }
            }
        }

        // Markers are added only from the camera callbacks. An empty list, or one where every
        // point fails the bounds check, therefore adds no markers, and reqTableViewReload is sent
        // here so that the refresh timer still starts, after onMapLoaded has built every table.
        if (builder == null) {
            myHandler.sendEmptyMessage(reqTableViewReload);
        } else {
            // The camera fits the bounds with 50 px padding over 200 ms. Markers are added in both
            // onFinish and onCancel, so an interrupted animation still places them.
            aMap.animateCamera(
                    CameraUpdateFactory.newLatLngBounds(builder.build(), 50),
                    200,
                    new AMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            Log.d(TAG, "aMap.animateCamera.onFinish: ");
                            addDrymixMarker(drymixPotinfoList);
                        }

                        @Override
                        public void onCancel() {
                            Log.d(TAG, "aMap.animateCamera.onCancel: ");
                            addDrymixMarker(drymixPotinfoList);
                        }
                    }
            );
        }
    }

    private void addDrymixMarker(List<DrymixPotinfo> drymixPotinfoList) {
        // Marker views are built and added on a new thread. Each marker carries its DrymixPotinfo
        // as its object, for the info window and click handlers, and is filed under the tank id.
        // If an id repeats, the earlier marker stays on the map but can no longer be reached
        // through the id map.
        new Thread() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                for (DrymixPotinfo drymixPotinfo : drymixPotinfoList) {
                    LatLng latLng = new LatLng(drymixPotinfo.getLat(), drymixPotinfo.getLng());
                    // The marker is anchored at the bottom centre of its view and built with
                    // setGps(true) from the raw position.
                    Marker marker = aMap.addMarker(new MarkerOptions()
                            .anchor(0.5f, 1f)
                            .icon(BitmapDescriptorFactory.fromView(getDrymixMarkerView(drymixPotinfo)))
                            .setInfoWindowOffset(0, 0)
                            .position(latLng)
                            .setGps(true));

                    marker.setObject(drymixPotinfo);
                    drymixPotinfoIdMarkerMap.put(drymixPotinfo.getBusID(), marker);
                }
                Log.d(TAG, "run: " + (System.currentTimeMillis() - time));
                // Sending this only after the loop means the refresh timer starts only once every
                // tank marker has been added.
                myHandler.sendEmptyMessage(reqTableViewReload);
            }
        }.start();
    }

    private View getDrymixMarkerView(DrymixPotinfo drymixPotinfo) {
        // The inflater is created lazily and then reused. This method runs on the marker worker
        // thread, and also on the receiving thread when onDrymixPotinfoUpdate redraws an icon.
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        View view = inflater.inflate(R.layout.mortar_marker_view, null);
        ImageView mortarImg = view.findViewById(R.id.mortarImg);
        TextView carPlateTv = view.findViewById(R.id.carPlateTv);

        carPlateTv.setText(drymixPotinfo.getBusOwnerCode());

        // The cast truncates toward zero, so 57.9 gives index 57 and -0.5 gives 0. The clamp then
        // keeps indexes within 0..100; for example, 130 becomes 100.
        int persentWeight = (int) drymixPotinfo.getPersentWeight();

        if (persentWeight < 0) {
            persentWeight = 0;
        }
        if (persentWeight > 100) {
            persentWeight = 100;
        }
        if (drymixPotinfo.isOnline()) {
            mortarImg.setImageDrawable(mortarDrawables.get(persentWeight));
        } else {
            mortarImg.setImageDrawable(mortarDrawables_offline.get(persentWeight));
        }
        return view;
    }

    @Override
    public void onMapLoaded() {
        Log.d(TAG, "onMapLoaded: ");

        // Appends the checked tanks to drymixPotinfoListShow. That list then feeds the markers,
        // table, counts and grouped views, so all of them share the same objects.
        for (DrymixPotinfo drymixPotinfo : Constants.mortarList) {
            if (drymixPotinfo.isChecked()) {
                drymixPotinfoListShow.add(drymixPotinfo);
            }
        }

        // initDrymix only starts the camera move, and the markers follow later on a thread. The
        // tables below are built synchronously before any tank marker exists.
        initDrymix(drymixPotinfoListShow);

        initDrymixTableView(drymixPotinfoListShow);

        // Counts once right away; every later count comes from the timer.
        calcDrymixStateNum();

        // Groups the same list by project and by fill band for the two tile views.
        initDrymixProject(drymixPotinfoListShow);

        for (BusGpsParent busGpsParent : Constants.busGpsParentList) {
            if (busGpsParent.isChecked()) {
                busGpsParentListShow.add(busGpsParent);
            }
        }

        // With no checked vehicles, the vehicle button and counters are hidden, but the vehicle
        // table is still built from the empty list.
        if (busGpsParentListShow.size() == 0) {
            busListRbtn.setVisibility(View.GONE);
            busStateLayout.setVisibility(View.GONE);
        }

        // Vehicle markers are placed on their own thread and send no reload message, so the timer
        // depends only on the tank markers.
        addBusMarker(busGpsParentListShow);
        initializeTableView(busGpsParentListShow);
    }

    private void addBusMarker(List<BusGpsParent> busGpsParentList) {
        // The offset is computed on the calling thread before the worker starts, and is then used
        // to shift every vehicle's info window.
        final int offset = DisplayUtil.dp2px(getActivity(), 32);
        new Thread() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                for (BusGpsParent busGpsParent : busGpsParentList) {
                    LatLng latLng = new LatLng(busGpsParent.getLat(), busGpsParent.getLng());
                    Marker marker = aMap.addMarker(new MarkerOptions()
                            .anchor(0.5f, 0.32692307f)
                            .icon(BitmapDescriptorFactory.fromView(getBusMarkerView(busGpsParent, false)))
                            .setInfoWindowOffset(0, offset)
                            .position(latLng)
                            .setGps(true));

                    // Attaching the object and filing the marker by id lets clicks, posDataBus and
                    // the address callbacks reach the marker. A repeated id keeps only the last
                    // marker in the map.
                    marker.setObject(busGpsParent);
                    busParentIdMarkerMap.put(busGpsParent.getBusID(), marker);

                }
                Log.d(TAG, "run: " + (System.currentTimeMillis() - time));
            }
        }.start();
    }

    private View getBusMarkerView(BusGpsParent busGpsParent, boolean isAnimation) {
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        View view = inflater.inflate(R.layout.bus_marker_view, null);
        ImageView carImg = view.findViewById(R.id.car_img);

        // An online vehicle at speed 0 shows the stop image, unrotated, unless isAnimation is
        // true. An online vehicle that is moving, or any animation frame, shows the running image
        // rotated by the angle. An offline vehicle shows the offline image rotated. For example,
        // speed 0 during an animation still draws the running image.
        if (busGpsParent.isOnline()) {
            if (busGpsParent.getSpeed() == 0 && !isAnimation) {
                carImg.setImageResource(R.drawable.marker_car_stop);
            } else {
                carImg.setImageResource(R.drawable.marker_car_runing);
                carImg.setRotation(busGpsParent.getAngle());
            }
        } else {
            carImg.setImageResource(R.drawable.marker_car_offline);
            carImg.setRotation(busGpsParent.getAngle());
        }

        TextView licPlate = view.findViewById(R.id.carPlateTv);
        licPlate.setText(busGpsParent.getBusLicPlate());

        // The second setText replaces the first, so the label shows the owner code.
        licPlate.setText(busGpsParent.getBusOwnerCode());

        return view;
    }

    /**
     * Applies one tank update from a broadcast. It recomputes the fill percent, swaps the marker's
     * object and icon, and writes the changed values into the table's cells in place. The cells
     * are not redrawn here; the next timer tick's notifyDataSetChanged shows them.
     */
    public void onDrymixPotinfoUpdate(DrymixPotinfo drymixPotinfo) {

        double maxWeight = drymixPotinfo.getMaxWeight();
        //防止分母为零
        if (maxWeight == 0) {
            maxWeight = 40;
        }
        drymixPotinfo.setPersentWeight(drymixPotinfo.getWeight() / (maxWeight * 10));

        // Swapping the marker's object makes any later info window render this update. An open
        // info window is rebuilt at once, and the address lookup is repeated for the new object.
        Marker marker = drymixPotinfoIdMarkerMap.get(drymixPotinfo.getBusID());
        if (marker != null) {
            marker.setObject(drymixPotinfo);
            marker.setIcon(BitmapDescriptorFactory.fromView(getDrymixMarkerView(drymixPotinfo)));

            if (marker.isInfoWindowShown()) {
                marker.showInfoWindow();
                geocoderDrymix(drymixPotinfo);
            }
        }

        // Cell edits wait until the tank table exists. Cells are found by tank id and matched by
        // column name; unlisted columns are left alone, and a tank without cells is skipped.
        if (drymixTableViewModel != null) {
            List<Cell> cellList = drymixTableViewModel.getBusCellsMap().get(drymixPotinfo.getBusID());
            if (cellList != null) {
                for (Cell cell : cellList) {
                    switch (cell.getColumnName()) {
                        case "lat":
                            cell.setmData(decimalFormat6.format(drymixPotinfo.getLat()));
                            break;
                        case "lng":
                            cell.setmData(decimalFormat6.format(drymixPotinfo.getLng()));
                            break;
                        case "time":
                            cell.setmData(drymixPotinfo.getTime());
                            break;
                        case "weight":
                            cell.setmData(drymixPotinfo.getWeight());
                            break;
                        case "persentWeight":
                            cell.setmData(decimalFormat2.format(drymixPotinfo.getPersentWeight()) + "%");
                            break;
                        case "icon":
                            // The icon cell stores the clamped percent, plus 200 when the tank is
                            // offline: 45% stores 45 online and 245 offline.
                            int persentWeight = (int) drymixPotinfo.getPersentWeight();

                            if (persentWeight < 0) {
                                persentWeight = 0;
                            }
                            if (persentWeight > 100) {
                                persentWeight = 100;
                            }
                            if (drymixPotinfo.isOnline()) {
                                cell.setmData(persentWeight);
                            } else {
                                cell.setmData(persentWeight + 200);
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Applies one vehicle update: table cells first, then the marker. The marker is moved with a
     * short animation when the jump is small, and placed directly otherwise.
     */
    public void posDataBus(BusGpsParent busGpsParent) {
        if (busTableViewModel != null) {
            List<Cell> cellList = busTableViewModel.getBusCellsMap().get(busGpsParent.getBusID());
            if (cellList != null) {
                for (Cell cell : cellList) {
                    switch (cell.getColumnName()) {
                        case "time":
                            cell.setmData(busGpsParent.getTime());
                            break;
                        case "speed":
                            cell.setmData(busGpsParent.getSpeed());
                            break;
                        case "lat":
                            cell.setmData(decimalFormat6.format(busGpsParent.getLat()));
                            break;
                        case "lng":
                            cell.setmData(decimalFormat6.format(busGpsParent.getLng()));
                            break;
                        case "acc":
                            cell.setmData(busGpsParent.isAcc() ? "开" : "关");
                            break;
                        case "stopTime":
                            cell.setmData(busGpsParent.getFormatStopTime());
                            break;
                        case "mileage":
                            cell.setmData(busGpsParent.getMileage());
                            break;
                        // Icon codes are 1 for offline, 2 for online above speed 1, and 3 for
                        // online at speed 0 or 1. calcBusStateNum splits at speed 0 instead, so a
                        // vehicle at speed 1 counts as running there but gets code 3 here.
                        case "icon":
                            if (busGpsParent.isOnline()) {
                                if (busGpsParent.getSpeed() > 1) {
                                    cell.setmData(2);
                                } else {
                                    cell.setmData(3);
                                }
                            } else {
                                cell.setmData(1);
                            }
                            break;
                    }
                }
            }
        }

        Marker marker = busParentIdMarkerMap.get(busGpsParent.getBusID());
        if (marker != null) {
            LatLng latLng = new LatLng(busGpsParent.getLat(), busGpsParent.getLng());

            // Only a visible marker is animated. A hidden one is moved straight to the new
            // position, and the camera follows if its info window is open.
            if (marker.isVisible()) {
                if (marker.isInfoWindowShown()) {
                    marker.showInfoWindow();
                    busGeocoder(busGpsParent);
                }
                // The animation starts from the previous fix held in latLast and lngLast. For
                // example, a 1.5 m move animates without changing the icon, a 120 m move animates
                // and turns the icon to the computed heading, and an 800 m move skips the
                // animation and jumps.
                LatLng startLatlng = new LatLng(busGpsParent.getLatLast(), busGpsParent.getLngLast());

                float distance = AMapUtils.calculateLineDistance(startLatlng, latLng);
                if (distance < 500) {
                    final int animationTime = 600;
                    // The incoming angle is saved so that onAnimationEnd can restore it after the
                    // icon was turned to the direction of travel.
                    final float lastAngle = busGpsParent.getAngle();
                    TranslateAnimation translateAnimation = new TranslateAnimation(RedressGps.transform(latLng));
                    translateAnimation.setInterpolator(new DecelerateInterpolator());
                    translateAnimation.setDuration(animationTime);
                    if (distance > 2) {
                        // The double bearing is converted to float through its string form.
                        busGpsParent.setAngle(Float.parseFloat(String
                                .valueOf(AngleComputeUtil.computeAzimuth(startLatlng, latLng))));
                        marker.setIcon(BitmapDescriptorFactory
                                .fromView(getBusMarkerView(busGpsParent, true)));
                    }
                    marker.setAnimation(translateAnimation);
                    marker.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart() {
                            // The camera follows over the same 600 ms, but only when this marker's
                            // info window is open.
                            if (marker.isInfoWindowShown()) {
                                aMap.animateCamera(
                                        CameraUpdateFactory.changeLatLng(RedressGps.transform(latLng)),
                                        animationTime,
                                        null);
                            }
                        }

                        @Override
                        public void onAnimationEnd() {
                            // At the end, the saved angle and the non-animated icon are restored,
                            // and the raw position is set so the marker's stored position matches
                            // the final fix.
                            busGpsParent.setAngle(lastAngle);
                            marker.setIcon(BitmapDescriptorFactory
                                    .fromView(getBusMarkerView(busGpsParent, false)));
                            marker.setPosition(latLng);
                        }
                    });

                    marker.startAnimation();
                } else {
                    marker.setPosition(latLng);
                    marker.setIcon(BitmapDescriptorFactory
                            .fromView(getBusMarkerView(busGpsParent, false)));
                    if (marker.isInfoWindowShown()) {
                        aMap.animateCamera(CameraUpdateFactory.changeLatLng(RedressGps.transform
                                (latLng)), 250, null);
                    }
                }
            } else {
                marker.setPosition(latLng);
                marker.setIcon(BitmapDescriptorFactory
                        .fromView(getBusMarkerView(busGpsParent, false)));
                if (marker.isInfoWindowShown()) {
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(RedressGps.transform
                            (latLng)), 250, null);
                }
            }
        }
    }

    private void busGeocoder(BusGpsParent busGpsParent) {
        // Sends the converted coordinates as strings. When the body has code 200, the address is
        // stored on the object passed in, and an open info window for that id is rebuilt so the
        // address replaces the placeholder. A failed call or any other code leaves the address as
        // it was.
        final LatLng gcjLatlng = RedressGps.transform(new LatLng(busGpsParent.getLat(),
                busGpsParent.getLng()));
        gpsService.geocoder(gcjLatlng.latitude + "",
                gcjLatlng.longitude + "")
                .enqueue(new Callback<RestResult<WzGeocoder>>() {
                    @Override
                    public void onResponse(Call<RestResult<WzGeocoder>> call,
                                           Response<RestResult<WzGeocoder>> response) {
                        if (null != response.body()
                                && response.body().getCode() == 200) {
                            WzGeocoder wzGeocoder = response.body().getData();
                            busGpsParent.setAddress(wzGeocoder.getAddress());
                            Marker marker = busParentIdMarkerMap.get(busGpsParent.getBusID());
                            if (marker == null) {
                                return;
                            }
                            if (marker.isInfoWindowShown()) {
                                marker.showInfoWindow();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<RestResult<WzGeocoder>> call, Throwable t) {

                    }
                });
    }

    /**
     * The marker's object decides the layout: a BusGpsParent gets the vehicle layout, and anything
     * else, including null, gets the tank layout. getInfoContents builds the same view, so both
     * callbacks give the same window.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View view;
        if (marker.getObject() instanceof BusGpsParent) {
            view = getLayoutInflater().inflate(R.layout.custom_info_window_bus, null);
            busRender(marker, view);
        } else {
            view = getLayoutInflater().inflate(R.layout.custom_info_window_mortar, null);
            drymixRender(marker, view);
        }
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View view;
        if (marker.getObject() instanceof BusGpsParent) {
            view = getLayoutInflater().inflate(R.layout.custom_info_window_bus, null);
            busRender(marker, view);
        } else {
            view = getLayoutInflater().inflate(R.layout.custom_info_window_mortar, null);
            drymixRender(marker, view);
        }
        return view;
    }

    public void busRender(Marker marker, View view) {
        final BusGpsParent busGpsParent = (BusGpsParent) marker.getObject();
        RelativeLayout plateLayout = view.findViewById(R.id.plateLayout);
        RelativeLayout clusterLayout = view.findViewById(R.id.clusterLayout);
        TextView title = view.findViewById(R.id.title);
        TextView snippetTv = view.findViewById(R.id.snippet);
        TextView busLicPlate = view.findViewById(R.id.buslicplate);
        TextView companyName = view.findViewById(R.id.companyname);
        TextView time = view.findViewById(R.id.time);
        TextView stopTimeTv = view.findViewById(R.id.stopTime);

        TextView speedTv = view.findViewById(R.id.speed);
        TextView mileageTv = view.findViewById(R.id.mileage);
        TextView addressTv = view.findViewById(R.id.address);
        Button trackBtn = view.findViewById(R.id.busTrackBtn);
        Button navMapBtn = view.findViewById(R.id.navMapBtn);
        Button mileageBtn = view.findViewById(R.id.busMileageBtn);
        LinearLayout actionBtnLayout = view.findViewById(R.id.actionBtnLayout);

        // A marker without a vehicle object is shown in the cluster layout, with only a title and
        // the marker's snippet; every vehicle field and button is hidden.
        if (busGpsParent == null) {
            actionBtnLayout.setVisibility(View.GONE);
            plateLayout.setVisibility(View.GONE);
            companyName.setVisibility(View.GONE);
            time.setVisibility(View.GONE);
            speedTv.setVisibility(View.GONE);
            stopTimeTv.setVisibility(View.GONE);
            addressTv.setVisibility(View.GONE);
            clusterLayout.setVisibility(View.VISIBLE);
            snippetTv.setVisibility(View.VISIBLE);
            title.setText("车辆聚合点");
            snippetTv.setText("" + marker.getSnippet());
        } else {
            actionBtnLayout.setVisibility(View.VISIBLE);
            plateLayout.setVisibility(View.VISIBLE);
            companyName.setVisibility(View.VISIBLE);
            time.setVisibility(View.VISIBLE);
            speedTv.setVisibility(View.VISIBLE);
            mileageTv.setVisibility(View.VISIBLE);
            addressTv.setVisibility(View.VISIBLE);

            // Stop time and mileage are each hidden when their value is null, and shown with their
            // text otherwise.
            if (busGpsParent.getFormatStopTime() != null) {
                stopTimeTv.setVisibility(View.VISIBLE);
                stopTimeTv.setText(busGpsParent.getFormatStopTime());
            } else {
                stopTimeTv.setVisibility(View.GONE);
            }

            clusterLayout.setVisibility(View.GONE);
            snippetTv.setVisibility(View.GONE);

            // Shows a placeholder until busGeocoder stores an address on this object.
            addressTv.setText(busGpsParent.getAddress() == null ? "解析中..." : busGpsParent.getAddress());
            busLicPlate.setText("" + busGpsParent.getMarkerTitle());
            companyName.setText("" + busGpsParent.getCompanyName());
            time.setText("" + busGpsParent.getTime());
            speedTv.setText(busGpsParent.getSpeed() + "km/h");
            if (busGpsParent.getMileage() == null) {
                mileageTv.setVisibility(View.GONE);
            } else {
                mileageTv.setText(busGpsParent.getMileage() + "km");
            }

            // The track and mileage buttons pass the whole vehicle as JSON under
            // Constants.busGpsParentJson. The navigation button opens the bottom dialog with the
            // raw coordinates and the marker title.
            trackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BusTrackActivity.class);
                    intent.putExtra(Constants.busGpsParentJson, new Gson().toJson(busGpsParent));
                    startActivity(intent);
                }
            });

            navMapBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNavMapDialog(busGpsParent.getLat(), busGpsParent.getLng(), busGpsParent.getMarkerTitle());
                }
            });

            mileageBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BusMileageActivity.class);
                    intent.putExtra(Constants.busGpsParentJson, new Gson().toJson(busGpsParent));
                    startActivity(intent);
                }
            });

        }
    }

    public void drymixRender(Marker marker, View view) {
        final DrymixPotinfo drymixPotinfo = (DrymixPotinfo) marker.getObject();
        TextView busLicPlate = view.findViewById(R.id.buslicplate);
        TextView companyName = view.findViewById(R.id.companyname);
        TextView time = view.findViewById(R.id.time);
        TextView weightTv = view.findViewById(R.id.weight);
        TextView projectName = view.findViewById(R.id.projectname);
        TextView address = view.findViewById(R.id.address);
        ImageView mortarImg = view.findViewById(R.id.mortarImg);
        Button mortarWeightBtn = view.findViewById(R.id.mortarWeightBtn);
        Button navMapBtn = view.findViewById(R.id.navMapBtn);
        Button addUseWeightBtn = view.findViewById(R.id.addUseWeithtBtn);
        Button weightCorrectBtn = view.findViewById(R.id.weightCorrectBtn);

        // With no tank object, no field is filled and no button gets a listener.
        if (drymixPotinfo != null) {
            busLicPlate.setText(drymixPotinfo.getBusOwnerCode());
            companyName.setText(drymixPotinfo.getCompanyName());
            time.setText(drymixPotinfo.getTime());
            // The text joins the raw weight, kg and the two-decimal percent, e.g. 2000kg(5.00%).
            weightTv.setText(drymixPotinfo.getWeight() + "kg" + "(" + decimalFormat2.format
                    (drymixPotinfo.getPersentWeight()) + "%)");
            projectName.setText("" + drymixPotinfo.getProjectName());
            address.setText(drymixPotinfo.getAddress() == null ? "解析中..." : drymixPotinfo.getAddress());

            // Uses the same truncate-and-clamp rule as getDrymixMarkerView, so the info window
            // icon matches the marker icon.
            int persentWeight = (int) drymixPotinfo.getPersentWeight();

            if (persentWeight < 0) {
                persentWeight = 0;
            }
            if (persentWeight > 100) {
                persentWeight = 100;
            }

            if (drymixPotinfo.isOnline()) {
                mortarImg.setImageDrawable(mortarDrawables.get(persentWeight));
            } else {
                mortarImg.setImageDrawable(mortarDrawables_offline.get(persentWeight));
            }

            navMapBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNavMapDialog(drymixPotinfo.getLat(), drymixPotinfo.getLng(), drymixPotinfo.getBusLicPlate());
                }
            });

            // The correction screen gets the owner code, id, weight and maximum weight as separate
            // extras. The weight-line and operation screens get the whole tank as JSON.
            weightCorrectBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), RemoteSetActivity.class);
                    intent.putExtra("owncode",drymixPotinfo.getBusOwnerCode());
                    intent.putExtra("busid",drymixPotinfo.getBusID());
                    intent.putExtra("weight",drymixPotinfo.getWeight());
                    intent.putExtra("mweight",drymixPotinfo.getMaxWeight());
                    startActivity(intent);
                }
            });

            mortarWeightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), DrymixWeightLineActivity.class);
                    intent.putExtra(Constants.drymixPotinfoJson, new Gson().toJson(drymixPotinfo));
                    startActivity(intent);
                }
            });

            addUseWeightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), DrymixPotOprationActivity.class);
                    intent.putExtra(Constants.drymixPotinfoJson, new Gson().toJson(drymixPotinfo));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Tapping an open info window closes it.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        marker.hideInfoWindow();
    }

    /**
     * Opens the info window, selects the matching table row and starts an address lookup, for
     * tanks and vehicles alike. Returning true reports the click as handled, so the map's default
     * marker-click handling does not run.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        Object object = marker.getObject();
        if (object instanceof DrymixPotinfo) {
            DrymixPotinfo drymixPotinfo = (DrymixPotinfo) marker.getObject();
            if (drymixPotinfo != null) {
                selectDrymixTableViewRow(drymixPotinfo);
                geocoderDrymix(drymixPotinfo);
            }
        }
        if (object instanceof BusGpsParent) {
            BusGpsParent busGpsParent = (BusGpsParent) marker.getObject();
            if (busGpsParent != null) {
                selectBusTableViewRow(busGpsParent);
                busGeocoder(busGpsParent);
            }
        }
        return true;
    }

    private void geocoderDrymix(final DrymixPotinfo drymixPotinfo) {
        // Sends the same request as busGeocoder, but stores the address on the tank object and
        // refreshes the marker found by tank id. A missing marker or a failed call leaves the
        // window unchanged.
        final LatLng gcjLatlng = RedressGps.transform(new LatLng(drymixPotinfo.getLat(),
                drymixPotinfo.getLng()));
        gpsService.geocoder(gcjLatlng.latitude + "",
                gcjLatlng.longitude + "")
                .enqueue(new Callback<RestResult<WzGeocoder>>() {
                    @Override
                    public void onResponse(Call<RestResult<WzGeocoder>> call,
                                           Response<RestResult<WzGeocoder>> response) {
                        if (null != response.body()
                                // 响应数据不能有空
                                && response.body().getCode() == 200
                        ) {
                            WzGeocoder wzGeocoder = response.body().getData();
                            drymixPotinfo.setAddress(wzGeocoder.getAddress());
                            Marker marker = drymixPotinfoIdMarkerMap.get(drymixPotinfo.getBusID());
                            if (marker == null) {
                                return;
                            }
                            if (marker.isInfoWindowShown()) {
                                marker.showInfoWindow();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<RestResult<WzGeocoder>> call, Throwable t) {

                    }
                });
    }

    private void showDrymixMarker(int row) {
        // An expanded panel is dropped to anchored so that the map becomes visible again.
        if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        }
        // The row index is used directly on drymixPotinfoListShow, the list the table rows were
        // built from.
        DrymixPotinfo drymixPotinfo = drymixPotinfoListShow.get(row);
        if (drymixPotinfo == null) {
            return;
        }
        Marker marker = drymixPotinfoIdMarkerMap.get(drymixPotinfo.getBusID());
        if (marker == null) {
            return;
        }
        LatLng latLng = new LatLng(drymixPotinfo.getLat(), drymixPotinfo.getLng());
        // Tanks are shown at zoom 17; vehicles use 16 in showBusMarker.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(RedressGps.transform(latLng), 17));
        marker.showInfoWindow();
        marker.setToTop();
        drymixTableView.setSelectedRow(row);
        drymixTableViewAdapter.notifyDataSetChanged();
        geocoderDrymix(drymixPotinfo);
    }

    private void showBusMarker(int row) {
        if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        }
        // Follows the same flow as showDrymixMarker, indexing busGpsParentListShow by row. Unlike
        // the tank version, the marker is not brought to the top.
        BusGpsParent busGpsParent = busGpsParentListShow.get(row);
        if (busGpsParent == null) {
            return;
        }
        Marker marker = busParentIdMarkerMap.get(busGpsParent.getBusID());
        if (marker == null) {
            return;
        }
        LatLng latLng = new LatLng(busGpsParent.getLat(), busGpsParent.getLng());
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                RedressGps.transform(latLng), 16));
        marker.showInfoWindow();
        busTableView.setSelectedRow(row);
        busTableViewAdapter.notifyDataSetChanged();
        busGeocoder(busGpsParent);
    }

    /**
     * Runs in the reverse direction of showDrymixMarker: it finds the row through the model's
     * id-to-row map, selects it, scrolls it into view and redraws. The looked-up Integer is
     * unboxed, so the id must have a row in the model.
     */
    private void selectDrymixTableViewRow(DrymixPotinfo drymixPotinfo) {
        int row = drymixTableViewModel.getBusRowMap().get(drymixPotinfo.getBusID());
        drymixTableView.getSelectionHandler().setSelectedRowPosition(row);
        drymixTableView.scrollToRowPosition(row, 1);
        drymixTableViewAdapter.notifyDataSetChanged();
    }

    private void selectBusTableViewRow(BusGpsParent busGpsParent) {
        // The same id-to-row lookup as the tank version, with the same need for the id to have a
        // row.
        int row = busTableViewModel.getBusRowMap().get(busGpsParent.getBusID());
        busTableView.getSelectionHandler().setSelectedRowPosition(row);
        busTableView.scrollToRowPosition(row, 1);
        busTableViewAdapter.notifyDataSetChanged();
    }

    /**
     * Counts on a new thread and posts the result as msgDrymixStateNum, so the labels are written
     * on the handler's thread. Every tank is either online or offline, so total equals online plus
     * offline, and an empty list gives three zeros.
     */
    private void calcDrymixStateNum() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int totalNum = 0, onlineNum = 0, offlineNum = 0;
                for (DrymixPotinfo drymixPotinfo : drymixPotinfoListShow) {
                    totalNum++;
                    if (drymixPotinfo.isOnline()) {
                        onlineNum++;
                    } else {
                        offlineNum++;
                    }
                }
                Message message = new Message();
                DrymixStateNum drymixStateNum = new DrymixStateNum();
                drymixStateNum.setOfflineNum(offlineNum);
                drymixStateNum.setTotalNum(totalNum);
                drymixStateNum.setOnlineNum(onlineNum);

                message.obj = drymixStateNum;
                message.what = msgDrymixStateNum;
                myHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Counts only vehicles that are still checked. An online vehicle at speed 0 is stopped and at
     * any other speed is running, so running + stopped + offline = total. For example, speeds 0
     * and 35 plus one offline vehicle give 1, 1 and 1 with a total of 3.
     */
    private void calcBusStateNum() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int runNum = 0, stopNum = 0, totalNum = 0, offlineNum = 0;
                for (BusGpsParent busGpsParent : busGpsParentListShow) {
                    if (busGpsParent.isChecked()) {
                        totalNum++;
                        if (busGpsParent.isOnline()) {
                            if (busGpsParent.getSpeed() == 0) {
                                stopNum++;
                            } else {
                                runNum++;
                            }
                        } else {
                            offlineNum++;
                        }
                    }
                }
                Message message = new Message();
                BusStateNum busStateNum = new BusStateNum();
                busStateNum.setOfflineNum(offlineNum);
                busStateNum.setRunNum(runNum);
                busStateNum.setStopNum(stopNum);
                busStateNum.setTotalNum(totalNum);

                message.obj = busStateNum;
                message.what = msgBusStateNum;
                myHandler.sendMessage(message);
            }
        }).start();
    }

    private void showDrymixStateNum(DrymixStateNum drymixStateNum) {
        drymixTotalNumTv.setText("总数:(" + drymixStateNum.getTotalNum() + ")");
        drymixOnlineNumTv.setText("在线:(" + drymixStateNum.getOnlineNum() + ")");
        drymixOfflineNumTv.setText("离线:(" + drymixStateNum.getOfflineNum() + ")");
    }

    private void showBusStateNum(BusStateNum busStateNum) {
        busRunNumTv.setText("行驶:(" + busStateNum.getRunNum() + ")");
        busStopNumTv.setText("停车:(" + busStateNum.getStopNum() + ")");
        busOfflineNumTv.setText("离线:(" + busStateNum.getOfflineNum() + ")");
    }

    /**
     * Dispatches by action. Tank and vehicle updates go to onDrymixPotinfoUpdate and posDataBus,
     * and search results centre the map at zoom 16 and select the table row. Each payload is JSON
     * parsed into a new object, so the markers are always looked up by id, never by object
     * identity.
     */
    class DrymixPotinfoUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constants.DRYMIX_GPS_OFFLINE)) {
                String drymixPotinfoJson = intent.getStringExtra(Constants.drymixPotinfoJson);
                DrymixPotinfo drymixPotinfo = new Gson().fromJson(drymixPotinfoJson,DrymixPotinfo.class);
                onDrymixPotinfoUpdate(drymixPotinfo);
            }
            if (intent.getAction().equals(Constants.DRYMIX_SEARCH_BROAD)) {
                String drymixPotinfoJson = intent.getStringExtra(Constants.drymixPotinfoJson);
                DrymixPotinfo drymixPotinfo = new Gson().fromJson(drymixPotinfoJson,DrymixPotinfo.class);
                // A tank without a marker ends the handling, without moving the map or selecting a
                // row.
                Marker marker = drymixPotinfoIdMarkerMap.get(drymixPotinfo.getBusID());
                if (marker == null) {
                    return;
                }
                LatLng latLng = new LatLng(drymixPotinfo.getLat(), drymixPotinfo.getLng());
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(RedressGps.transform(latLng), 16));
                marker.setToTop();
                marker.showInfoWindow();
                selectDrymixTableViewRow(drymixPotinfo);
            }
            // A bus search result likewise centers the map on the bus and selects its row.
            if (intent.getAction().equals(Constants.BUS_SEARCH_BROAD)) {
                BusGpsParent busGpsParent = new Gson().fromJson(intent.getStringExtra(Constants.busGpsParentJson), BusGpsParent.class);
                Marker marker = busParentIdMarkerMap.get(busGpsParent.getBusID());
                if (marker == null) {
                    return;
                }
                LatLng latLng = new LatLng(busGpsParent.getLat(), busGpsParent.getLng());
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(RedressGps.transform(latLng), 16));
                marker.showInfoWindow();
                selectBusTableViewRow(busGpsParent);
            }
            if (intent.getAction().equals(Constants.BUS_GPS_OFFLINE)) {
                Log.d(TAG, "onReceive: BUS_GPS_OFFLINE");
                String busGpsParentJson = intent.getStringExtra(Constants.busGpsParentJson);
                BusGpsParent busGpsParent = new Gson().fromJson(busGpsParentJson,BusGpsParent.class);
                posDataBus(busGpsParent);
            }
        }
    }

    /**
     * States 0, 1 and 2 set connecting, connected and disconnected text; any other value leaves
     * the label unchanged.
     */
    public void channelConnectChange(int state) {
        if (state == 0) {
            connectStateTv.setText("连接中...");
        }
        if (state == 1) {
            connectStateTv.setText("已连接");
        }
        if (state == 2) {
            connectStateTv.setText("连接断开");
        }
    }

    private void showNavMapDialog(final double lat, final double lng, final String title) {
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        LinearLayout navMapLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.nav_map_select, null);
        // Each option builds a view intent for an external map app. If no app can handle it,
        // startActivity throws, and the catch turns that into a short toast.
        navMapLayout.findViewById(R.id.btn_open_amap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setPackage("com.autonavi.minimap");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("androidamap://viewMap?" + "sourceApplication=fleetapp" +
                            "&poiname=" + title +
                            "&lat=" + lat +
                            "&lon=" + lng +
                            "&dev=1&style=2"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(),
                            "未安装高德地图", Toast.LENGTH_SHORT).show();
                }
            }
        });
        navMapLayout.findViewById(R.id.btn_open_bdmap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    // This URI declares its coordinates as wgs84, so the raw values are passed
                    // without conversion.
                    intent.setData(Uri.parse("baidumap://map/marker?location=" + lat
                            + "," + lng + "&title=" + title +
                            "&coord_type=wgs84&traffic=on&src=fleetapp"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(),
                            "未安装百度地图", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.setContentView(navMapLayout);
        // The window is pinned to the bottom and given the full screen width. measure(0, 0)
        // measures with no limits, so the height is the layout's natural height.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        navMapLayout.measure(0, 0);
        layoutParams.height = navMapLayout.getMeasuredHeight();
        layoutParams.alpha = 9f;
        window.setAttributes(layoutParams);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The matching table is rebuilt so new column settings take effect; rebuilding the drymix
        // table also re-anchors the panel.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == reqBusColumnSet) {
                initializeTableView(busGpsParentListShow);
            }
            if (requestCode == reqDrymixColumnSet) {
                initDrymixTableView(drymixPotinfoListShow);
            }

        }
    }

}

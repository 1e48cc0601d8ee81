/*
 * Runs the main tracking screen: three fragment pages under a bottom navigation bar, table column
 * settings restored at startup, and live position packets from a bound NettyService. Each packet
 * updates the shared vehicle and mortar-tank entries in Constants, which are then passed to
 * HomeFragment. A 5 s timer advances an estimated server clock, marks entries offline when their
 * last report is too old, broadcasts each change, and re-syncs the clock every tenth tick. After
 * the Netty login, a Retrofit request fills in the latest vehicle positions. Channel-state
 * callbacks and delayed tasks go through a weak-reference Handler, and a version check offers app
 * updates.
 */
package com.velmevex.tankgps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.allenliu.versionchecklib.core.http.HttpParams;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmevex.tankgps.api.VelmevexGpsService;
import com.velmevex.tankgps.fragment.HomeFragment;
import com.velmevex.tankgps.fragment.MenuFragment;
import com.velmevex.tankgps.fragment.MineFragment;
import com.velmevex.tankgps.intf.ChannelConnectListener;
import com.velmevex.tankgps.model.AppVersion;
import com.velmevex.tankgps.model.BusGpsParent;
import com.velmevex.tankgps.model.DrymixPotinfo;
import com.velmevex.tankgps.model.RestResult;
import com.velmevex.tankgps.model.ServerTime;
import com.velmevex.tankgps.model.TableViewColumn;
import com.velmevex.tankgps.model.TrackGps;
import com.velmevex.tankgps.model.UserDetail;
import com.velmevex.tankgps.netty.LoginReturnMsg;
import com.velmevex.tankgps.netty.PosDataMsg;
import com.velmevex.tankgps.protobuf.DuSyData;
import com.velmevex.tankgps.service.NettyService;
import com.velmevex.tankgps.tableview.BusTableViewModel;
import com.velmevex.tankgps.tableview.DrymixTableViewModel;
import com.velmevex.tankgps.utils.MyTimeTask;
import com.velmevex.tankgps.utils.SpUtils;
import com.velmevex.tankgps.view.NoScrollViewPager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import okhttp3.OkHttpClient;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Listens to its own pager for page changes and is registered with NettyService for login replies,
 * position packets and channel state. All three callback roles are attached in the service
 * connection and detached in onDestroy.
 */
public class MainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener,
        LoginReturnMsg, PosDataMsg, ChannelConnectListener {
    private static final String TAG = "MainActivity";
    /**
     * Time of the last Back press that showed the exit toast. Zero means the first press always
     * shows the toast.
     */
    private long mExitTime = 0;
    public BottomNavigationView navView;
    private NoScrollViewPager mainViewPage;
    /**
     * Holds the three page fragments in pager order: home, menu, mine. The pager and the bottom
     * navigation indexes depend on this order.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private HomeFragment homeFragment;
    public VelmevexGpsService gpsService;
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * Created during field initialisation on the thread that builds the activity. Messages sent
     * from service callbacks therefore run on that thread's looper.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Message codes for channel state. The handler maps them to 0, 1 and 2 for
     * HomeFragment.channelConnectChange.
     */
    public static final int channelConnecting = 2000;
    public static final int channelConnectSuccess = 2001;
    public static final int channelConnectFailed = 2002;

    private NettyService nettyService;

    //检测长时间无信号的搅拌车和车辆
    private int intervalTime = 5000;//进行状态检测的时间间隔 5000ms

    /**
     * Mortar tanks are judged offline after 300000 ms without a report, whatever their ACC state.
     */
    private int mortarOffLineTime = 5*60*1000;// 砂浆车离线判断时间
    /**
     * Vehicles with ACC on are judged offline after 125000 ms, which is two minutes plus a 5 s
     * margin of one timer tick.
     */
    private int gpsOffLineTime = 2*60*1000 + 5*1000;// GPS ACC on 车辆离线判断时间
    private int videoOffLineTime = 12*5*1000;
    /**
     * Vehicles with ACC off get the longer 300000 ms window before being judged offline.
     */
    private int accOffLineTime = 5*60*1000;// GPS ACC off 车辆离线判断时间

    //服务器时间检测
    private long serverTimeMillis = System.currentTimeMillis();
    /**
     * Counts timer ticks so the server-time request runs only on every tenth tick. At 5000 ms per
     * tick that is every 50 s.
     */
    private long timeCount = 0L;

    /// 定时器
    private MyTimeTask myTimeTask;

    /**
     * Used only on the main thread, by the Retrofit position callback. The timer thread builds its
     * own parser.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Records whether bindService succeeded, so onDestroy can release a binding even when
     * onServiceConnected never ran.
     */
    private boolean nettyBound;

    /**
     * Progress dialog shown only for a version check started by the user. Both result callbacks
     * dismiss it.
     */
    private ProgressDialog dialog = null;


    /**
     * Restores the column layouts and builds the pages and navigation. It then either sends the
     * user to login or starts the timer, the delayed version check and the Netty binding.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        dialog = new ProgressDialog(this);

        navView = findViewById(R.id.nav_view);
        mainViewPage = findViewById(R.id.mainViewPage);

        // A saved JSON list of columns replaces the defaults. Only when nothing is stored does the
        // table model fill in its default columns.
        String drymixColumnJson = SpUtils.getInstance(this).getString(Constants.drymixColumnListJson,null);

        if(drymixColumnJson != null){
            Gson gson = new Gson();

            // The TypeToken keeps the generic List<TableViewColumn> type, so Gson builds
            // TableViewColumn items rather than maps.
            Constants.drymixColumnList = gson.fromJson(drymixColumnJson, new TypeToken<List<TableViewColumn>>() {}.getType());
        }else{
            Constants.drymixColumnList = new ArrayList<>();
            DrymixTableViewModel drymixTable = new DrymixTableViewModel();
            drymixTable.initDefaultColumn(Constants.drymixColumnList);
        }

        String busColumnJson = SpUtils.getInstance(this).getString(Constants.busColumnListJson,null);
        if(busColumnJson != null){
            Gson gson = new Gson();

            Constants.busColumnList = gson.fromJson(busColumnJson, new TypeToken<List<TableViewColumn>>() {}.getType());
        }else{
            Constants.busColumnList = new ArrayList<>();
            BusTableViewModel busTableViewModel = new BusTableViewModel();
            busTableViewModel.initDefaultColumn(Constants.busColumnList);
        }

        homeFragment = HomeFragment.newInstance();
        mFragments.add(homeFragment);
        mFragments.add(new MenuFragment());
        mFragments.add(new MineFragment());

        // 初始化ViewPager适配器
        mainViewPage.setAdapter(new MyFragmentPageAdapter(getSupportFragmentManager(),mFragments));
        // 设置页面切换监听
        mainViewPage.addOnPageChangeListener(this);
        // 设置满页数
        mainViewPage.setOffscreenPageLimit(3);

        // With saving disabled, the pager keeps no state of its own across recreation. The
        // fragments are always the fresh instances created just below.
        mainViewPage.setSaveEnabled(false);

        //BottomNavigationView 设置监听
        navView.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    mainViewPage.setCurrentItem(0,true);
                    break;
                case R.id.navigation_menu:
                    mainViewPage.setCurrentItem(1,true);
                    break;
                case R.id.navigation_mine:
                    mainViewPage.setCurrentItem(2,true);
                    break;
            }
            // Returning false leaves the tapped item unchecked here. The checked item is set in
            // onPrepareOptionsMenu once onPageSelected invalidates the menu, so taps and swipes
            // share one path.
            return false;
        });

        // The Retrofit service is built before either branch, so gpsService exists before the
        // timer or a login reply can use it.
        initGpsService();

        //跳转到登录界面
        if(Constants.userDetail == null) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            Toast.makeText(this, "请重新登录!", Toast.LENGTH_SHORT).show();
            // Message 101 finishes this activity 3 s after LoginActivity is started, so the screen
            // does not stay behind the login screen.
            handler.sendEmptyMessageDelayed(101,3000);
        }else {
            // Starts the timer only for a logged-in user. The offline checks read Constants lists
            // that belong to that user.
            setTimer();

            // Message 100 runs getAppVersion(false) after 5 s. This is a silent check that shows a
            // dialog only when a newer version exists.
            handler.sendEmptyMessageDelayed(100,5000);

            //绑定提供 SDK功能的 nettyService
            Intent intent = new Intent(this, NettyService.class);
            // BIND_AUTO_CREATE creates the service if needed. The listeners and the connect thread
            // are set up later, in onServiceConnected.
            nettyBound = bindService(intent, nettyconnection, Context.BIND_AUTO_CREATE);
        }

    }


    /**
     * Serves the fragment instances held in mFragments instead of creating new ones. The pager
     * always shows the same HomeFragment that this activity calls directly.
     */
    class MyFragmentPageAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> mFragments;

        public MyFragmentPageAdapter(@NonNull FragmentManager fm, ArrayList<Fragment> mFragments) {
            super(fm);
            this.mFragments = mFragments;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

    }

    /**
     * The base URL comes from the "tankgps.server" system property, or from the built-in default
     * when the property is unset. A trailing slash is appended because Retrofit requires the base
     * URL to end with one.
     */
    private void initGpsService() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("tankgps.server", "https://iot.vendor.example") + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        gpsService =  retrofit.create(VelmevexGpsService.class);
    }


    /**
     * Every 5000 ms the task adds one interval to serverTimeMillis and runs the offline check.
     * Between server replies the clock is therefore an estimate that moves with the timer.
     */
    private void setTimer() {
        myTimeTask = new MyTimeTask(intervalTime, new TimerTask(){
            public void run() {

                timeCount++;
                serverTimeMillis += intervalTime;

                calcDrymixAndBusOnline();

                // Tick counts 10, 20, 30 and so on request the real server time. The reply
                // overwrites the estimate, correcting any drift built up over the previous ten
                // ticks.
                if(timeCount % 10 == 0) getServerTime();
            }
        });
        myTimeTask.start();
    }


    /**
     * Compares each online entry's last report time with the estimated server clock. An entry that
     * has gone stale is switched offline and announced by an app-local broadcast. Only entries
     * still online are examined, so each one is broadcast once, on the tick it flips, and again
     * only after a new report brings it back online.
     */
    private void calcDrymixAndBusOnline(){
        // The timer thread's own parser: the main thread parses with dateFormat meanwhile.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for(DrymixPotinfo drymixPotinfo : Constants.mortarList) {
            if(drymixPotinfo.isOnline()) {
                long lastTime = 0;
                try {
                    lastTime = dateFormat.parse(drymixPotinfo.getTime()).getTime();
                    // Example: last report 300001 ms before the estimated clock exceeds
                    // mortarOffLineTime, so the tank goes offline. At exactly 300000 ms it stays
                    // online.
                    if (serverTimeMillis - lastTime > mortarOffLineTime) {
                        drymixPotinfo.setOnline(false);
                    }

                    if (!drymixPotinfo.isOnline()) {
                        Intent intent = new Intent();
                        intent.setAction(Constants.DRYMIX_GPS_OFFLINE);
                        intent.setPackage(getPackageName());
                        intent.putExtra(Constants.drymixPotinfoJson, new Gson().toJson(drymixPotinfo));
                        sendBroadcast(intent);
                        Log.d(TAG, "calcBusOnline: " + drymixPotinfo.getBusLicPlate() + "离线");
                    }
                } catch (ParseException e) {
                    // A time string that fails to parse, such as the raw digits kept when posData
                    // got a time that was not 14 digits long, leaves the entry online. It is
                    // retried on the next tick.
                    e.printStackTrace();
                }
            }
        }

        for(BusGpsParent busGpsParent : Constants.busGpsParentList) {
            if(busGpsParent.isOnline()) {
                long lastTime = 0;
                try {
                    lastTime = dateFormat.parse(busGpsParent.getTime()).getTime();
                    // The window depends on the ACC flag from the last packet: 125000 ms when it
                    // is on and 300000 ms when it is off.
                    if (busGpsParent.isAcc()) {
                        if (serverTimeMillis - lastTime > gpsOffLineTime) {
                            busGpsParent.setOnline(false);
                        }
                    } else {
                        if (serverTimeMillis - lastTime > accOffLineTime) {
                            busGpsParent.setOnline(false);
                        }
                    }
                    if (!busGpsParent.isOnline()) {
                        Intent intent = new Intent();
                        intent.setAction(Constants.BUS_GPS_OFFLINE);
                        intent.setPackage(getPackageName());
                        // Gson refuses to serialise NaN floats by default and throws. The angle is
                        // therefore zeroed before the entry goes into the broadcast JSON.
                        if(Float.isNaN(busGpsParent.getAngle())){
                            busGpsParent.setAngle(0);
                        }
                        intent.putExtra(Constants.busGpsParentJson, new Gson().toJson(busGpsParent));
                        sendBroadcast(intent);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs after invalidateOptionsMenu. Search and settings appear only on the home page, and the
     * matching bottom-navigation item is checked here, since the selection listener never checks
     * it.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Log.d(TAG, "onPrepareOptionsMenu: ");
        switch (mainViewPage.getCurrentItem()) {
            case 0:
                menu.findItem(R.id.menu_search).setVisible(true);
                menu.findItem(R.id.menu_set).setVisible(true);
                navView.getMenu().getItem(0).setChecked(true);

                break;
            case 1:
                menu.findItem(R.id.menu_search).setVisible(false);
                menu.findItem(R.id.menu_set).setVisible(false);
                navView.getMenu().getItem(1).setChecked(true);
                break;
            case 2:
                menu.findItem(R.id.menu_search).setVisible(false);
                menu.findItem(R.id.menu_set).setVisible(false);
                navView.getMenu().getItem(2).setChecked(true);
                break;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Search opens directly. The two column-settings screens return results that onActivityResult
     * forwards to HomeFragment.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected: " + item.getTitle());
        switch (item.getItemId()) {
            case R.id.menu_search:
                Intent intent = new Intent();
                intent.setClass(this, DrymixSearchActivity.class);
                startActivity(intent);
                return true;
            case R.id.menu_bus_column_set:
                Intent intent1 = new Intent();
                intent1.setClass(this, BusColumnSetActivity.class);
                startActivityForResult(intent1, HomeFragment.reqBusColumnSet);
                return true;
            case R.id.menu_drymix_column_set:
                Intent intent2 = new Intent();
                intent2.setClass(this, DrymixColumnSetActivity.class);
                startActivityForResult(intent2, HomeFragment.reqDrymixColumnSet);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is forwarded, and only for the two column-settings request codes.
        // Cancelled screens leave the current columns unchanged.
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == HomeFragment.reqBusColumnSet) {
                homeFragment.onActivityResult(requestCode, resultCode, data);
            } if(requestCode == HomeFragment.reqDrymixColumnSet){
                homeFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) )
        {
            // Two Back presses within 2000 ms exit. Example: a second press 1500 ms after the
            // toast finishes the activity, while one at 2500 ms shows the toast again and restarts
            // the window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(MainActivity.this,"再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");

        // The timer is stopped first so no tick runs the offline check or server-time request
        // after teardown.
        if(myTimeTask != null){
            myTimeTask.stop();
            myTimeTask = null;
        }

        // Callbacks are detached before unbinding so the service no longer calls into this
        // activity. It is then shut down and stopped. When nettyService was never set, only a
        // binding made in onCreate is released; on the login path none was made.
        if(nettyService != null){
            nettyService.setLoginReturnMsg(null);
            nettyService.removePosDataMsg(this);
            nettyService.setChannelConnectListener(null);
            unbindService(nettyconnection);
            nettyService.shutdown();
            nettyService.stopSelf();
        } else if (nettyBound) {
            unbindService(nettyconnection);
        }
    }

    /**
     * Each call resets fontScale to 1.0 on the returned resources, so text keeps its layout size
     * whatever font size the system setting asks for.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.fontScale = 1.0f;
        res.updateConfiguration(config, res.getDisplayMetrics());

        return res;
    }

    /**
     * On connect, this activity registers for login replies, position packets and channel state,
     * then connects on a new thread. That thread runs initConnect apart from the thread that
     * delivered this callback.
     */
    private ServiceConnection nettyconnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(TAG, "nettyconnection: ");
            nettyService = ((NettyService.NettyServiceBinder) service).getService();
            nettyService.setLoginReturnMsg(MainActivity.this);
            nettyService.addPosDataMsg(MainActivity.this);
            // The listener is registered before initConnect starts, so the first onConnecting and
            // the connect result already reach the handler.
            nettyService.setChannelConnectListener(MainActivity.this);

            //异步连接Netty服务器通道
            new Thread(() -> nettyService.initConnect()).start();
        }

        // Detaches the three callbacks without clearing nettyService. onDestroy still sees a
        // non-null service afterwards.
        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "onServiceDisconnected: ");
            nettyService.setLoginReturnMsg(null);
            nettyService.setChannelConnectListener(null);
            nettyService.removePosDataMsg(MainActivity.this);
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Rebuilding the options menu is what updates the visible actions and the checked navigation
     * item for the new page.
     */
    @Override
    public void onPageSelected(int position) {
        invalidateOptionsMenu();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Bound from a view, it runs the check with the progress dialog and toasts for every result.
     */
    public void checkAppVersion(View view) {
        getAppVersion(true);
    }

    /// 获取并应用新版本
    private void getAppVersion(boolean showText){
        // The dialog and "latest version" toasts appear only for user-started checks. The failure
        // toast shows in both modes.
        if(showText) {
            dialog.setMessage("检测新版本...");
            dialog.show();
        }

        // The request is a POST with appType as its only parameter, sent to the server base
        // followed by the version path.
        HttpParams params = new HttpParams();
        params.put("appType", Constants.APP_TYPE);
        AllenVersionChecker
                .getInstance()
                .requestVersion()
                .setRequestMethod(HttpRequestMethod.POST)
                .setRequestParams(params)
                .setRequestUrl(System.getProperty("tankgps.server", "https://iot.vendor.example") + "//gpsserver" + "/commmon/appVersion/getLatestAppVersion")
                .request(new RequestVersionListener() {
                    // Returning UIData makes the version library show its update dialog with that
                    // download URL, title and text. Returning null shows nothing.
                    @Nullable
                    @Override
                    public UIData onRequestVersionSuccess(DownloadBuilder downloadBuilder, String result) {
                        dialog.dismiss();
                        Log.d(TAG, "onRequestVersionSuccess: " + result);
                        Type restResultType = new TypeToken<RestResult<AppVersion>>() {}.getType();
                        RestResult<AppVersion> restResult = new Gson().fromJson(result, restResultType);
                        if(restResult.getCode() == 200) {
                            AppVersion appVersion = restResult.getData();

                            // An update is offered only when the server's versionCode is strictly
                            // greater. Example: server 12 against installed 11 is offered, and 11
                            // against 11 is not.
                            if(appVersion != null && appVersion.getVersionCode() > getCurrentVersion()){
                                return UIData  //提示弹窗界面数据初始化
                                        .create()
                                        .setDownloadUrl(restResult.getData().getUrl())
                                        .setTitle("新版本更新")
                                        .setContent(restResult.getData().getRemarks().replace("\\n", "\n"));
                            }else {
                                if(showText) Toast.makeText(MainActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            if(showText) Toast.makeText(MainActivity.this, "无最新版本", Toast.LENGTH_SHORT).show();
                        }
                        return null;
                    }

                    @Override
                    public void onRequestVersionFailure(String message) {
                        dialog.dismiss();
                        Toast.makeText(MainActivity.this, "检查版本出错" , Toast.LENGTH_SHORT).show();
                    }
                }).executeMission(this);

    }

    /**
     * Returns 0 when the package lookup fails, so any positive server versionCode then counts as
     * newer.
     */
    private long getCurrentVersion() {
        long currentVersionCode = 0;

        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
            // From API 28 the long version code is used; older releases only have the int
            // versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                currentVersionCode = info.getLongVersionCode();
            }else{
                currentVersionCode = info.versionCode;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return currentVersionCode;
    }

    /**
     * Any login reply triggers the position fetch for the current user. The packet contents are
     * not read.
     */
    @Override
    public void loginReturn(DuSyData.DuMomClient duMomClient) {
        Log.d(TAG, "loginReturn: ");
        getGpsByBusIds(Constants.userDetail);
    }

    /**
     * One device ID can match a mortar tank, a vehicle, both or neither, and each match is updated
     * separately. An ID in neither map is ignored.
     */
    @Override
    public void posData(DuSyData.DuMomClient duMomClient) {
        int deviceID = duMomClient.getMsg().getId();
        BusGpsParent busGpsParent = Constants.deviceBusMap.get(deviceID);
        DrymixPotinfo drymixPotinfo = Constants.drymixPotinfoMap.get(deviceID);

        // A 14-digit yyyyMMddHHmmss number becomes "yyyy-MM-dd HH:mm:ss", the format the offline
        // check and the position merge parse. Any other length is stored as raw digits.
        String setTime = String.valueOf(duMomClient.getMsg().getGps().getTime());
        if(setTime.length() == 14) setTime = setTime.substring(0,4) + "-" + setTime.substring(4,6) + "-" + setTime.substring(6,8)
                + " "
                + setTime.substring(8,10) + ":"  + setTime.substring(10,12) + ":" + setTime.substring(12,14);

        if(drymixPotinfo != null) {
            drymixPotinfo.setOnline(true);
            drymixPotinfo.setTime(setTime);

            // Raw coordinates are divided by 3.6e6; for example, a raw latitude of 108000000
            // becomes 30.0.
            drymixPotinfo.setLat(duMomClient.getMsg().getGps().getLatitude() / 3.6e6);
            drymixPotinfo.setLng(duMomClient.getMsg().getGps().getLongitude() / 3.6e6);

            DuSyData.ExtraData extraData = duMomClient.getMsg().getExdata();
            if (extraData != null) {
                int custCount = extraData.getCustCount();
                if (custCount > 0) {
                    List<DuSyData.ParamData> paramDataList = extraData.getCustList();
                    for (int i = 0; i < paramDataList.size(); i++) {
                        DuSyData.ParamData paramData = paramDataList.get(i);
                        // Only the first custom parameter with ID 5 is used as the weight, and the
                        // loop stops there.
                        if (paramData.hasParamid() && paramData.getParamid() == 5) {
                            try {
                                // ByteBuffer reads big-endian by default, so the first four bytes
                                // form the weight. A shorter value throws, which is caught, and
                                // the weight is left unchanged.
                                drymixPotinfo.setWeight(paramData.getValue().asReadOnlyByteBuffer().getInt());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }
            }

            homeFragment.onDrymixPotinfoUpdate(drymixPotinfo);
        }


        if(busGpsParent != null){
            // Bit 0x0800 of the hardware status word is stored as the ACC flag that picks the
            // offline window.
            boolean isAcc = ((duMomClient.getMsg().getGps().getHwStatus() & 0x0800) == 0x0800);

            // Speeds below 1.0 are saved as 0: a reading of 0.6 becomes 0, while 1.2 is kept.
            double speed = Double.parseDouble(String.valueOf(duMomClient.getMsg().getGps().getSpeed()));
            busGpsParent.setAcc(isAcc);
            busGpsParent.setTime(setTime);
            busGpsParent.setOnline(true);
            busGpsParent.setAngle(duMomClient.getMsg().getGps().getAngle());

            // The previous coordinates are copied to the "last" fields before being overwritten,
            // so HomeFragment receives both the old and the new point.
            busGpsParent.setLatLast(busGpsParent.getLat());
            busGpsParent.setLngLast(busGpsParent.getLng());

            busGpsParent.setLng(duMomClient.getMsg().getGps().getLongitude() / 3.6e6);
            busGpsParent.setLat(duMomClient.getMsg().getGps().getLatitude() / 3.6e6);
            busGpsParent.setSpeed(speed < 1.0 ? 0 : speed);

            DuSyData.ExtraData extraData = duMomClient.getMsg().getExdata();
            if(extraData != null) {
                int custCount = extraData.getCustCount();
                if (custCount > 0) {
                    List<DuSyData.ParamData> paramDataList = extraData.getCustList();
                    for (int i = 0; i < paramDataList.size(); i++) {
                        DuSyData.ParamData paramData = paramDataList.get(i);
                        // ID 17 is stored as the stop time only when its value is exactly 8 bytes,
                        // read as a big-endian long. The loop stops at the first ID 17, so an ID 1
                        // that comes after it is never read.
                        if (paramData.hasParamid() && paramData.getParamid() == 17) {
                            try {
                                if (paramData.getValue().toByteArray().length == 8)
                                    busGpsParent.setStopTime(String.valueOf(paramData.getValue().asReadOnlyByteBuffer().getLong()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }else if (paramData.getParamid() == 1){  ///< 从通讯协议中获取行驶里程
                            // Example for the ID 1 mileage: a 4-byte value of 12340 divided by
                            // 1000.0 is formatted with "0.00" as "12.34". Values of any other
                            // length are skipped.
                            if (paramData.getValue().toByteArray().length == 4) {
                                busGpsParent.setMileage(decimalFormat.format(paramData.getValue().asReadOnlyByteBuffer().getInt() / 1000.0));
                            }
                        }
                    }
                }
            }

            // HomeFragment receives the entry after all its fields are updated, including the
            // online flag, which restarts the offline timing.
            homeFragment.posDataBus(busGpsParent);
        }

    }

    /**
     * These three callbacks only post a message code. HomeFragment is updated later, from
     * handleMessage on the handler's looper.
     */
    @Override
    public void onConnectSuccess() {
        Log.d(TAG, "onConnectSuccess: ");
        handler.sendEmptyMessage(channelConnectSuccess);
    }

    @Override
    public void onConnectFailed() {
        Log.d(TAG, "onConnectFailed: ");
        handler.sendEmptyMessage(channelConnectFailed);
    }

    @Override
    public void onConnecting() {
        Log.d(TAG, "onConnecting: ");
        handler.sendEmptyMessage(channelConnecting);
    }


    /**
     * Being static, the handler holds the activity through a WeakReference only. Delayed messages
     * such as the 5 s version check do not keep a destroyed activity alive.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<MainActivity> mActivity;

        private MyHandler(MainActivity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = mActivity.get();
            if (activity != null) {

                // Messages that arrive while the activity is finishing are dropped, so no fragment
                // update or second finish runs during teardown.
                if (activity.isFinishing()) {
                    return;
                }

                switch (msg.what) {
                    case channelConnecting:
                        activity.homeFragment.channelConnectChange(0);
                        break;
                    case channelConnectSuccess:
                        activity.homeFragment.channelConnectChange(1);
                        break;

                    case channelConnectFailed:
                        activity.homeFragment.channelConnectChange(2);
                        break;
                    // Code 100 is the delayed silent version check from onCreate, and code 101
                    // closes this screen after the login redirect.
                    case 100:
                        activity.getAppVersion(false);
                        break;
                    case 101:
                        activity.finish();
                        break;
                }
            }
        }
    }

    /**
     * Runs on every tenth timer tick. Only a body with code 200 replaces the estimated clock;
     * failures keep the estimate moving by 5000 ms per tick.
     */
    private void getServerTime() {
        gpsService.getServerTime().enqueue(new Callback<RestResult<ServerTime>>() {
            @Override
            public void onResponse(Call<RestResult<ServerTime>> call, retrofit2.Response<RestResult<ServerTime>> response) {
                if(response.body() != null && response.body().getCode() == 200) {
                    ServerTime serverTime = response.body().getData();
                    //设置服务器时间
                    Log.d(TAG, "onResponse: serverTimeMillis:" + serverTime.getServerTimeMillis() );
                    serverTimeMillis = serverTime.getServerTimeMillis();
                }
            }

            @Override
            public void onFailure(Call<RestResult<ServerTime>> call, Throwable t) {
            }
        });
    }


    /**
     * Requests the latest position for every device key in deviceBusMap, sent as a comma-joined
     * string. For example, keys 12 and 34 give "12,34", in the map's key order.
     */
    private void getGpsByBusIds(UserDetail userDetail) {
        if(userDetail == null)  return;

        List<String> busList = new ArrayList<>();
        for(int busId : Constants.deviceBusMap.keySet()){
            busList.add(busId + "");
        }
        String busIds = StringUtils.join(busList, ",");

        Map<String, Object> map = new HashMap<>();
        map.put("userId", userDetail.getUserID());
        // The user ID goes out under both "userId" and "userID", and a sub-account ID is added
        // only for account type 1.
        map.put("userID", userDetail.getUserID());
        map.put("platform", "android");
        map.put("accountType", userDetail.getAccountType());
        map.put("busIds", busIds);

        if (userDetail.getAccountType() == 1) map.put("subUserId", userDetail.getAuthUsersSub().getId());

        gpsService.getGpsByBusIds(map).enqueue(new Callback<RestResult<List<TrackGps>>>() {
            @Override
            public void onResponse(Call<RestResult<List<TrackGps>>> call, Response<RestResult<List<TrackGps>>> response) {
                if(response.body() != null) {
                    RestResult<List<TrackGps>> restResult = response.body();
                    if(restResult.getCode() == 200){
                        List<TrackGps> list = restResult.getData();

                        Log.d(TAG, "onResponse: " + list.size());

                        // Each returned device with a known entry is marked online. Its position
                        // is replaced only when the server time parses as strictly later than the
                        // stored time, so a fresher packet that already arrived is kept.
                        for(TrackGps trackGps : list){
                            BusGpsParent busGpsParent = Constants.deviceBusMap.get(trackGps.getBusID());
                            if(busGpsParent != null){
                                busGpsParent.setOnline(true);
                                // 如果日期不等
                                if(!busGpsParent.getTime().equals(trackGps.getTime())) {
                                    long newTime = 0;
                                    long posTime = 0;

                                    try {
                                        posTime = dateFormat.parse(busGpsParent.getTime()).getTime();
                                        newTime = dateFormat.parse(trackGps.getTime()).getTime();

                                        // Example: stored 10:00:05 and fetched 10:00:00 differ as
                                        // strings but are older, so nothing changes; a fetched
                                        // 10:00:10 replaces angle, time, coordinates and speed.
                                        if (newTime > posTime) {
                                            busGpsParent.setAngle(trackGps.getAngle());
                                            busGpsParent.setTime(trackGps.getTime());

                                            busGpsParent.setLatLast(busGpsParent.getLat());
                                            busGpsParent.setLngLast(busGpsParent.getLng());

                                            busGpsParent.setLng(trackGps.getLng());
                                            busGpsParent.setLat(trackGps.getLat());
                                            busGpsParent.setSpeed(trackGps.getSpeed());

                                            homeFragment.posDataBus(busGpsParent);
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                    }
                }
            }

            // A failed request changes nothing, and entries keep the data they had before the
            // request.
            @Override
            public void onFailure(Call<RestResult<List<TrackGps>>> call, Throwable t) {
            }
        });
    }
}

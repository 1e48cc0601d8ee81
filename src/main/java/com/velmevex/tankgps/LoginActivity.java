/*
 * Signs a user in, then loads the mortar pot data and after that the vehicle GPS tree, and finally
 * opens MainActivity. onCreate restores the saved account, password and check box states from
 * SpUtils. The login button runs login, whose success callback calls getDrymixMortarTree, whose
 * success callback calls getBusGpsTreeNew, so each request starts only after the previous one
 * returned code 200. Results are shared through static fields on Constants for later screens. Each
 * failure branch dismisses the progress dialog and re-enables the login button so the user can try
 * again.
 */
package com.velmevex.tankgps;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.velmevex.tankgps.app.MyApplication;
import com.velmevex.tankgps.model.BusDevice;
import com.velmevex.tankgps.model.BusGpsParent;
import com.velmevex.tankgps.model.BusGpsTree;
import com.velmevex.tankgps.model.Company;
import com.velmevex.tankgps.model.DrymixMortarTree;
import com.velmevex.tankgps.model.DrymixPotinfo;
import com.velmevex.tankgps.model.RestResult;
import com.velmevex.tankgps.model.UserDetail;
import com.velmevex.tankgps.utils.MD5Util;
import com.velmevex.tankgps.utils.SpUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login screen that chains three asynchronous requests and hands their results to MainActivity
 * through Constants.
 */
public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";

    private EditText accountEdt, pwdEdt,codeEdt;
    private ImageView codeImg;
    private Button loginBtn;
    private CheckBox remPwdCkBox;
    private CheckBox agreementCkbox;

    /**
     * Parses pot timestamps in getDrymixMortarTree; with no zone set it reads them in the device's
     * default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private String getImgCode = System.getProperty("tankgps.server", "https://iot.example") + "//gpsserver/common/getImgCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        accountEdt = findViewById(R.id.accountEdt);
        pwdEdt = findViewById(R.id.pwdEdt);
        codeEdt = findViewById(R.id.codeEdt);
        codeImg = findViewById(R.id.codeImg);
        loginBtn = findViewById(R.id.loginBtn);
        remPwdCkBox = findViewById(R.id.remPwdCkBox);
        agreementCkbox = findViewById(R.id.agreementCkbox);

        // Restores state saved by earlier runs; with nothing stored, both boxes start unchecked
        // and both fields start empty.
        boolean remPwd = SpUtils.getInstance(LoginActivity.this).getBoolean(Constants.remPwd, false);
        remPwdCkBox.setChecked(remPwd);

        boolean checkAgreement = SpUtils.getInstance(LoginActivity.this).getBoolean(Constants.privacyAgreementCkbox, false);
        agreementCkbox.setChecked(checkAgreement);

        String oldUsername = SpUtils.getInstance(LoginActivity.this).getString(Constants.login_account,"");
        accountEdt.setText(oldUsername);
        // Holds the raw password only if the last successful login had remember checked, otherwise
        // an empty string.
        String oldPassword = SpUtils.getInstance(LoginActivity.this).getString(Constants.login_password,"");
        pwdEdt.setText(oldPassword);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login(view);
            }
        });

        // Saves the agreement state on every click, so it persists even when no login follows.
        agreementCkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: " + agreementCkbox.isChecked());
                SpUtils.getInstance(LoginActivity.this).putBoolean(Constants.privacyAgreementCkbox,agreementCkbox.isChecked());
            }
        });
    }

    private void login(final View view) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("account", accountEdt.getText().toString());
        // The password is sent as an MD5 hash, while the empty check below tests the raw text.
        params.put("password", MD5Util.md5(pwdEdt.getText().toString()));
        params.put("code", "1234");
        params.put("loginType", "android");
        // If either field is empty, a snackbar is shown and the prepared params are never sent.
        if ("".equals(accountEdt.getText().toString()) || "".equals(pwdEdt.getText().toString())) {
            showSnackbar(view, "请输入账号和密码");
        } else {
            // Returns before the button is disabled, so the user can tick the box and tap again at
            // once.
            if(!agreementCkbox.isChecked()){
                showToastText("请阅读并同意 凌云app用户隐私协议");
                return;
            }
            // Disabling the button blocks repeat taps while the request chain runs; every failure
            // branch turns it back on.
            loginBtn.setEnabled(false);
            showDialog("正在登录...");
            Log.d(TAG, "login: account="+params.get("account"));
            hideSoftInput();
            gpsService.login(params).enqueue(new Callback<RestResult<UserDetail>>() {
                @Override
                public void onResponse(Call<RestResult<UserDetail>> call, Response<RestResult<UserDetail>> response) {

                    // Retrofit gives a null body for non-2xx HTTP responses; that case only resets
                    // the button and dialog, with no message.
                    RestResult<UserDetail> restResult = response.body();
                    if (restResult != null) {
                        if (restResult.getCode() == 200) {
                            // The account name is saved only after the server returns code 200.
                            SpUtils.getInstance(LoginActivity.this).putString(Constants.login_account,accountEdt.getText().toString());
                            boolean remPwd = remPwdCkBox.isChecked();
                            SpUtils.getInstance(LoginActivity.this).putBoolean(Constants.remPwd,remPwd);
                            String password="";
                            // Unchecked remember writes an empty string, which overwrites any
                            // password saved by an earlier login.
                            if (remPwd){
                                password = pwdEdt.getText().toString();
                            }else {
                                password = "";
                            }
                            SpUtils.getInstance(LoginActivity.this).putString(Constants.login_password,password);
                            // Constants.userDetail must be set here because both follow-up
                            // requests read it.
                            MyApplication.getInstance().setUserDetail(restResult.getData());
                            Constants.userDetail = restResult.getData();
                            showToastText("账号验证成功!");
                            // The progress dialog stays open; the next step replaces its message.
                            getDrymixMortarTree();
                        }else {
                            loginBtn.setEnabled(true);
                            dismissDialog();
                            showSnackbar(view,restResult.getMessage());
                        }
                    } else {
                        loginBtn.setEnabled(true);
                        dismissDialog();
                    }
                }

                @Override
                public void onFailure(Call<RestResult<UserDetail>> call, Throwable t) {
                    t.printStackTrace();
                    dismissDialog();
                    showToastText("登录出错!");
                    loginBtn.setEnabled(true);
                }
            });
        }
    }

    private void getDrymixMortarTree() {
        showDialog("正在加载砂浆罐数据");
        final HashMap<String, Object> params = new HashMap<>();
        // The same user ID is sent under both key spellings; accountType 1 also adds the
        // sub-user's id.
        params.put("userId", Constants.userDetail.getUserID());
        params.put("userID", Constants.userDetail.getUserID());
        params.put("platform", "android");
        params.put("accountType", Constants.userDetail.getAccountType());
        if (1 == Constants.userDetail.getAccountType()) {
            params.put("subUserId", Constants.userDetail.getAuthUsersSub().getId());
        }
        gpsService.getDrymixMortarTree(params).enqueue(new Callback<RestResult<DrymixMortarTree>>() {
            @Override
            public void onResponse(Call<RestResult<DrymixMortarTree>> call, Response<RestResult<DrymixMortarTree>> response) {
                // Dismissed on any response; the success path reopens it in getBusGpsTreeNew.
                dismissDialog();
                if (response.body() != null) {
                    RestResult<DrymixMortarTree> restResult = response.body();
                    if (restResult.getCode() == 200) {
                        DrymixMortarTree drymixMortarTree = restResult.getData();
                        Constants.drymixCompanyList = drymixMortarTree.getCompanyList();
                        Constants.projectList = drymixMortarTree.getProjectyList();
                        Constants.customerList = drymixMortarTree.getCustomerList();
                        Constants.mortarList = drymixMortarTree.getMortarList();
                        // Pots are keyed by bus ID; if two pots share an ID, the later one in the
                        // list wins.
                        Map<Integer, DrymixPotinfo> drymixPotinfoMap = new HashMap<>();
                        for (DrymixPotinfo drymixPotinfo : Constants.mortarList) {
                            //计算是否在线
                            try {
                                // A pot counts as online when its time is under 300000 ms old: a
                                // reading from 3 minutes ago (180000 ms) sets online, one from 6
                                // minutes ago (360000 ms) leaves the flag as delivered.
                                long date = dateFormat.parse(drymixPotinfo.getTime()).getTime();
                                if(System.currentTimeMillis() - date < 5 * 60 * 1000){
                                    drymixPotinfo.setOnline(true);
                                }
                            } catch (ParseException e) {
                                // An unparseable time leaves the online flag unchanged, but the
                                // pot is still added to the map.
                                e.printStackTrace();
                            }
                            drymixPotinfoMap.put(drymixPotinfo.getBusID(), drymixPotinfo);
                        }
                        Constants.drymixPotinfoMap = drymixPotinfoMap;
                        // The vehicle request starts only after the pot data is stored in
                        // Constants.
                        getBusGpsTreeNew(Constants.userDetail);
                    } else {
                        dismissDialog();
                        loginBtn.setEnabled(true);
                        showToastText("请重新登录");
                    }
                } else {
                    loginBtn.setEnabled(true);
                    showToastText("请重新登录");
                }
            }

            @Override
            public void onFailure(Call<RestResult<DrymixMortarTree>> call, Throwable t) {
                showToastText("加载数据出错");
                dismissDialog();
                loginBtn.setEnabled(true);
            }
        });
    }

    /**
     * Loads companies and vehicles and builds the device-to-vehicle map, restoring the user's last
     * vehicle selection. On success it opens MainActivity and closes this screen.
     */
    private void getBusGpsTreeNew(final UserDetail userDetail) {
        showDialog("正在加载车辆数据...");
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userDetail.getUserID());
        params.put("userID", userDetail.getUserID());
        params.put("platform", "android");
        params.put("accountType", userDetail.getAccountType());
        if (1 == userDetail.getAccountType()) {//员工账号
            params.put("subUserId", userDetail.getAuthUsersSub().getId());
        }
        gpsService.getBusGpsTreeNew(params).enqueue(new Callback<RestResult<BusGpsTree>>() {
            @Override
            public void onResponse(Call<RestResult<BusGpsTree>> call, Response<RestResult<BusGpsTree>> response) {
                dismissDialog();
                if (response.body() != null) {
                    RestResult<BusGpsTree> restResult = response.body();
                    if (restResult.getCode() == 200) {
                        List<Company> companyList = restResult.getData().getCompanyList();
                        List<BusGpsParent> busGpsParentList = restResult.getData().getBusList();
                        // Lookup from company ID to company, used to fill in each vehicle's
                        // company name.
                        Map<Integer, Company> companyMap = new HashMap<>();
                        for (Company company : companyList) {
                            companyMap.put(company.getCompanyID(), company);
                        }
                        Map<Integer, BusGpsParent> deviceBusMap = new HashMap<>();
                        // Builds the per-account suffix for the saved selection key. Account type
                        // 0 with user ID 1001 gives "_1001"; any other type uses the sub-user's
                        // account string.
                        String account = "";
                        if (0 == Constants.userDetail.getAccountType()) {
                            account += Constants.userDetail.getUserID();
                        } else {
                            account = Constants.userDetail.getAuthUsersSub().getAccount();
                        }
                        // The stored value is a comma-separated list of bus IDs checked last time.
                        String lastBusIds = SpUtils.getInstance(LoginActivity.this).getString(Constants.lastCheckedBusIds + "_" + account, "");
                        Log.d(TAG, "onResponse: lastBusIds:" + lastBusIds);
                        Map<String, String> lastBusIdMap = new HashMap<>();
                        boolean hasLastBuses = false;
                        // Given "12,34", buses 12 and 34 keep the checked state the server sent
                        // and every other bus is unchecked; an empty string leaves every bus as
                        // delivered.
                        if (!"".equals(lastBusIds)) {
                            String[] lastBusIdArray = lastBusIds.split(",");
                            for (String busID : lastBusIdArray) {
                                lastBusIdMap.put(busID, busID);
                            }
                            hasLastBuses = true;
                        }

                        // Per-user switches for device types 8, 24, 40 and 56; each defaults to
                        // true. They matter only for buses with more than one device.
                        boolean useDevice8 = SpUtils.getInstance(LoginActivity.this).getBoolean(Constants.gpsDevice8 + "_" + Constants.userDetail.getUserID(), true);
                        boolean useDevice24 = SpUtils.getInstance(LoginActivity.this).getBoolean(Constants.gpsDevice24 + "_" + Constants.userDetail.getUserID(), true);
                        boolean useDevice40 = SpUtils.getInstance(LoginActivity.this).getBoolean(Constants.gpsDevice40 + "_" + Constants.userDetail.getUserID(), true);
                        boolean useDevice56 = SpUtils.getInstance(LoginActivity.this).getBoolean(Constants.gpsDevice56 + "_" + Constants.userDetail.getUserID(), true);
                        for (BusGpsParent busGpsParent : busGpsParentList) {
                            //记录最后选择的车辆
                            List<BusDevice> deviceList = busGpsParent.getDeviceList();
                            if (hasLastBuses) {
                                if (lastBusIdMap.get("" + busGpsParent.getBusID()) == null) {
                                    busGpsParent.setChecked(false);
                                }
                            }
                            // A bus with exactly one device is mapped under that device's bus ID,
                            // whatever its type.
                            if (deviceList.size() == 1) {
                                deviceBusMap.put(deviceList.get(0).getBusID(), busGpsParent);
                            } else {
                                boolean isAdd = false;
                                // Each device whose type is switched on adds its own entry, so one
                                // vehicle can appear under several keys.
                                for (BusDevice device : deviceList) {
                                    if (device.getDeviceType() == 8 && useDevice8) {
                                        deviceBusMap.put(device.getBusID(), busGpsParent);
                                        isAdd = true;
                                    } else if (device.getDeviceType() == 24 && useDevice24) {
                                        deviceBusMap.put(device.getBusID(), busGpsParent);
                                        isAdd = true;
                                    } else if (device.getDeviceType() == 40 && useDevice40) {
                                        deviceBusMap.put(device.getBusID(), busGpsParent);
                                        isAdd = true;
                                    } else if (device.getDeviceType() == 56 && useDevice56) {
                                        deviceBusMap.put(device.getBusID(), busGpsParent);
                                        isAdd = true;
                                    }
                                }
                                // If no device matched an enabled type, the first device is used.
                                // An empty device list adds nothing, so that vehicle has no map
                                // entry.
                                if (!isAdd && !deviceList.isEmpty()) {
                                    deviceBusMap.put(deviceList.get(0).getBusID(), busGpsParent);
                                }
                            }
                            // Vehicles whose company ID is not in the company list keep the name
                            // they already had.
                            Company company = companyMap.get(busGpsParent.getCompanyID());
                            if (company != null) {
                                busGpsParent.setCompanyName(company.getCompanyName());
                            }
                        }
                        // Published before MainActivity starts so that it can read them.
                        Constants.companyList = companyList;
                        Constants.deviceBusMap = deviceBusMap;
                        Constants.busGpsParentList = busGpsParentList;
                        showToastText("数据加载完毕!");
                        Intent intent = new Intent();
                        intent.setClass(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        // Finishing removes the login screen, so Back from MainActivity does not
                        // return here.
                        LoginActivity.this.finish();
                    } else {
                        loginBtn.setEnabled(true);
                        showToastText("加载车辆数据失败!请重新登录");
                    }
                } else {
                    loginBtn.setEnabled(true);
                    showToastText("加载车辆数据失败!请重新登录");
                }
            }

            @Override
            public void onFailure(Call<RestResult<BusGpsTree>> call, Throwable t) {
                dismissDialog();
                showToastText("加载车辆数据失败!请重新登录");
                loginBtn.setEnabled(true);
            }
        });
    }

    /**
     * Opens the agreement page on top of this screen; the login form stays as it was.
     */
    public void privacyAgreement(View view){
        Intent intent = new Intent();
        intent.setClass(this,PrivacyAgreementActivity.class);
        startActivity(intent);
    }

}

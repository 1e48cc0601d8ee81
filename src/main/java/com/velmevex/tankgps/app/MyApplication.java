/*
 * Application subclass that keeps one process-wide instance and the session objects shared across
 * screens. On startup it applies the saved night mode. Then, if a login result was saved for the
 * last account, it restores that result from JSON and starts LoginCompanyService. getInstance
 * returns null until onCreate has run.
 */
package com.velmevex.tankgps.app;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.gson.Gson;
import com.velmevex.tankgps.Constants;
import com.velmevex.tankgps.bean.LoginCompanyResult;
import com.velmevex.tankgps.bean.LoginResult;
import com.velmevex.tankgps.model.UserDetail;
import com.velmevex.tankgps.service.LoginCompanyService;
import com.velmevex.tankgps.utils.SpUtils;

public class MyApplication extends Application {

    private static final String TAG = "MyApplication";
    /**
     * Set in onCreate; it is static so any component can reach the shared login and company
     * results.
     */
    private static MyApplication instance;
    private LoginResult loginResult;
    private LoginCompanyResult companyResult;

    /**
     * Starts at -1 and changes only through setDownloadId.
     */
    private long downloadId = -1;

    private UserDetail userDetail;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");

        instance = this;
        // The night mode chosen on the mine tab; follow-system until one is chosen.
        AppCompatDelegate.setDefaultNightMode(SpUtils.getInstance().getInt(Constants.nightModel,
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM));
        // The account name keys the stored login: the value under "account" selects the entry
        // "account_" plus that name, so account "x" reads "account_x".
        String account = SpUtils.getInstance().getString("account", "");
        if (!"".equals(account)) {
            String json = SpUtils.getInstance().getString("account_" + account, "");
            // Each lookup defaults to an empty string, and an empty value at either step leaves
            // loginResult null and starts no service.
            if (!"".equals(json)) {
                loginResult = new Gson().fromJson(json, LoginResult.class);
                startService(new Intent(this, LoginCompanyService.class));
            }
        }
    }


    public static MyApplication getInstance() {
        return instance;
    }


    public LoginResult getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
    }

    public LoginCompanyResult getCompanyResult() {
        return companyResult;
    }

    public void setCompanyResult(LoginCompanyResult companyResult) {
        this.companyResult = companyResult;
    }

    public void setUserDetail(UserDetail userDetail) {
        this.userDetail = userDetail;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }
}

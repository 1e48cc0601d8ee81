/*
 * Reads the stored account and password, posts both as MD5 hashes to the login endpoint, and
 * stores the parsed result in the application object only when the result code is "1". The service
 * stops itself as soon as either credential is missing, and otherwise in onFinish once the request
 * ends.
 */
package com.velmevex.tankgps.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.velmevex.tankgps.app.MyApplication;
import com.velmevex.tankgps.bean.LoginCompanyResult;
import com.velmevex.tankgps.util.Md5PwdEncoder;
import com.velmevex.tankgps.utils.SpUtils;

import static com.velmevex.tankgps.app.Constants.SERVER_PROJECT_URL;

/**
 * Logs the stored company account in again when the app starts with a stored user, as
 * LoginCompanyActivity does, so the screens find the company result; then stops.
 */
public class LoginCompanyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String account = SpUtils.getInstance().getString("tankaccount", "");
        String password = SpUtils.getInstance().getString("tankpassword", "");
        // The empty string is the default passed above, so it means nothing was stored; the
        // service stops here instead of posting blank credentials.
        if ("".equals(account) || "".equals(password)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        HttpParams params = new HttpParams();
        // The account is hashed as well, not just the password.
        params.put("account", new Md5PwdEncoder().encodePassword(account));
        params.put("password", new Md5PwdEncoder().encodePassword(password));
        RxVolley.post(SERVER_PROJECT_URL + "/wzmortar/logincs/gpsUserLogin", params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                LoginCompanyResult result = new Gson().fromJson(t, LoginCompanyResult.class);
                // A null result (Gson's answer for an empty body) or any other code leaves the
                // application's current company result unchanged.
                if (result != null && "1".equals(result.getResultcode())) {
                    MyApplication.getInstance().setCompanyResult(result);
                }
            }

            @Override
            public void onFinish() {
                stopSelf();
            }
        });
        // START_NOT_STICKY means the system will not restart the service if the process is killed
        // before the request ends.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Company login screen whose account and password fields are prefilled from stored preferences.
 * loginCompany checks that both are non-empty, encodes each through Md5PwdEncoder and posts them.
 * A result code of "1" saves the typed values back to preferences, stores the result in
 * MyApplication and closes the screen; other outcomes show a message and keep the screen open.
 */
package com.velmevex.tankgps;

import static com.velmevex.tankgps.app.Constants.SERVER_PROJECT_URL;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.velmevex.tankgps.app.MyApplication;
import com.velmevex.tankgps.bean.LoginCompanyResult;
import com.velmevex.tankgps.util.Md5PwdEncoder;
import com.velmevex.tankgps.utils.SpUtils;
import com.velmevex.tankgps.utils.JsonUtil;

public class LoginCompanyActivity extends BaseActivity {
    private static final String TAG = "LoginCompanyActivity";
    private String loginUrl = SERVER_PROJECT_URL + "/wzmortar/logincs/gpsUserLogin";
    private EditText accountEdt;
    private EditText pwdEdt;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_company);
        setTitle("企业账号登录");
        findView();
        //读取账户信息
        String account = SpUtils.getInstance().getString("tankaccount", "");
        String password = SpUtils.getInstance().getString("tankpassword", "");
        // Both values default to empty, so before any successful login the fields start blank.
        accountEdt.setText(account);
        pwdEdt.setText(password);
    }

    private void findView() {
        accountEdt = findViewById(R.id.accountEdt);
        pwdEdt = findViewById(R.id.pwdEdt);
    }

    /**
     * Takes the clicked View but does not use it. An empty field stops here with an inline error
     * and focus on that field; whitespace-only input is not empty and is sent.
     */
    public void loginCompany(View view) {
        final String account = accountEdt.getText().toString();
        final String password = pwdEdt.getText().toString();
        if ("".equals(account)) {
            accountEdt.setError("请输入账号");
            accountEdt.requestFocus();
            return;
        }
        if ("".equals(password)) {
            pwdEdt.setError("请输入密码");
            pwdEdt.requestFocus();
            return;
        }
        showProgressDialog("正在登录...");

        HttpParams params = new HttpParams();
        // Both account and password are encoded before sending, while the plain values captured
        // above are what gets stored on success.
        params.put("account", new Md5PwdEncoder().encodePassword(account));
        params.put("password", new Md5PwdEncoder().encodePassword(password));
        RxVolley.post(loginUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                Log.d(TAG, "onSuccess: t:" + t);
                LoginCompanyResult result = JsonUtil.fromJson(t, LoginCompanyResult.class);
                if (result != null) {
                    // Only result code "1" counts as success. Any other code shows the server's
                    // msg, and a null result shows a generic failure message.
                    if ("1".equals(result.getResultcode())) {
                        //保存账户信息
                        SpUtils.getInstance().putString("tankaccount", account);
                        SpUtils.getInstance().putString("tankpassword", password);
                        // Storing the company result is what lets HomeFragment's shortcuts open
                        // their screens instead of sending the user back here.
                        MyApplication.getInstance().setCompanyResult(result);
                        showText("登录成功");
                        finish();
                    } else showText(result.getMsg());
                } else {
                    showText("登录失败,稍后再试!");
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                Log.d(TAG, "onFailure: " + strMsg);
                showText("登录失败,查看网络是否连接!");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Log.d(TAG, "onFinish: ");
                // Dismissed in onFinish so the progress dialog closes after both success and
                // failure.
                dialog.dismiss();
            }
        });
    }
}

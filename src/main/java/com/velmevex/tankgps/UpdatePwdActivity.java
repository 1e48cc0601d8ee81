/*
 * Runs the first step of resetting a password: the user enters a mobile number, asks for an SMS
 * code and types the code back. getUserSms checks the number and posts it. On a result code of 1
 * it keeps the MD5 text the server returns and starts a 60-second countdown on the code button
 * through the handler. updatePwd hashes the typed code and compares it with that stored value; on
 * a match it opens the second step with the number and closes this screen. No code can match
 * before a send has succeeded, because the stored hash stays null until then.
 */
package com.velmevex.tankgps;

import static com.velmevex.tankgps.app.Constants.SERVER_PROJECT_URL;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.velmevex.tankgps.bean.UpdateResult;
import com.velmevex.tankgps.utils.MD5Util;
import com.velmevex.tankgps.util.Validation;
import com.velmevex.tankgps.utils.JsonUtil;

/**
 * 忘记密码的第一步，输入手机号和验证，然后跳到第二步
 */
public class UpdatePwdActivity extends BaseActivity {

    private static final String TAG = "UpdatePwdActivity";

    private static final String SENDMSG_URL = SERVER_PROJECT_URL + "/wcarunionread/usercs/getUserSms";

    // 输入手机号码
    // 发送验证码
    // 点击发送
    // 返回一个特殊的字符串
    // 保存字符串
    private EditText accountEdt;
    private EditText codeEdt;
    private Button codeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);
        setTitle("修改密码");

        accountEdt = findViewById(R.id.accountEdt);
        // An account passed in by the caller is prefilled, with the cursor placed at its end.
        account = getIntent().getStringExtra("account");
        if (account != null) {
            accountEdt.setText(account);
            accountEdt.setSelection(account.length());
        }
        codeEdt = findViewById(R.id.codeEdt);
        codeBtn = findViewById(R.id.getCodeBtn);
        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserSms();
            }
        });
    }

    private String account;
    /**
     * Holds the MD5 text returned by the server, not the code itself; each successful send
     * replaces it.
     */
    private String md5code = null;

    /**
     * 获取短信验证码，保存返回的验证码MD5
     */
    private void getUserSms() {
        String phonenumber = accountEdt.getText().toString();
        // The number is checked here before any request and again in updatePwd, because the field
        // can change between the two calls.
        if (!Validation.isMobileNO(phonenumber)) {
            showText("请输入正确的手机号码");
            accountEdt.requestFocus();
            return;
        }
        // The button is disabled while the request runs and enabled again on every failure path;
        // after a success the countdown controls it.
        codeBtn.setEnabled(false);
        HttpParams params = new HttpParams();
        params.put("phonenumber", phonenumber);
        showProgressDialog("正在登录...");
        //使用POST请求
        RxVolley.post(SENDMSG_URL, params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                Log.d(TAG, "onSuccess: t:" + t);
                UpdateResult updateResult = JsonUtil.fromJson(t, UpdateResult.class);
                // Only a "1" result sent a code; an empty or other answer is a failure.
                if (updateResult != null && "1".equals(updateResult.getResultcode())) {
                    md5code = updateResult.getCode();
                    handler.sendEmptyMessage(100);
                    showText("验证码发送成功!请注意查看");
                } else {
                    showText("验证码发送失败!请联系客服人员");
                    codeBtn.setEnabled(true);
                }
            }

            @Override
            public void onFailure(int errorNo, String message) {
                super.onFailure(errorNo, message);
                Log.d(TAG, "onFailure: " + message);
                showText("验证码发送失败!请联系客服人员");
                codeBtn.setEnabled(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Log.d(TAG, "onFinish: ");
                dialog.dismiss();
            }
        });

        // Sets the dialog's text after the request is queued and shows it; onFinish closes it once
        // the request ends.
        dialog.setMessage("正在发送验证码...");
        dialog.show();
    }


    public void updatePwd(View view) {
        String phonenumber = accountEdt.getText().toString();
        if (!Validation.isMobileNO(phonenumber)) {
            showText("请输入正确的手机号码");
            accountEdt.requestFocus();
            return;
        }

        String code = codeEdt.getText().toString();
        // The typed code is hashed with MD5Util and compared as text with equals, so the two
        // strings have to match exactly, letter case included.
        if (md5code != null && md5code.equals(MD5Util.md5(code))) {
            Intent intent = new Intent();
            // The number goes to the second step under the account key, the same key this screen
            // reads when it starts.
            intent.putExtra("account", phonenumber);
            intent.setClass(this, UpdatePwdStep2Activity.class);
            startActivity(intent);
            finish();
            return;
        }
        showText("验证码错误,请重新输入!");
    }

    /**
     * Seconds left before a new code can be asked for; it goes back to 60 when the countdown ends.
     */
    private int countdown = 60;
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Each message 100 shows the seconds left, posts the next tick one second later and
            // counts down. From 60 the button shows 60 down to 1, and the tick after 1 enables it
            // again and restores its label, about 61 seconds after the send.
            if (msg.what == 100) {
                if (countdown > 0) {
                    codeBtn.setEnabled(false);
                    codeBtn.setText(countdown + "秒重新获取");
                    handler.sendEmptyMessageDelayed(100, 1000);
                    countdown--;
                } else {
                    codeBtn.setEnabled(true);
                    codeBtn.setText("获取验证码");
                    countdown = 60;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks, so the handler no longer touches the button after the screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}

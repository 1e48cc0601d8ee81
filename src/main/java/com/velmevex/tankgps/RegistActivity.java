/*
 * Registers an account by phone number in two steps. getUserSms posts the number to the SMS
 * endpoint, keeps the returned code in md5code and starts the handler's countdown on the resend
 * button. addUser validates the phone, code and password, then compares the hash of the entered
 * code with md5code; only then does it post the account data. Both requests use the shared
 * progress dialog and dismiss it in onFinish. If no send has succeeded, md5code is still null and
 * every entered code is rejected.
 */
package com.velmevex.tankgps;

import static com.velmevex.tankgps.app.Constants.SERVER_PROJECT_URL;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.velmevex.tankgps.bean.AddUserResult;
import com.velmevex.tankgps.bean.UpdateResult;
import com.velmevex.tankgps.utils.MD5Util;
import com.velmevex.tankgps.util.Validation;
import com.velmevex.tankgps.utils.JsonUtil;

public class RegistActivity extends BaseActivity {

    private static final String SENDMSG_URL = SERVER_PROJECT_URL + "/wcarunionread/usercs/getUserSms";
    private static final String USERREGISTERURL = SERVER_PROJECT_URL + "/wcarunion/usercs/addUser";
    private static final String TAG = "RegistActivity";
    private EditText phoneEdt, codeEdt, pwdEdt;
    private Button getCodeBtn;
    /**
     * Each message shows the current value and then decrements it, so the label runs from 60 down
     * to 1. The next message sees 0, which restores the button and resets the value to 60.
     */
    private int countdown = 60;
    /**
     * Stays null until a send succeeds. Each later successful send overwrites it, so only the most
     * recent code can match.
     */
    private String md5code = null;
    // Counts the resend button down once per second until it can be used again
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Messages with any other what value are ignored.
            if (msg.what == 100) {
                if (countdown > 0) {
                    getCodeBtn.setEnabled(false);
                    getCodeBtn.setText(countdown + "秒重新获取");
                    handler.sendEmptyMessageDelayed(100, 1000);
                    countdown--;
                } else {
                    getCodeBtn.setEnabled(true);
                    getCodeBtn.setText("获取验证码");
                    countdown = 60;
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        setTitle("注册");
        phoneEdt = findViewById(R.id.phoneEdt);
        codeEdt = findViewById(R.id.codeEdt);
        pwdEdt = findViewById(R.id.pwdEdt);
        getCodeBtn = findViewById(R.id.getCodeBtn);
        getCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getUserSms();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued countdown message so the handler does not touch the button after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void getUserSms() {
        String phonenumber = phoneEdt.getText().toString();
        phoneEdt.setError(null);
        // The empty branch means a valid number just falls through. An invalid one marks the field
        // and stops before any request is made.
        if (Validation.isMobileNO(phonenumber)) {

        } else {
            phoneEdt.setError("请输入正确的手机号码");
            phoneEdt.requestFocus();
            return;
        }
        // The button is disabled before the request so repeated taps cannot queue duplicate sends.
        // The failure paths re-enable it, and on success the countdown keeps it disabled.
        getCodeBtn.setEnabled(false);
        HttpParams params = new HttpParams();
        params.put("phonenumber", phonenumber);
        // The message passed here is replaced by the setMessage call that follows the request.
        showProgressDialog("正在登录...");
        RxVolley.post(SENDMSG_URL, params, new HttpCallback() {

            @Override
            public void onSuccess(String t) {
                Log.d(TAG, "onSuccess: t:" + t);
                UpdateResult updateResult = JsonUtil.fromJson(t, UpdateResult.class);
                // Only a "1" result sent a code; an empty or other answer is a failure.
                if (updateResult != null && "1".equals(updateResult.getResultcode())) {
                    md5code = updateResult.getCode();
                    // Starts the countdown at once; the handler then schedules each following tick
                    // one second apart.
                    handler.sendEmptyMessage(100);
                    showText("验证码发送成功!请注意查看");
                } else {
                    showText("验证码发送失败!请联系客服人员");
                    // Re-enabling the button lets the user retry straight away, because no
                    // countdown was started.
                    getCodeBtn.setEnabled(true);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                Log.d(TAG, "onFailure: " + strMsg);
                showText("验证码发送失败!请联系客服人员");
                getCodeBtn.setEnabled(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Log.d(TAG, "onFinish: ");
                // Dismisses the progress dialog once the request has completed.
                dialog.dismiss();
            }
        });
        dialog.setMessage("正在发送验证码...");
        dialog.show();
    }

    public void addUser(View view) {
        String phonenumber = phoneEdt.getText().toString();
        String pwd = pwdEdt.getText().toString();
        String code = codeEdt.getText().toString();
        phoneEdt.setError(null);
        codeEdt.setError(null);
        pwdEdt.setError(null);
        if (Validation.isMobileNO(phonenumber)) {

        } else {
            phoneEdt.setError("请输入正确的手机号码");
            phoneEdt.requestFocus();
            return;
        }

        // An empty code is rejected before hashing, so the user sees a field error instead of a
        // mismatch message.
        if (!"".equals(code)) {

        } else {
            codeEdt.setError("请输入验证码");
            codeEdt.requestFocus();
            return;
        }

        // The server sends back the MD5 of the SMS code; compare it with the entered code
        if (md5code != null && md5code.equals(MD5Util.md5(code))) {
            // Password checks run only after the code matches, so a wrong code is reported before
            // any password error. For example, "abc12" (5 characters) is rejected and "abc123"
            // passes.
            if (!"".equals(pwd)) {
                if (pwd.length() < 6) {
                    pwdEdt.setError("密码长度至少为6位");
                    pwdEdt.requestFocus();
                    return;
                }
            } else {
                pwdEdt.setError("请设置密码");
                pwdEdt.requestFocus();
                return;
            }
            // The code button is disabled while the registration request runs.
            getCodeBtn.setEnabled(false);
            HttpParams params = new HttpParams();
            params.put("account", phonenumber);
            params.put("password", pwd);
            params.put("name", "");
            params.put("ifcation", "1");
            showProgressDialog("正在登录...");
            RxVolley.post(USERREGISTERURL, params, new HttpCallback() {

                @Override
                public void onSuccess(String t) {
                    Log.d(TAG, "onSuccess: t:" + t);
                    Gson gson = new Gson();
                    AddUserResult addUserResult = gson.fromJson(t, AddUserResult.class);
                    // Result "1" (registered) and "2" (already registered) both close the screen.
                    // Any other result, including an unparsable reply that yields null, keeps the
                    // form open so the user can try again.
                    if (addUserResult != null && "1".equals(addUserResult.getResultcode())) {
                        showText("注册成功");
                        finish();
                    } else if (addUserResult != null && "2".equals(addUserResult.getResultcode())) {
                        showText("该手机号已注册,请登录!");
                        finish();
                    } else {
                        showText("注册失败,稍后再试!");
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    Log.d(TAG, "onFailure: " + strMsg);
                    showText("注册出错,稍后再试!");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    Log.d(TAG, "onFinish: ");
                    dialog.dismiss();
                }
            });
            dialog.setMessage("提交注册中...");
            dialog.show();

        } else {
            // Reached when the hash does not match, or when md5code is still null because no code
            // was ever sent.
            showText("验证码错误,请重新输入!");
        }
    }
}

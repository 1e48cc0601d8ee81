/*
 * Second step of a password reset: it takes the account passed in by the previous screen, checks
 * the new password locally, and posts both to the update endpoint. The screen closes only when the
 * server replies with resultcode "1". The progress dialog shown before the request is closed in
 * onFinish, whatever the outcome.
 */
package com.velmevex.tankgps;

import static com.velmevex.tankgps.app.Constants.SERVER_PROJECT_URL;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.velmevex.tankgps.bean.UpdateResult;

/**
 * 设置新密码Activity
 */
public class UpdatePwdStep2Activity extends BaseActivity{

    private static final String TAG = "UpdatePwdStep2Activity";

    private static final String UPDATEPWD_URL = SERVER_PROJECT_URL + "/wcarunion/usercs/updatePassword";

    private String account;

    private EditText pwdEdt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd_step2);
        setTitle("设置新密码");
        // The account is read from the "account" extra that the calling screen sets, and it is
        // sent unchanged with the new password.
        account = getIntent().getStringExtra("account");
        pwdEdt = findViewById(R.id.pwdEdt);
    }

    public void updateSetPwd(View view) {
        // Clears any earlier error so that a valid retry doesn't keep showing the old message.
        pwdEdt.setError(null);
        String newPwd = pwdEdt.getText().toString();
        // Only length is checked. For example, "12345" (5 chars) is rejected and focused, while
        // "123456" passes on to the request.
        if(newPwd.length() < 6){
            pwdEdt.setError("密码长度不能少于6位!");
            pwdEdt.requestFocus();
            return;
        }
        HttpParams params = new HttpParams();
        params.put("account",account);
        params.put("password",newPwd);
        showProgressDialog("正在提交...");
        RxVolley.post(UPDATEPWD_URL, params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                Log.d(TAG, "onSuccess: t:"+t);
                Gson gson = new Gson();
                UpdateResult updateResult = gson.fromJson(t, UpdateResult.class);
                // Gson returns null for an empty body, hence the null check. Any code other than
                // "1", including a missing one, shows the failure text and keeps the screen open.
                if(updateResult != null && "1".equals(updateResult.getResultcode())){
                    showText("新密码设置成功");
                    finish();
                }else{
                    showText("密码设置失败，稍后再试");
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                showText("密码设置出错，稍后再试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Log.d(TAG, "onFinish: ");
                // onFinish runs after both success and failure, so the inherited dialog from
                // showProgressDialog is always closed.
                dialog.dismiss();
            }
        });
    }
}

/*
 * Lets the user change their nickname: the field starts with the current nick, and updateUserInfo
 * posts the user id and the new nick. On a result code of 1 the new nick is also written to the
 * application's login result and the screen closes. A null body, any other code or a network
 * failure shows a failure message and keeps the screen open.
 */
package com.velmevex.tankgps;

import static com.velmevex.tankgps.app.Constants.SERVER_PROJECT_URL;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.kymjs.rxvolley.http.VolleyError;
import com.kymjs.rxvolley.toolbox.Loger;
import com.velmevex.tankgps.app.MyApplication;
import com.velmevex.tankgps.bean.UpdateResult;

/**
 * 修改昵称的界面
 */
public class UpdateNickActivity extends BaseActivity {

    private static final String UPDATEUSERINFOURL = SERVER_PROJECT_URL + "/wcarunion/usercs/updateUserInfo";
    private EditText nickEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_nick);
        setTitle("修改昵称");

        nickEdt = findViewById(R.id.nickEdt);

        // loginResult comes from BaseActivity; when it is null the field starts empty.
        if (loginResult != null) {
            nickEdt.setText("" + loginResult.getNick());
        }
    }

    public void updateUserInfo(View view) {
        nickEdt.setError(null);
        final String nick = nickEdt.getText().toString();
        // Only an empty field is rejected; a nick of spaces is sent as typed.
        if ("".equals(nick)) {
            nickEdt.setError("请输入昵称");
            return;
        }

        HttpParams params = new HttpParams();
        params.put("userid", loginResult.getUserid());
        params.put("nick", nick);

        RxVolley.post(UPDATEUSERINFOURL, params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                Loger.debug("请求到的数据:" + t);
                UpdateResult updateResult = null;
                if (t != null) {
                    Gson gson = new Gson();
                    updateResult = gson.fromJson(t, UpdateResult.class);
                }

                if (updateResult != null && "1".equals(updateResult.getResultcode())) {
                    // The app-wide login result changes only after the server answers with code 1,
                    // so it matches what the server accepted.
                    MyApplication.getInstance().getLoginResult().setNick(nick);
                    showText("修改成功");
                    finish();
                    return;
                }
                showText("修改失败");
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                showText("修改失败");
            }
        });

    }
}

/*
 * Profile tab showing the logged-in user's avatar, account and nickname, or a not-logged-in
 * placeholder. onCreateView only inflates the view. The contents are filled in onResume, so they
 * reflect any login or logout that happened while another screen was in front.
 */
package com.velmevex.tankgps;

import static com.velmevex.tankgps.app.Constants.SERVER_PROJECT_URL;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kymjs.core.bitmap.client.BitmapCore;
import com.velmevex.tankgps.app.MyApplication;
import com.velmevex.tankgps.bean.LoginResult;
import com.velmevex.tankgps.view.CircleImageView;

public class MineFragment extends Fragment {
    private static final String TAG = "MineFragment";

    private CircleImageView userHeadImg;
    private TextView accountTv;
    private TextView nickNameTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        View view = inflater.inflate(R.layout.fragment_company_mine, container, false);
        userHeadImg = view.findViewById(R.id.userHeadImg);
        accountTv = view.findViewById(R.id.accountTv);
        nickNameTv = view.findViewById(R.id.nickNameTv);
        return view;
    }

    private void setAccountInfo() {
        LoginResult loginResult = MyApplication.getInstance().getLoginResult();
        // Only a stored login with result code "1" counts as logged in; a missing result or any
        // other code shows the placeholder text and the default avatar.
        if (loginResult != null && "1".equals(loginResult.getResultcode())) {
            // The avatar path from the login result is appended to SERVER_PROJECT_URL to form the
            // image URL.
            new BitmapCore.Builder().view(userHeadImg).url(SERVER_PROJECT_URL + loginResult.getUserheadimage()).doTask();
            accountTv.setText("" + loginResult.getAccount());
            nickNameTv.setText("" + loginResult.getNick());
        } else {
            accountTv.setText("账户未登录");
            nickNameTv.setText("");
            userHeadImg.setImageResource(R.drawable.mine_user_default);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setAccountInfo();
    }
}

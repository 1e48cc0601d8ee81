/*
 * Shows the signed-in user's account and name and the app version, and offers two actions: logging
 * out, which returns to LoginActivity, and picking a day or night theme from a bottom sheet. All
 * of it is wired in onCreateView from fragment_mine, with user data read from the shared
 * Constants.userDetail. The theme choice is both stored through SpUtils under Constants.nightModel
 * and applied at once with AppCompatDelegate.
 */
package com.velmevex.tankgps.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.velmevex.tankgps.Constants;
import com.velmevex.tankgps.LoginActivity;
import com.velmevex.tankgps.R;
import com.velmevex.tankgps.utils.SpUtils;
import com.velmevex.tankgps.view.AutoSizeTextView;

public class MineFragment extends Fragment {

    private TextView currentVersionTv;
    private RelativeLayout nightModeLayout;
    private TextView nightModeTv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);

        //初始化监听事件
        Button logOutBtn = view.findViewById(R.id.logOutBtn);
        logOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts LoginActivity and then finishes the host activity, so the signed-in
                // screen is removed rather than left beneath the login screen.
                final Intent intent = new Intent();
                intent.setClass(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        //初始化TextView
        AutoSizeTextView accountTextView = view.findViewById(R.id.accountTv);
        AutoSizeTextView userNameTextView = view.findViewById(R.id.userNameTv);
        // With no userDetail, both fields keep whatever text the layout set.
        if (Constants.userDetail != null) {
            // Account type 1 reads name and account from the nested AuthUsersSub object; any other
            // type reads them from userDetail itself.
            if (Constants.userDetail.getAccountType() == 1) {
                userNameTextView.setText(Constants.userDetail.getAuthUsersSub().getUserName());
                accountTextView.setText("账号:" + Constants.userDetail.getAuthUsersSub().getAccount());
            } else {
                accountTextView.setText("账号:" + Constants.userDetail.getAccount());
                userNameTextView.setText(Constants.userDetail.getUserName());
            }
        }
        currentVersionTv = view.findViewById(R.id.current_version_tv);
        // Prefixes the package versionName, so a versionName of 2.3 shows as V_2.3.
        currentVersionTv.setText("V_" + getCurrentVersion());
        //日夜模式
        nightModeLayout = view.findViewById(R.id.nightModeLayout);
        nightModeTv = view.findViewById(R.id.nightModeTv);
        nightModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNightModelDialog();
            }
        });
        return view;
    }

    private void showNightModelDialog() {
        // Built afresh on every tap; the BottomDialog style and the window settings below make it
        // a full-width sheet at the bottom.
        final Dialog mDialog = new Dialog(getActivity(), R.style.BottomDialog);

        LinearLayout root = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.night_model_select, null);
        root.findViewById(R.id.btn_sys_model).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each option saves the mode first and then applies it app-wide;
                // setDefaultNightMode may recreate running activities, and the dialog is dismissed
                // last.
                SpUtils.getInstance(getActivity()).putInt(Constants.nightModel, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                mDialog.dismiss();
            }
        });
        root.findViewById(R.id.btn_day_model).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpUtils.getInstance(getActivity()).putInt(Constants.nightModel, AppCompatDelegate.MODE_NIGHT_NO);
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                mDialog.dismiss();
            }
        });
        root.findViewById(R.id.btn_night_model).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpUtils.getInstance(getActivity()).putInt(Constants.nightModel, AppCompatDelegate.MODE_NIGHT_YES);
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                mDialog.dismiss();
            }
        });

        mDialog.setContentView(root);
        Window dialogWindow = mDialog.getWindow();
        // Bottom gravity, together with x and y of 0, pins the sheet to the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // Width spans the screen in pixels; height is the sheet's own height, since measure(0, 0)
        // passes unspecified specs and lets the layout size itself to its content.
        lp.width = getResources().getDisplayMetrics().widthPixels;
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        mDialog.show();
    }

    /**
     * 获取当前版本号
     */
    private String getCurrentVersion() {
        // Looks up this app's own package with no flags and returns its versionName for the label.
        PackageManager packageManager = getActivity().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }
}

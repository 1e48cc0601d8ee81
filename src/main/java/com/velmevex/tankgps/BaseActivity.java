package com.velmevex.tankgps;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.velmevex.tankgps.api.VelmevexGpsService;
import com.velmevex.tankgps.app.MyApplication;
import com.velmevex.tankgps.bean.LoginResult;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * What every screen shares: the REST service, a progress dialog, toasts and snackbars, the search
 * panel's slide animations, the user of the other version's login, and Up closing the screen.
 */
public class BaseActivity extends AppCompatActivity {

    protected VelmevexGpsService gpsService;
    protected ProgressDialog dialog;
    protected LoginResult loginResult;
    protected Animation showAnimation;
    protected Animation hiddenAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gpsService = new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient.Builder().build())
                .build()
                .create(VelmevexGpsService.class);
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        loginResult = MyApplication.getInstance().getLoginResult();
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        hiddenAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showProgressDialog(String msg) {
        dialog.setMessage(msg);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void showDialog(String msg) {
        showProgressDialog(msg);
    }

    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showToastText(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showText(String text) {
        showToastText(text);
    }

    public void showSnackbar(View view, String text) {
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
    }

    public void hideSoftInput() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * A text action at the right of the action bar.
     */
    public TextView setRightMenu(String text, View.OnClickListener listener) {
        TextView menu = new TextView(this);
        menu.setText(text);
        menu.setTextColor(0xFFFFFFFF);
        menu.setPadding(24, 0, 24, 0);
        menu.setOnClickListener(listener);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(menu, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
        return menu;
    }
}

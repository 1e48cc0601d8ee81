/*
 * Shows the server's privacy agreement page in a WebView with caching turned off. Links stay
 * inside that WebView, and the back key steps back through its history before it leaves the
 * screen.
 */
package com.velmevex.tankgps;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PrivacyAgreementActivity extends BaseActivity {

    private WebView myWebview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_agreement);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        myWebview = findViewById(R.id.myWebview);

        myWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        myWebview.loadUrl(System.getProperty("tankgps.server", "https://iot.example") + "//static/html/privacyAgreement.html");
        // Loading each clicked URL into the same view and returning true keeps navigation inside
        // this screen.
        myWebview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The screen closes only when the WebView has no earlier page to return to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebview.canGoBack()) {
            myWebview.goBack(); //返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

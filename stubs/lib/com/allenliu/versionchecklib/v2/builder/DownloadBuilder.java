/*
 * Stand-in for the AllenVersionChecker library: sends the version request (handed on to OkHttp),
 * gives the answer to the app's listener on the main thread, and shows the dialog of the UIData it
 * returns, whose button opens the download URL.
 */
package com.allenliu.versionchecklib.v2.builder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadBuilder {

    private static final OkHttpClient client = new OkHttpClient();
    private final RequestVersionBuilder request;
    private final RequestVersionListener listener;

    DownloadBuilder(RequestVersionBuilder request, RequestVersionListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public void executeMission(Context context) {
        Handler main = new Handler(Looper.getMainLooper());
        Request.Builder builder = new Request.Builder();
        if (request.method == HttpRequestMethod.POST) {
            FormBody.Builder form = new FormBody.Builder();
            request.params.forEach((k, v) -> form.add(k, String.valueOf(v)));
            builder.url(request.url).post(form.build());
        } else {
            HttpUrl.Builder url = HttpUrl.get(request.url).newBuilder();
            request.params.forEach((k, v) -> url.addQueryParameter(k, String.valueOf(v)));
            builder.url(url.build());
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                boolean ok = response.isSuccessful();
                main.post(() -> {
                    if (!ok) {
                        listener.onRequestVersionFailure("HTTP " + response.code());
                        return;
                    }
                    UIData ui = listener.onRequestVersionSuccess(DownloadBuilder.this, body);
                    if (ui != null) {
                        // The download button in this stub only opens the resolved URL in a
                        // viewing activity, unlike AllenVersionChecker, which downloads the
                        // package itself.
                        new AlertDialog.Builder(context).setTitle(ui.title).setMessage(ui.content)
                                .setPositiveButton("立即下载", (d, w) -> context.startActivity(
                                        new Intent(Intent.ACTION_VIEW, Uri.parse(HttpUrl.get(request.url).resolve(ui.downloadUrl).toString()))))
                                .setNegativeButton("以后再说", null)
                                .show();
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onRequestVersionFailure(String.valueOf(e.getMessage())));
            }
        });
    }
}

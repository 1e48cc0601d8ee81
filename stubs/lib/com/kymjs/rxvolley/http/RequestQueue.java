/*
 * Stand-in for RxVolley's request queue: OkHttp calls tagged with their URL.
 */
package com.kymjs.rxvolley.http;

import android.os.Handler;
import android.os.Looper;

import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestQueue {

    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public void post(String url, HttpParams params, HttpCallback callback) {
        Request request = new Request.Builder().url(url).tag(url).post(params.toBody()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                int code = response.code();
                main.post(() -> {
                    if (call.isCanceled()) {
                        return;
                    }
                    if (code >= 200 && code < 300) {
                        callback.onSuccess(body);
                    } else {
                        fail(callback, code, "HTTP " + code);
                    }
                    callback.onFinish();
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    if (call.isCanceled()) {
                        return;
                    }
                    fail(callback, -1, String.valueOf(e.getMessage()));
                    callback.onFinish();
                });
            }
        });
    }

    private static void fail(HttpCallback callback, int errorNo, String message) {
        callback.onFailure(errorNo, message);
        callback.onFailure(new VolleyError(message));
    }

    /**
     * Cancels the calls posted to the URL given as tag, or every call for null; cancelled calls
     * call back no more.
     */
    public void cancelAll(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            cancel(call, tag);
        }
        for (Call call : client.dispatcher().runningCalls()) {
            cancel(call, tag);
        }
    }

    private static void cancel(Call call, Object tag) {
        if (tag == null || tag.equals(call.request().tag())) {
            call.cancel();
        }
    }
}

/*
 * Stand-in for the RxVolley HTTP library (not served by the registries here), written from this
 * app's callers: a form or multipart POST handed on to OkHttp, its callbacks on the main thread.
 */
package com.kymjs.rxvolley;

import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.kymjs.rxvolley.http.RequestQueue;

public class RxVolley {

    private static final RequestQueue queue = new RequestQueue();

    public static void post(String url, HttpParams params, HttpCallback callback) {
        queue.post(url, params, callback);
    }

    public static RequestQueue getRequestQueue() {
        return queue;
    }
}

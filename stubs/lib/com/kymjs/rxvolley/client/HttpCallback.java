/*
 * Stand-in for RxVolley's callback: on success onSuccess then onFinish; on failure
 * onFailure(errorNo, message), onFailure(error), then onFinish; all on the main thread.
 */
package com.kymjs.rxvolley.client;

import com.kymjs.rxvolley.http.VolleyError;

public abstract class HttpCallback {

    public void onSuccess(String t) {
    }

    /**
     * errorNo is the HTTP status, or -1 when no answer came.
     */
    public void onFailure(int errorNo, String strMsg) {
    }

    public void onFailure(VolleyError error) {
    }

    public void onFinish() {
    }
}

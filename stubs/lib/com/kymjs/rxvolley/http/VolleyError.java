/*
 * Stand-in for RxVolley's error type: the failure's message.
 */
package com.kymjs.rxvolley.http;

public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }
}

/*
 * Stand-in for RxVolley's logger.
 */
package com.kymjs.rxvolley.toolbox;

import android.util.Log;

public class Loger {

    public static void debug(String msg) {
        Log.d("RxVolley", msg);
    }
}

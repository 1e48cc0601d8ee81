/*
 * A callback that reports a clicked item view and its adapter position.
 */
package com.velmevex.tankgps.adapter;

import android.view.View;

public interface MyItemClickListener {
    void onItemClick(View view, int postion);
}

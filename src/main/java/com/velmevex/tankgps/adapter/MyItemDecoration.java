/*
 * A decoration that reserves one pixel below every RecyclerView item, leaving a one-pixel gap
 * between consecutive rows.
 */
package com.velmevex.tankgps.adapter;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class MyItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0,1);//下间距为1
    }
}

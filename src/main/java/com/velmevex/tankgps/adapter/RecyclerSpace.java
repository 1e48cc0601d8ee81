package com.velmevex.tankgps.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lines of the given width and colour between a grid's tiles: right of and below each tile; with
 * type 1 the tiles of the first row get one above them too.
 */
public class RecyclerSpace extends RecyclerView.ItemDecoration {

    private final int space;
    private final int type;
    private final Paint paint = new Paint();

    public RecyclerSpace(int space, int color, int type) {
        this.space = space;
        this.type = type;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, space, space);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + space, child.getBottom() + space, paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + space, paint);
            if (type == 1 && child.getTop() <= parent.getPaddingTop()) {
                c.drawRect(child.getLeft(), child.getTop() - space, child.getRight() + space, child.getTop(), paint);
            }
        }
    }
}

/*
 * RecyclerView holder for child rows; it adds nothing beyond the base ViewHolder.
 */
package com.velmevex.tankgps.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChildViewHolder extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}

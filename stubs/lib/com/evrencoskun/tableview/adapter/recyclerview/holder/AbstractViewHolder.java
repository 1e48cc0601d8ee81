/*
 * Stand-in for the TableView library: the base of the app's cell and header holders.
 */
package com.evrencoskun.tableview.adapter.recyclerview.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractViewHolder extends RecyclerView.ViewHolder {

    public AbstractViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}

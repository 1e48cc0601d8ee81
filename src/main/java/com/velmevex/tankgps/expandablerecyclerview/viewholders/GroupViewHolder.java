/*
 * Base holder for group rows that turns a click anywhere on the row into an OnGroupClickListener
 * call carrying the row's adapter position; without a listener set, clicks do nothing.
 */
package com.velmevex.tankgps.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.tankgps.expandablerecyclerview.listeners.OnGroupClickListener;

public abstract class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private OnGroupClickListener listener;

    public GroupViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onGroupClick(getAdapterPosition());
        }
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }


    /**
     * Expand and collapse do nothing here; subclasses may override them to change the row's look.
     */
    public void expand() {
    }

    public void collapse() {
    }
}

/*
 * Holds a row header's text view; this holder has no bind method, so its text is set from outside.
 */
package com.velmevex.tankgps.tableview.holder;

import android.view.View;
import android.widget.TextView;

import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.velmevex.tankgps.R;

public class RowHeaderViewHolder extends AbstractViewHolder {

    public final TextView row_header_textview;

    public RowHeaderViewHolder(View itemView) {
        super(itemView);
        row_header_textview = itemView.findViewById(R.id.row_header_textview);
    }
}

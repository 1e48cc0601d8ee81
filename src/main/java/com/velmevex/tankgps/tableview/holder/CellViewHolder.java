/*
 * Holds the text view of a plain table cell and shows the cell's data as text.
 */
package com.velmevex.tankgps.tableview.holder;

import android.view.View;
import android.widget.TextView;

import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.velmevex.tankgps.R;
import com.velmevex.tankgps.tableview.model.Cell;

public class CellViewHolder extends AbstractViewHolder {

    public final TextView cell_textview;

    public CellViewHolder(View itemView) {
        super(itemView);
        cell_textview = itemView.findViewById(R.id.cell_data);
    }

    public void setCell(Cell cell) {
        // Null data shows as an empty string; any other value goes through String.valueOf, so
        // numbers appear the way Java prints them.
        cell_textview.setText(cell.getData() == null ? "" : String.valueOf(cell.getData()));
    }
}

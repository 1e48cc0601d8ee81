/*
 * Holds a column header's text view and shows the header's data, which is its title, as text.
 */
package com.velmevex.tankgps.tableview.holder;

import android.view.View;
import android.widget.TextView;

import com.evrencoskun.tableview.ITableView;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.velmevex.tankgps.R;
import com.velmevex.tankgps.tableview.model.ColumnHeader;

public class ColumnHeaderViewHolder extends AbstractViewHolder {

    public final TextView column_header_textview;
    private final ITableView tableView;

    public ColumnHeaderViewHolder(View itemView, ITableView tableView) {
        super(itemView);
        this.tableView = tableView;
        column_header_textview = itemView.findViewById(R.id.column_header_textView);
    }

    public void setColumnHeader(ColumnHeader columnHeader) {
        // Unlike CellViewHolder, null data gets no special case here: String.valueOf turns it into
        // the text "null".
        column_header_textview.setText(String.valueOf(columnHeader.getData()));
    }
}

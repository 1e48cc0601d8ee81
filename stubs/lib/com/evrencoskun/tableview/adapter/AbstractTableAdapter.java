/*
 * Stand-in for the TableView library: the app's table adapters make and fill the corner, the
 * column headers, the row headers and the cells; the TableView lays them out.
 */
package com.evrencoskun.tableview.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.evrencoskun.tableview.ITableView;
import com.evrencoskun.tableview.TableView;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTableAdapter<CH, RH, C> {

    private TableView tableView;
    private List<CH> columnHeaderItems = new ArrayList<>();
    private List<RH> rowHeaderItems = new ArrayList<>();
    private List<List<C>> cellItems = new ArrayList<>();

    public void setTableView(TableView tableView) {
        this.tableView = tableView;
    }

    public ITableView getTableView() {
        return tableView;
    }

    /**
     * This stub stores each list as given. A null list therefore makes refresh fail when it reads
     * the list's size, whereas the library ignores a null list and keeps the old items.
     */
    public void setAllItems(List<CH> columnHeaderItems, List<RH> rowHeaderItems, List<List<C>> cellItems) {
        this.columnHeaderItems = columnHeaderItems;
        this.rowHeaderItems = rowHeaderItems;
        this.cellItems = cellItems;
        notifyDataSetChanged();
    }

    public List<CH> getColumnHeaderItems() {
        return columnHeaderItems;
    }

    public List<RH> getRowHeaderItems() {
        return rowHeaderItems;
    }

    public List<List<C>> getCellItems() {
        return cellItems;
    }

    /**
     * Shows the items again, the cells' changed data among them.
     */
    public void notifyDataSetChanged() {
        if (tableView != null) {
            tableView.refresh();
        }
    }

    public abstract AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCellViewHolder(AbstractViewHolder holder, C cellItemModel, int columnPosition, int rowPosition);

    public abstract AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindColumnHeaderViewHolder(AbstractViewHolder holder, CH columnHeaderItemModel, int columnPosition);

    public abstract AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindRowHeaderViewHolder(AbstractViewHolder holder, RH rowHeaderItemModel, int rowPosition);

    public abstract View onCreateCornerView(ViewGroup parent);

    public abstract int getCellItemViewType(int columnPosition);

    public abstract int getColumnHeaderItemViewType(int columnPosition);

    public abstract int getRowHeaderItemViewType(int rowPosition);
}

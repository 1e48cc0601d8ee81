/*
 * Adapter for the TableView library that turns the bus table's column headers, row headers and
 * cells into views. It asks BusTableViewModel which column position holds the vehicle icon; cells
 * in that column get an image holder whose picture is picked from the cell's status number, and
 * all other cells get a text holder. Column headers, row headers and the corner use fixed layouts
 * with one view type each.
 */
package com.velmevex.tankgps.tableview;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.velmevex.tankgps.R;
import com.velmevex.tankgps.tableview.holder.CellViewHolder;
import com.velmevex.tankgps.tableview.holder.ColumnHeaderViewHolder;
import com.velmevex.tankgps.tableview.holder.MoodCellViewHolder;
import com.velmevex.tankgps.tableview.holder.RowHeaderViewHolder;
import com.velmevex.tankgps.tableview.model.Cell;
import com.velmevex.tankgps.tableview.model.ColumnHeader;
import com.velmevex.tankgps.tableview.model.RowHeader;

public class BusTableViewAdapter extends AbstractTableAdapter<ColumnHeader, RowHeader, Cell> {

    private static final String LOG_TAG = BusTableViewAdapter.class.getSimpleName();

    private final static int MOOD_CELL_TYPE = 1;

    /**
     * Shared with the code that builds the table data, so getBusIconColumn reflects the latest
     * getColumnHeaderList call on this model.
     */
    private final BusTableViewModel mTableViewModel;


    public BusTableViewAdapter(BusTableViewModel tableViewModel) {
        super();
        this.mTableViewModel = tableViewModel;
    }
    @Override
    public AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {

        Log.e(LOG_TAG, " onCreateCellViewHolder has been called");

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // viewType comes from getCellItemViewType: 1 only for the icon column position, 0 for
        // every other column.
        if (viewType == MOOD_CELL_TYPE) {
            View layout = layoutInflater.inflate(R.layout.table_view_image_cell_layout, parent, false);
            return new MoodCellViewHolder(layout);
        }

        View layout = layoutInflater.inflate(R.layout.table_view_cell_layout, parent, false);
        return new CellViewHolder(layout);
    }

    @Override
    public void onBindCellViewHolder(AbstractViewHolder holder, Cell cellItemModel, int
            columnPosition, int rowPosition) {


        // The holder's own view type, not columnPosition, decides the cast, so it always matches
        // the holder class created in onCreateCellViewHolder.
        int viewType = holder.getItemViewType();
        if (viewType != MOOD_CELL_TYPE) {
            CellViewHolder viewHolder = (CellViewHolder) holder;

            viewHolder.setCell(cellItemModel);
        } else {
            MoodCellViewHolder moodCellViewHolder = (MoodCellViewHolder) holder;
            // Icon cells carry the status number from BusTableViewModel as data, so the cast to
            // int needs that data to be an Integer. Example: status 3 maps to the stopped marker,
            // status 2 to the running one.
            int markerDrawable=mTableViewModel.getMarkerDrawable((int)cellItemModel.getData());
            moodCellViewHolder.cell_image.setImageResource(markerDrawable);

        }
    }

    @Override
    public AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        View layout = layoutInflater.inflate(R.layout.table_view_column_header_layout, parent,
                false);

        return new ColumnHeaderViewHolder(layout, getTableView());
    }

    @Override
    public void onBindColumnHeaderViewHolder(AbstractViewHolder holder, ColumnHeader
            columnHeaderItemModel, int columnPosition) {

        ColumnHeaderViewHolder columnHeaderViewHolder = (ColumnHeaderViewHolder) holder;

        columnHeaderViewHolder.setColumnHeader(columnHeaderItemModel);
    }

    @Override
    public AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup
                                                                  parent, int viewType) {


        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        View layout = layoutInflater.inflate(R.layout.table_view_row_header_layout, parent,
                false);

        return new RowHeaderViewHolder(layout);
    }

    @Override
    public void onBindRowHeaderViewHolder(AbstractViewHolder holder, RowHeader
            rowHeaderItemModel, int rowPosition) {

        RowHeaderViewHolder rowHeaderViewHolder = (RowHeaderViewHolder) holder;

        // Shows the row header data, which BusTableViewModel sets to the bus owner code, as text.
        rowHeaderViewHolder.row_header_textview.setText(String.valueOf(rowHeaderItemModel.getData
                ()));
    }


    @Override
    public View onCreateCornerView(ViewGroup parent) {

        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .table_view_corner_layout, parent, false);

        return layout;
    }

    @Override
    public int getCellItemViewType(int columnPosition) {

        // busIconColumn is -1 when no checked column is named icon, and positions start at 0, so
        // then no cell gets the image type. Example: with icon as the first checked column,
        // position 0 returns 1.
        if (columnPosition == this.mTableViewModel.getBusIconColumn()) {
             return MOOD_CELL_TYPE;
        }

        return 0;
    }

    @Override
    public int getColumnHeaderItemViewType(int columnPosition) {
        return 0;
    }

    @Override
    public int getRowHeaderItemViewType(int rowPosition) {
        return 0;
    }
}

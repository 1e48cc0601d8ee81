/*
 * Each column gets a view type, and each cell is bound to match it. The column the view model
 * names as the bus icon column becomes an image from the view model's getMarkerDrawable, chosen by
 * the cell's data. Every other column shows the cell's data as text.
 */
package com.velmevex.tankgps.tableview;

import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.velmevex.tankgps.tableview.holder.CellViewHolder;
import com.velmevex.tankgps.tableview.holder.MoodCellViewHolder;
import com.velmevex.tankgps.tableview.model.Cell;

/**
 * The tank table: the bus table's cells and headers, with the tank marker of the fill level and
 * online state in the icon column.
 */
public class DrymixTableViewAdapter extends BusTableViewAdapter {

    private final static int MOOD_CELL_TYPE = 1;

    private final DrymixTableViewModel mTableViewModel;

    public DrymixTableViewAdapter(DrymixTableViewModel tableViewModel) {
        super(null);
        this.mTableViewModel = tableViewModel;
    }

    @Override
    public void onBindCellViewHolder(AbstractViewHolder holder, Cell cellItemModel, int columnPosition, int rowPosition) {
        if (holder.getItemViewType() != MOOD_CELL_TYPE) {
            ((CellViewHolder) holder).setCell(cellItemModel);
        } else {
            ((MoodCellViewHolder) holder).cell_image.setImageResource(mTableViewModel.getMarkerDrawable((int) cellItemModel.getData()));
        }
    }

    @Override
    public int getCellItemViewType(int columnPosition) {
        // Only one column, the bus icon column, uses the image holder; every other column is type
        // 0.
        return columnPosition == mTableViewModel.getBusIconColumn() ? MOOD_CELL_TYPE : 0;
    }
}

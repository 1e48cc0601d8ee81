/*
 * Turns a list of offline weight records into the three parts a table view needs: fixed column
 * headers, one row of cells per record and one row header per record. Rows and row headers are
 * built from the same list in the same order, so row i in each refers to the same record.
 */
package com.velmevex.tankgps.tableview;

import com.velmevex.tankgps.model.DataUnlockWeight;
import com.velmevex.tankgps.tableview.model.Cell;
import com.velmevex.tankgps.tableview.model.ColumnHeader;
import com.velmevex.tankgps.tableview.model.RowHeader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One row per weight change while a tank was offline, headed by the tank's code.
 */
public class DrymixUnlockTableViewModel {

    /**
     * Column titles in display order; the values array in getCellList must keep the same order and
     * length.
     */
    private static final List<String> TITLES = Arrays.asList("开始时间", "结束时间", "离线时长(分)",
            "开始重量(kg)", "结束重量(kg)", "变化重量(kg)", "备注");

    public List<ColumnHeader> getColumnHeaderList() {
        List<ColumnHeader> columnHeaderList = new ArrayList<>();
        for (int i = 0; i < TITLES.size(); i++) {
            // A header's id is its column index as text, for example "3" for the fourth title.
            columnHeaderList.add(new ColumnHeader(String.valueOf(i), TITLES.get(i)));
        }
        return columnHeaderList;
    }

    public List<List<Cell>> getCellList(List<DataUnlockWeight> unlockList) {
        List<List<Cell>> cellList = new ArrayList<>();
        for (int i = 0; i < unlockList.size(); i++) {
            DataUnlockWeight unlock = unlockList.get(i);
            Object[] values = {unlock.getStartTime(), unlock.getEndTime(), unlock.getNminutes(),
                    unlock.getStartWeight(), unlock.getEndWeight(), unlock.getChangeWeight(), unlock.getRemarks()};
            List<Cell> row = new ArrayList<>();
            for (int j = 0; j < values.length; j++) {
                // A cell's id is column-row, so column 2 of record 5 is "2-5"; each cell's column
                // name is the title of its column.
                row.add(new Cell(j + "-" + i, values[j], TITLES.get(j)));
            }
            cellList.add(row);
        }
        return cellList;
    }

    public List<RowHeader> getRowHeaderList(List<DataUnlockWeight> unlockList) {
        List<RowHeader> rowHeaderList = new ArrayList<>();
        for (int i = 0; i < unlockList.size(); i++) {
            rowHeaderList.add(new RowHeader(String.valueOf(i), unlockList.get(i).getBusOwnerCode()));
        }
        return rowHeaderList;
    }
}

/*
 * Builds a report table whose columns are the given strings and whose rows are ReptDrymixRow
 * entries, each cell holding that row's add weight for the column's key, or 0 when the row has no
 * entry. getColumnHeaderList must run before getCellList, because it stores the column list
 * getCellList walks; before that, rows come out with no cells.
 */
package com.velmevex.tankgps.tableview;

import com.velmevex.tankgps.model.ReptDrymix;
import com.velmevex.tankgps.model.ReptDrymixRow;
import com.velmevex.tankgps.tableview.model.Cell;
import com.velmevex.tankgps.tableview.model.ColumnHeader;
import com.velmevex.tankgps.tableview.model.RowHeader;

import java.util.ArrayList;
import java.util.List;

public class DrymixReptTableViewModel {

    private List<String> columnNameList = new ArrayList<>();

    public List<ColumnHeader> getColumnHeaderList(List<String> potNoList) {
        this.columnNameList = potNoList;
        List<ColumnHeader> columnHeaderList = new ArrayList<>();
        for (int i = 0; i < potNoList.size(); i++) {
            String potNo = potNoList.get(i);
            ColumnHeader columnHeader = new ColumnHeader(String.valueOf(i), potNo);
            columnHeaderList.add(columnHeader);

        }
        return columnHeaderList;
    }

    public List<List<Cell>> getCellList(List<ReptDrymixRow> drymixRowList) {
        List<List<Cell>> cellList = new ArrayList<>();

        for (int i = 0; i < drymixRowList.size(); i++) {
            ReptDrymixRow reptDrymixRow = drymixRowList.get(i);
            List<Cell> list = new ArrayList<>();
            int j = 0;
            for (String columnName : columnNameList) {
                // Looked up by the column string; a missing key gives a 0 cell, so a row with data
                // for one of three columns still has three cells. Cell ids are column then row,
                // e.g. column 2 of row 0 is 2-0.
                ReptDrymix reptDrymix = reptDrymixRow.getDayDrymixMap().get(columnName);
                if (reptDrymix != null) {
                    list.add(new Cell(j + "-" + i, reptDrymix.getAddWeight(), columnName));
                } else {
                    list.add(new Cell(j + "-" + i, 0, columnName));
                }
                j++;
            }
            cellList.add(list);
        }
        return cellList;
    }

    public List<RowHeader> getRowHeaderList(List<ReptDrymixRow> drymixRowList) {
        List<RowHeader> rowHeaderList = new ArrayList<>();
        for (int j = 0; j < drymixRowList.size(); j++) {
            ReptDrymixRow reptDrymixRow = drymixRowList.get(j);
            RowHeader rh = new RowHeader(String.valueOf(j), reptDrymixRow.getPotNo());
            rowHeaderList.add(rh);
        }
        return rowHeaderList;
    }
}

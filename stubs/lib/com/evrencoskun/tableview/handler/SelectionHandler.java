/*
 * Stand-in for the TableView library: the selected row, shown at the next refresh.
 */
package com.evrencoskun.tableview.handler;

public class SelectionHandler {

    private int selectedRowPosition = -1;

    public void setSelectedRowPosition(int row) {
        selectedRowPosition = row;
    }

    public int getSelectedRowPosition() {
        return selectedRowPosition;
    }
}

package com.velmevex.tankgps.tableview.model;

/**
 * One table cell: its id, what it shows, and the column it belongs to.
 */
public class Cell {

    private final String mId;
    private Object mData;
    private final String columnName;

    public Cell(String id, Object data, String columnName) {
        this.mId = id;
        this.mData = data;
        this.columnName = columnName;
    }

    public String getId() {
        return mId;
    }

    public Object getData() {
        return mData;
    }

    public void setmData(Object data) {
        this.mData = data;
    }

    public String getColumnName() {
        return columnName;
    }
}

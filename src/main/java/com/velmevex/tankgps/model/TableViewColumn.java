/*
 * Describes one table column by its position, title, column name and checked state, all given at
 * once to the constructor.
 */
package com.velmevex.tankgps.model;

public class TableViewColumn {

    private int index;
    private String title;
    private String columnName;
    private boolean checked;

    public TableViewColumn(int index, String title, String columnName, boolean checked) {
        this.index = index;
        this.title = title;
        this.columnName = columnName;
        this.checked = checked;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * columnName is fixed once constructed: unlike index, title and checked, it has no setter.
     */
    public String getColumnName() {
        return columnName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

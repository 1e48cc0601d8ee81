/*
 * A cell whose data is the row's label; its column name is always null.
 */
package com.velmevex.tankgps.tableview.model;

public class RowHeader extends Cell {

    public RowHeader(String id, String data) {
        super(id, data, null);
    }
}

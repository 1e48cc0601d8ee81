/*
 * A cell whose data is the header title; its column name is always null.
 */
package com.velmevex.tankgps.tableview.model;

public class ColumnHeader extends Cell {

    public ColumnHeader(String id, String title) {
        super(id, title, null);
    }
}

/*
 * Stand-in for the TableView library (not served by the registries here), written from this
 * app's callers: what a table offers its view holders.
 */
package com.evrencoskun.tableview;

import com.evrencoskun.tableview.handler.SelectionHandler;

public interface ITableView {

    SelectionHandler getSelectionHandler();
}

package com.velmevex.tankgps.tableview;

/**
 * The offline-exception table: plain text cells under column headers, a tank per row header, as
 * the report table shows them.
 */
public class DrymixUnlockTableViewAdapter extends DrymixReptTableViewAdapter {

    private final DrymixUnlockTableViewModel drymixUnlockTableViewModel;

    public DrymixUnlockTableViewAdapter(DrymixUnlockTableViewModel model) {
        super(null);
        this.drymixUnlockTableViewModel = model;
    }
}

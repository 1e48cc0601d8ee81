/*
 * Turns drymix tank records and column settings into the headers, rows and cells a table view
 * shows, and maps each tank's fill percentage and online state to a marker drawable.
 * getColumnHeaderList makes one header per checked column and records where the icon column lands,
 * getCellList makes one row of cells per record from the checked columns of
 * Constants.drymixColumnList and fills two lookup maps keyed by bus id, and getRowHeaderList
 * labels the rows in the same record order. The icon cell carries an int code that
 * getMarkerDrawable turns back into a drawable id, so those two methods share one encoding. The
 * maps and busIconColumn are rebuilt on each call and read through the getters.
 */
package com.velmevex.tankgps.tableview;

import com.velmevex.tankgps.Constants;
import com.velmevex.tankgps.R;
import com.velmevex.tankgps.model.DrymixPotinfo;
import com.velmevex.tankgps.model.TableViewColumn;
import com.velmevex.tankgps.tableview.model.Cell;
import com.velmevex.tankgps.tableview.model.ColumnHeader;
import com.velmevex.tankgps.tableview.model.RowHeader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrymixTableViewModel {

    public static final int MOOD_COLUMN_INDEX = 0;
    public static final int GENDER_COLUMN_INDEX = 4;

    /**
     * Formats the percent cell with exactly two decimals, e.g. 57.9 becomes "57.90" before the "%"
     * is appended.
     */
    private DecimalFormat decimalFormat2 = new DecimalFormat("0.00");
    /**
     * Bus id to that bus's row of cells, replaced on every getCellList call; each value is the
     * same list object that is placed in the returned table.
     */
    private Map<Integer, List<Cell>> busCellsMap = new HashMap<>();
    /**
     * Bus id to the zero-based row position of that bus in the last list passed to getCellList.
     */
    private Map<Integer, Integer> busRowMap = new HashMap<>();
    private List<TableViewColumn> tableViewColumnList;
    /**
     * Position of the icon column among the displayed (checked) headers, or -1 when no checked
     * icon column exists.
     */
    private int busIconColumn = -1;

    /**
     * Six fixed decimals for coordinates, e.g. 31.2 is shown as "31.200000"; DecimalFormat rounds
     * half-even by default.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.000000");

    /**
     * Both lists are indexed by a clamped fill percentage 0 to 100, so each must hold exactly 101
     * entries for getMarkerDrawable to reach index 100.
     */
    private List<Integer> mortarDrawables = new ArrayList<>();
    private List<Integer> mortarDrawables_offline = new ArrayList<>();
    private int mortarOnline = R.drawable.marker_tank_100;
    private int mortarOffline = R.drawable.marker_tank_offline_12;

    public DrymixTableViewModel() {

        initDrawable();

    }

    /**
     * Fills the online and offline lists in the same shape so a percentage picks the same step in
     * either. Indices 0 to 3 use the _2 image, then each even index and the odd one after it share
     * an image, e.g. 4 and 5 give _4 and 56 and 57 give _56, and index 100 alone gives _100.
     */
    private void initDrawable() {
        mortarDrawables.add(R.drawable.marker_tank_2);
        mortarDrawables.add(R.drawable.marker_tank_2);
        mortarDrawables.add(R.drawable.marker_tank_2);
        mortarDrawables.add(R.drawable.marker_tank_2);
        mortarDrawables.add(R.drawable.marker_tank_4);
        mortarDrawables.add(R.drawable.marker_tank_4);
        mortarDrawables.add(R.drawable.marker_tank_6);
        mortarDrawables.add(R.drawable.marker_tank_6);
        mortarDrawables.add(R.drawable.marker_tank_8);
        mortarDrawables.add(R.drawable.marker_tank_8);
        mortarDrawables.add(R.drawable.marker_tank_10);
        mortarDrawables.add(R.drawable.marker_tank_10);
        mortarDrawables.add(R.drawable.marker_tank_12);
        mortarDrawables.add(R.drawable.marker_tank_12);
        mortarDrawables.add(R.drawable.marker_tank_14);
        mortarDrawables.add(R.drawable.marker_tank_14);
        mortarDrawables.add(R.drawable.marker_tank_16);
        mortarDrawables.add(R.drawable.marker_tank_16);
        mortarDrawables.add(R.drawable.marker_tank_18);
        mortarDrawables.add(R.drawable.marker_tank_18);
        mortarDrawables.add(R.drawable.marker_tank_20);
        mortarDrawables.add(R.drawable.marker_tank_20);
        mortarDrawables.add(R.drawable.marker_tank_22);
        mortarDrawables.add(R.drawable.marker_tank_22);
        mortarDrawables.add(R.drawable.marker_tank_24);
        mortarDrawables.add(R.drawable.marker_tank_24);
        mortarDrawables.add(R.drawable.marker_tank_26);
        mortarDrawables.add(R.drawable.marker_tank_26);
        mortarDrawables.add(R.drawable.marker_tank_28);
        mortarDrawables.add(R.drawable.marker_tank_28);
        mortarDrawables.add(R.drawable.marker_tank_30);
        mortarDrawables.add(R.drawable.marker_tank_30);
        mortarDrawables.add(R.drawable.marker_tank_32);
        mortarDrawables.add(R.drawable.marker_tank_32);
        mortarDrawables.add(R.drawable.marker_tank_34);
        mortarDrawables.add(R.drawable.marker_tank_34);
        mortarDrawables.add(R.drawable.marker_tank_36);
        mortarDrawables.add(R.drawable.marker_tank_36);
        mortarDrawables.add(R.drawable.marker_tank_38);
        mortarDrawables.add(R.drawable.marker_tank_38);
        mortarDrawables.add(R.drawable.marker_tank_40);
        mortarDrawables.add(R.drawable.marker_tank_40);
        mortarDrawables.add(R.drawable.marker_tank_42);
        mortarDrawables.add(R.drawable.marker_tank_42);
        mortarDrawables.add(R.drawable.marker_tank_44);
        mortarDrawables.add(R.drawable.marker_tank_44);
        mortarDrawables.add(R.drawable.marker_tank_46);
        mortarDrawables.add(R.drawable.marker_tank_46);
        mortarDrawables.add(R.drawable.marker_tank_48);
        mortarDrawables.add(R.drawable.marker_tank_48);
        mortarDrawables.add(R.drawable.marker_tank_50);
        mortarDrawables.add(R.drawable.marker_tank_50);
        mortarDrawables.add(R.drawable.marker_tank_52);
        mortarDrawables.add(R.drawable.marker_tank_52);
        mortarDrawables.add(R.drawable.marker_tank_54);
        mortarDrawables.add(R.drawable.marker_tank_54);
        mortarDrawables.add(R.drawable.marker_tank_56);
        mortarDrawables.add(R.drawable.marker_tank_56);
        mortarDrawables.add(R.drawable.marker_tank_58);
        mortarDrawables.add(R.drawable.marker_tank_58);
        mortarDrawables.add(R.drawable.marker_tank_60);
        mortarDrawables.add(R.drawable.marker_tank_60);
        mortarDrawables.add(R.drawable.marker_tank_62);
        mortarDrawables.add(R.drawable.marker_tank_62);
        mortarDrawables.add(R.drawable.marker_tank_64);
        mortarDrawables.add(R.drawable.marker_tank_64);
        mortarDrawables.add(R.drawable.marker_tank_66);
        mortarDrawables.add(R.drawable.marker_tank_66);
        mortarDrawables.add(R.drawable.marker_tank_68);
        mortarDrawables.add(R.drawable.marker_tank_68);
        mortarDrawables.add(R.drawable.marker_tank_70);
        mortarDrawables.add(R.drawable.marker_tank_70);
        mortarDrawables.add(R.drawable.marker_tank_72);
        mortarDrawables.add(R.drawable.marker_tank_72);
        mortarDrawables.add(R.drawable.marker_tank_74);
        mortarDrawables.add(R.drawable.marker_tank_74);
        mortarDrawables.add(R.drawable.marker_tank_76);
        mortarDrawables.add(R.drawable.marker_tank_76);
        mortarDrawables.add(R.drawable.marker_tank_78);
        mortarDrawables.add(R.drawable.marker_tank_78);
        mortarDrawables.add(R.drawable.marker_tank_80);
        mortarDrawables.add(R.drawable.marker_tank_80);
        mortarDrawables.add(R.drawable.marker_tank_82);
        mortarDrawables.add(R.drawable.marker_tank_82);
        mortarDrawables.add(R.drawable.marker_tank_84);
        mortarDrawables.add(R.drawable.marker_tank_84);
        mortarDrawables.add(R.drawable.marker_tank_86);
        mortarDrawables.add(R.drawable.marker_tank_86);
        mortarDrawables.add(R.drawable.marker_tank_88);
        mortarDrawables.add(R.drawable.marker_tank_88);
        mortarDrawables.add(R.drawable.marker_tank_90);
        mortarDrawables.add(R.drawable.marker_tank_90);
        mortarDrawables.add(R.drawable.marker_tank_92);
        mortarDrawables.add(R.drawable.marker_tank_92);
        mortarDrawables.add(R.drawable.marker_tank_94);
        mortarDrawables.add(R.drawable.marker_tank_94);
        mortarDrawables.add(R.drawable.marker_tank_96);
        mortarDrawables.add(R.drawable.marker_tank_96);
        mortarDrawables.add(R.drawable.marker_tank_98);
        mortarDrawables.add(R.drawable.marker_tank_98);
        mortarDrawables.add(R.drawable.marker_tank_100);


        // Offline images follow the online layout entry for entry, so offline index k shows the
        // same step as online index k.
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_2);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_2);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_2);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_2);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_4);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_4);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_6);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_6);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_8);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_8);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_10);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_10);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_12);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_12);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_14);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_14);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_16);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_16);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_18);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_18);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_20);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_20);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_22);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_22);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_24);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_24);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_26);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_26);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_28);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_28);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_30);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_30);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_32);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_32);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_34);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_34);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_36);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_36);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_38);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_38);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_40);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_40);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_42);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_42);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_44);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_44);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_46);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_46);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_48);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_48);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_50);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_50);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_52);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_52);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_54);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_54);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_56);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_56);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_58);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_58);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_60);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_60);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_62);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_62);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_64);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_64);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_66);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_66);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_68);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_68);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_70);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_70);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_72);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_72);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_74);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_74);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_76);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_76);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_78);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_78);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_80);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_80);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_82);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_82);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_84);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_84);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_86);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_86);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_88);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_88);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_90);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_90);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_92);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_92);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_94);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_94);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_96);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_96);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_98);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_98);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_100);
    }

    // Indices 0-100 are online markers; offline markers are offset by 200
    public int getMarkerDrawable(int index) {

        // Codes 0 to 100 go straight to the online list; any other code is read as offline and
        // must lie in 200 to 300 so that subtracting 200 gives a valid index. A code from 101 to
        // 199 becomes negative and get throws.
        if (index < 101)
            return mortarDrawables.get(index);

        // Example: an offline tank at 57% arrives as 257, becomes 57 here and picks
        // marker_tank_offline_56.
        index -= 200;
        return mortarDrawables_offline.get(index);
    }

    /**
     * Headers follow the order of columnList and skip unchecked entries, so the header count
     * equals the number of checked columns.
     */
    public List<ColumnHeader> getColumnHeaderList(List<TableViewColumn> columnList) {
        tableViewColumnList = columnList;
        // Reset first so a previous list's icon position does not survive when the new list has no
        // checked icon column.
        busIconColumn = -1;
        List<ColumnHeader> list = new ArrayList<>();

        for (int i = 0; i < columnList.size(); i++) {
            TableViewColumn column = columnList.get(i);

            if (column.isChecked()) {
                // The header id is the column's own index as a string, not its displayed position,
                // so columns that share an index get the same id.
                ColumnHeader header = new ColumnHeader(String.valueOf(column.getIndex()), column.getTitle());
                // The displayed position: only checked columns are counted. If there is no checked
                // icon column, busIconColumn stays -1.
                if ("icon".equals(column.getColumnName()))
                    busIconColumn = list.size();

                list.add(header);
            }
        }
        return list;
    }

    /**
     * Builds one row per record, in record order, so row i here matches row header i from
     * getRowHeaderList for the same list. Cells follow the order and checked flags of
     * Constants.drymixColumnList, not the list last given to getColumnHeaderList, so the two must
     * agree for cells to line up under their headers.
     */
    public List<List<Cell>> getCellList(List<DrymixPotinfo> potinfos) {
        // Clearing first keeps bus ids from an earlier, longer list out of the lookups for this
        // one.
        busCellsMap.clear();
        busRowMap.clear();

        List<List<Cell>> cellList = new ArrayList<>();

        for (int i = 0; i < potinfos.size(); i++) {
            DrymixPotinfo drymixPotinfo = potinfos.get(i);

            List<Cell> cells = new ArrayList<>();
            // The int cast drops the fraction toward zero, so 57.9 gives 57 and -0.5 gives 0.
            int iconIndex = (int) drymixPotinfo.getPersentWeight();

            // Clamping keeps the code inside the 101-entry lists: -3 becomes 0 and 150 becomes
            // 100.
            if (iconIndex < 0)
                iconIndex = 0;

            if (iconIndex > 100)
                iconIndex = 100;

            // Offline records are moved to the 200 to 300 range that getMarkerDrawable reads from
            // the offline list, e.g. 57 becomes 257.
            if (!drymixPotinfo.isOnline())
                iconIndex += 200;

            for (final TableViewColumn column : Constants.drymixColumnList) {

                if (column.isChecked()) {
                    switch (column.getColumnName()) {
                        case "weight":
                            // Cell ids join the column index and the row number, e.g. "3-0" for
                            // row 0 of a column with index 3; columns that share an index produce
                            // the same id within a row.
                            cells.add(new Cell(column.getIndex() + "-" + i, drymixPotinfo.getWeight(), "weight"));
                            break;
                        case "customerName":
                            cells.add(new Cell(column.getIndex() + "-" + i, drymixPotinfo.getCustomerName(), "customerName"));
                            break;
                        case "projectName":
                            cells.add(new Cell(column.getIndex() + "-" + i, drymixPotinfo.getProjectName(), "projectName"));
                            break;
                        case "company":
                            cells.add(new Cell(column.getIndex() + "-" + i, drymixPotinfo.getCompanyName(), "company"));
                            break;
                        case "persentWeight":
                            // The text is built from the raw percentage, not the clamped icon
                            // code, so a value of 120.456 shows "120.46%" while its icon uses 100.
                            cells.add(new Cell(column.getIndex() + "-" + i, decimalFormat2.format(drymixPotinfo.getPersentWeight()) + "%", "persentWeight"));
                            break;
                        case "icon":
                            // Stores the int code rather than a drawable id; the view is expected
                            // to pass it to getMarkerDrawable.
                            cells.add(new Cell(column.getIndex() + "-" + i, iconIndex, "icon"));
                            break;
                        case "time":
                            cells.add(new Cell(column.getIndex() + "-" + i, drymixPotinfo.getTime(), "time"));
                            break;
                        case "lat":
                            cells.add(new Cell(column.getIndex() + "-" + i, decimalFormat.format(drymixPotinfo.getLat()), "lat"));
                            break;
                        case "lng":
                            cells.add(new Cell(column.getIndex() + "-" + i, decimalFormat.format(drymixPotinfo.getLng()), "lng"));
                            break;
                        // A checked column whose name matches no case adds no cell, so every later
                        // cell in that row sits one position further left than its header.
                        default:
                            break;
                    }
                }

            }

            // If two records share a bus id, the later record's cells and row replace the earlier
            // ones in both maps, while both rows stay in the returned list.
            busCellsMap.put(drymixPotinfo.getBusID(), cells);

            // Lets a caller holding only a bus id find which table row to refresh.
            busRowMap.put(drymixPotinfo.getBusID(), i);

            cellList.add(cells);
        }

        return cellList;
    }

    /**
     * Row headers use the record position as id and the bus owner code as label; an empty list
     * gives an empty result.
     */
    public List<RowHeader> getRowHeaderList(List<DrymixPotinfo> potinfos) {
        List<RowHeader> list = new ArrayList<>();

        // --- Row Headers
        for (int i = 0; i < potinfos.size(); i++) {
            RowHeader header = new RowHeader(String.valueOf(i), potinfos.get(i).getBusOwnerCode());
            list.add(header);
        }

        return list;
    }

    /**
     * Valid after getColumnHeaderList has run; before that it is -1.
     */
    public int getBusIconColumn() {
        return busIconColumn;
    }

    /**
     * A value set here lasts only until the next getColumnHeaderList call, which recomputes it.
     */
    public void setBusIconColumn(int busIconColumn) {
        this.busIconColumn = busIconColumn;
    }

    /**
     * Returns the live map, so its contents change on the next getCellList call and changes made
     * by the caller reach this object.
     */
    public Map<Integer, List<Cell>> getBusCellsMap() {
        return busCellsMap;
    }

    /**
     * Also the live map; it is emptied and refilled each time getCellList runs.
     */
    public Map<Integer, Integer> getBusRowMap() {
        return busRowMap;
    }

    /**
     * Appends nine checked columns to the given list without clearing it, so calling it twice on
     * one list duplicates them. Several columns share an index (3 for weight, percent and time; 7
     * for project, company and customer), so header ids and cell id prefixes built from getIndex
     * repeat among them.
     */
    public void initDefaultColumn(List<TableViewColumn> columnList) {
        columnList.add(new TableViewColumn(0, "图标", "icon", true));
        columnList.add(new TableViewColumn(3, "余量(kg)", "weight", true));
        columnList.add(new TableViewColumn(3, "剩余%", "persentWeight", true));
        columnList.add(new TableViewColumn(3, "数据时间", "time", true));
        columnList.add(new TableViewColumn(7, "所属工地", "projectName", true));
        columnList.add(new TableViewColumn(7, "所属公司", "company", true));
        columnList.add(new TableViewColumn(7, "所属客户", "customerName", true));
        columnList.add(new TableViewColumn(8, "纬度", "lat", true));
        columnList.add(new TableViewColumn(9, "经度", "lng", true));
    }
}

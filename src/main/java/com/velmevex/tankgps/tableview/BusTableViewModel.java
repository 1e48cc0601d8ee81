/*
 * Builds the rows, column headers and row headers of the bus table from a column configuration and
 * a list of buses. Only checked columns become headers and cells, each cell id is the column
 * index, a dash and the row number, and the icon column carries a status number that
 * getMarkerDrawable turns into a marker image. getCellList also records, per bus ID, that row's
 * cell list and row number so callers can find a bus's row later.
 */
package com.velmevex.tankgps.tableview;

import com.velmevex.tankgps.Constants;
import com.velmevex.tankgps.R;
import com.velmevex.tankgps.model.BusGpsParent;
import com.velmevex.tankgps.model.TableViewColumn;
import com.velmevex.tankgps.tableview.model.Cell;
import com.velmevex.tankgps.tableview.model.ColumnHeader;
import com.velmevex.tankgps.tableview.model.RowHeader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusTableViewModel {

    public static final int GENDER_COLUMN_INDEX = 4;
    public static final int MOOD_COLUMN_INDEX = 0;

    /**
     * Both maps are cleared and refilled on each getCellList call, keyed by bus ID; a bus ID that
     * appears twice keeps the later row.
     */
    private Map<Integer,List<Cell>> busCellsMap=new HashMap<>();
    private Map<Integer,Integer> busRowMap=new HashMap<>();
    private List<TableViewColumn> tableViewColumnList;
    /**
     * Position of the icon column among the visible headers, not its configured index; -1 until
     * getColumnHeaderList finds a checked icon column.
     */
    private int busIconColumn=-1;
    private int markerCarOffline=R.drawable.marker_car_offline;
    private int markerCarRuning=R.drawable.marker_car_runing;
    private int markerCarStop=R.drawable.marker_car_stop;

    /**
     * Six fixed decimal places for coordinates, e.g. 120.5 is shown as 120.500000.
     */
    private DecimalFormat decimalFormat=new DecimalFormat("0.000000");

    /**
     * Status 1 is offline, 2 running and 3 stopped; any other value falls back to the offline
     * marker.
     */
    public int getMarkerDrawable(int status){
        if (status==1){
            return markerCarOffline;
        }else if (status==2){
            return markerCarRuning;
        }else if (status==3){
            return markerCarStop;
        }else {
            return markerCarOffline;
        }
    }

    public List<ColumnHeader> getColumnHeaderList(List<TableViewColumn> tableViewColumnList){
        this.tableViewColumnList = tableViewColumnList;
        this.busIconColumn=-1;
        List<ColumnHeader> columnHeaderList=new ArrayList<>();
        for (int i=0;i<tableViewColumnList.size();i++){
            TableViewColumn tableViewColumn = tableViewColumnList.get(i);
            if (tableViewColumn.isChecked()){
                ColumnHeader columnHeader=new ColumnHeader(String.valueOf(tableViewColumn.getIndex()),tableViewColumn.getTitle());
                if ("icon".equals(tableViewColumn.getColumnName())){
                    // Read before the add, so it equals the icon header's position in the returned
                    // list. Example: if only one checked column comes before icon, the value is 1.
                    this.busIconColumn=columnHeaderList.size();
                }
                columnHeaderList.add(columnHeader);
            }

        }

        return columnHeaderList;
    }
    public List<List<Cell>> getCellList(List<BusGpsParent> busList){
        busCellsMap.clear();
        busRowMap.clear();
        List<List<Cell>> cellList=new ArrayList<>();
        for (int i=0;i<busList.size();i++) {
            BusGpsParent busGpsParent = busList.get(i);
            List<Cell> list = new ArrayList<>();

            // Status number for the icon cell: 1 when offline; when online, 2 if speed is above 1
            // and 3 otherwise, so a speed of exactly 1 counts as stopped.
            int moodIndex =1;
            if (busGpsParent.isOnline()){
                moodIndex=2;
                if (busGpsParent.getSpeed()>1){
                    moodIndex=2;
                }else{
                    moodIndex=3;
                }
            }

            // Cells follow Constants.busColumnList while headers follow the list given to
            // getColumnHeaderList, so both must hold the same checked columns in the same order
            // for each cell to sit under its header.
            for (TableViewColumn tableViewColumn:Constants.busColumnList) {
                if (!tableViewColumn.isChecked()) {
                    continue;
                }
                String columnName = tableViewColumn.getColumnName();
                // A checked column whose name matches no case adds no cell, which leaves that row
                // shorter than the header list.
                switch (columnName) {
                    case "icon":
                        list.add(new Cell(tableViewColumn.getIndex()+"-" + i ,
                                moodIndex, columnName));
                        break;
                    case "time":
                        list.add(new Cell(tableViewColumn.getIndex()+"-" + i ,
                                busGpsParent.getTime(), columnName));
                        break;
                    case "busLicPlate":
                        list.add(new Cell(tableViewColumn.getIndex()+"-" + i ,
                                busGpsParent.getBusLicPlate(), columnName));
                        break;
                    case "company":
                        list.add(new Cell(tableViewColumn.getIndex()+"-" + i ,
                                busGpsParent.getCompanyName(), columnName));
                        break;
                    case "speed":
                        list.add(new Cell(tableViewColumn.getIndex()+"-" + i ,
                               busGpsParent.getSpeed(), columnName));
                        break;
                    case "stopTime":
                        list.add(new Cell(tableViewColumn.getIndex()+"-" + i ,
                               busGpsParent.getFormatStopTime(), columnName));
                        break;
                    case "acc":
                        // ACC on shows 开 and off shows 关.
                        list.add(new Cell(tableViewColumn.getIndex()+"-" + i ,
                                busGpsParent.isAcc()?"开":"关", columnName));
                        break;
                    case "mileage":
                        list.add(new Cell(tableViewColumn.getIndex()+"-" + i ,
                                busGpsParent.getMileage(), columnName));
                        break;
                    case "lng":
                        list.add(new Cell(tableViewColumn.getIndex()+"-" + i ,
                                decimalFormat.format(busGpsParent.getLng()), columnName));
                        break;
                    case "lat":
                        list.add(new Cell(tableViewColumn.getIndex()+"-" + i ,
                                decimalFormat.format(busGpsParent.getLat()), columnName));
                        break;
                }
            }

            busCellsMap.put(busGpsParent.getBusID(),list);
            busRowMap.put(busGpsParent.getBusID(),i);
            cellList.add(list);

        }
        return cellList;
    }

    public List<RowHeader> getRowHeaderList (List<BusGpsParent> busList){
        List<RowHeader> rowHeaderList=new ArrayList<>();
        for (int j=0;j<busList.size();j++){
            BusGpsParent busGpsParent = busList.get(j);
            // Row headers are numbered by list position, the same row number used in the cell ids,
            // and display the bus owner code.
            RowHeader rh = new RowHeader(String.valueOf(j), busGpsParent.getBusOwnerCode());
            rowHeaderList.add(rh);
        }
        return rowHeaderList;
    }

    public int getBusIconColumn() {
        return busIconColumn;
    }

    public void setBusIconColumn(int busIconColumn) {
        this.busIconColumn = busIconColumn;
    }

    public Map<Integer, List<Cell>> getBusCellsMap() {
        return busCellsMap;
    }

    public Map<Integer, Integer> getBusRowMap() {
        return busRowMap;
    }

    /**
     * Appends the ten default columns, all checked, with indexes 0 to 9, after whatever the list
     * already holds.
     */
    public void initDefaultColumn(List<TableViewColumn> predefinedData) {
        predefinedData.add(new TableViewColumn(0, "图标", "icon",true));
        predefinedData.add(new TableViewColumn(1, "车牌号", "busLicPlate",true));
        predefinedData.add(new TableViewColumn(2, "速度", "speed",true));
        predefinedData.add(new TableViewColumn(3, "定位时间", "time",true));
        predefinedData.add(new TableViewColumn(4, "停车时长", "stopTime",true));
        predefinedData.add(new TableViewColumn(5, "ACC", "acc",true));
        predefinedData.add(new TableViewColumn(6, "里程(km)", "mileage",true));
        predefinedData.add(new TableViewColumn(7, "企业/车队", "company",true));
        predefinedData.add(new TableViewColumn(8, "纬度", "lat",true));
        predefinedData.add(new TableViewColumn(9, "经度", "lng",true));
    }
}

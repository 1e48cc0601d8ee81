/*
 * Mutable row holding a pot number, a bus ID and a map of ReptDrymix values keyed by string.
 */
package com.velmevex.tankgps.model;

import java.util.HashMap;
import java.util.Map;

public class ReptDrymixRow {

    private String potNo;
    private int busID;

    /**
     * Starts as an empty HashMap, and the getter returns this same map, so callers can add entries
     * to it in place.
     */
    private Map<String, ReptDrymix> dayDrymixMap = new HashMap<>();

    public String getPotNo() {
        return potNo;
    }

    public void setPotNo(String potNo) {
        this.potNo = potNo;
    }

    public int getBusID() {
        return busID;
    }

    public void setBusID(int busID) {
        this.busID = busID;
    }

    public Map<String, ReptDrymix> getDayDrymixMap() {
        return dayDrymixMap;
    }

    public void setDayDrymixMap(Map<String, ReptDrymix> dayDrymixMap) {
        this.dayDrymixMap = dayDrymixMap;
    }
}

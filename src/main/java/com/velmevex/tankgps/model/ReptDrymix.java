/*
 * One report row: a time as text plus added and used weights as longs; useWeight has a getter but
 * no setter.
 */
package com.velmevex.tankgps.model;

public class ReptDrymix {

    private String rtime;
    private long addWeight;
    private long useWeight;

    public String getRtime() {
        return rtime;
    }

    public void setRtime(String rtime) {
        this.rtime = rtime;
    }

    public long getAddWeight() {
        return addWeight;
    }

    public void setAddWeight(long addWeight) {
        this.addWeight = addWeight;
    }

    public long getUseWeight() {
        return useWeight;
    }
}

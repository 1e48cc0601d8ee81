/*
 * Holds one record keyed by busId and busOwnerCode with start and end times, start and end
 * positions, a duration in nminutes, a finish flag, remarks, a source value and start, end and
 * change weights; it is a plain bean with no derived values.
 */
package com.velmevex.tankgps.model;

public class DataUnlockWeight {

    private int busId;
    private String busOwnerCode;
    private String startTime;
    /**
     * Positions are stored as long pairs, so any fractional coordinates must be scaled by the
     * caller before setting.
     */
    private long startDimX;
    private long startDimY;
    private String endTime;

    private long endDimX;
    private long endDimY;
    /**
     * nminutes is stored as given, not computed from startTime and endTime, which are Strings this
     * class never parses.
     */
    private long nminutes;
    /**
     * finishFlag is a long, not a boolean, so any value can be stored; 0 is what an unset record
     * reports.
     */
    private long finishFlag;
    private String remarks;
    private long rscFrom;
    private long startWeight;
    private long endWeight;
    /**
     * changeWeight is an independent field, not derived from startWeight and endWeight, so it only
     * matches their difference if the caller sets it that way.
     */
    private long changeWeight;

    public int getBusId() {
        return busId;
    }

    public void setBusId(int busId) {
        this.busId = busId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public long getStartDimX() {
        return startDimX;
    }

    public void setStartDimX(long startDimX) {
        this.startDimX = startDimX;
    }

    public long getStartDimY() {
        return startDimY;
    }

    public void setStartDimY(long startDimY) {
        this.startDimY = startDimY;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getEndDimX() {
        return endDimX;
    }

    public void setEndDimX(long endDimX) {
        this.endDimX = endDimX;
    }

    public long getEndDimY() {
        return endDimY;
    }

    public void setEndDimY(long endDimY) {
        this.endDimY = endDimY;
    }

    public long getNminutes() {
        return nminutes;
    }

    public void setNminutes(long nminutes) {
        this.nminutes = nminutes;
    }

    public long getFinishFlag() {
        return finishFlag;
    }

    public void setFinishFlag(long finishFlag) {
        this.finishFlag = finishFlag;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public long getRscFrom() {
        return rscFrom;
    }

    public void setRscFrom(long rscFrom) {
        this.rscFrom = rscFrom;
    }

    public long getStartWeight() {
        return startWeight;
    }

    public void setStartWeight(long startWeight) {
        this.startWeight = startWeight;
    }

    public long getEndWeight() {
        return endWeight;
    }

    public void setEndWeight(long endWeight) {
        this.endWeight = endWeight;
    }

    public long getChangeWeight() {
        return changeWeight;
    }

    public void setChangeWeight(long changeWeight) {
        this.changeWeight = changeWeight;
    }

    public String getBusOwnerCode() {
        return busOwnerCode;
    }

    public void setBusOwnerCode(String busOwnerCode) {
        this.busOwnerCode = busOwnerCode;
    }
}

/*
 * Three unit counts (total, online and offline), each set and read on its own; nothing here keeps
 * totalNum equal to onlineNum plus offlineNum.
 */
package com.velmevex.tankgps.model;

public class DrymixStateNum {

    private int totalNum;
    private int onlineNum;
    private int offlineNum;

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    public int getOfflineNum() {
        return offlineNum;
    }

    public void setOfflineNum(int offlineNum) {
        this.offlineNum = offlineNum;
    }

}

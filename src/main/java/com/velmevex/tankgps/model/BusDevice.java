package com.velmevex.tankgps.model;

public class BusDevice {

    private int busID;
    private int deviceType;

    public int getBusID() {
        return busID;
    }

    public void setBusID(int busID) {
        this.busID = busID;
    }

    public int getDeviceType() {
        return deviceType;
    }
}

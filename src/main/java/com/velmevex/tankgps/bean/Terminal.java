package com.velmevex.tankgps.bean;

import com.amap.api.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * What a tank and a car share: the terminal's id and code, its WGS-84 position (dimx longitude,
 * dimy latitude) and the time of its last report, "yyyy-MM-dd HH:mm:ss". Setting the time derives
 * the shown time and whether the terminal reported in the last five minutes.
 */
public class Terminal {

    private static final long ONLINE_MILLIS = 5 * 60 * 1000;

    private int busid;
    private String owncode;
    private double dimx;
    private double dimy;
    private String time;
    private String formtTime;
    private boolean monitor;

    public int getBusid() {
        return busid;
    }

    public String getOwncode() {
        return owncode;
    }

    public void setOwncode(String owncode) {
        this.owncode = owncode;
    }

    public double getDimx() {
        return dimx;
    }

    public void setDimx(double dimx) {
        this.dimx = dimx;
    }

    public double getDimy() {
        return dimy;
    }

    public void setDimy(double dimy) {
        this.dimy = dimy;
    }

    public LatLng getLatLng() {
        return new LatLng(dimy, dimx);
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
        formtTime = time;
        monitor = false;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            long millis = format.parse(time).getTime();
            formtTime = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA).format(millis);
            monitor = System.currentTimeMillis() - millis <= ONLINE_MILLIS;
        } catch (ParseException | NullPointerException e) {
            // no time: shown as it came, offline
        }
    }

    public String getFormtTime() {
        return formtTime;
    }

    public boolean isMonitor() {
        return monitor;
    }
}

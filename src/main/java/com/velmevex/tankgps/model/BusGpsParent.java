/*
 * Carries one record's plate, owner code, company, position, previous position, speed, angle, time
 * and selection flags, plus two getters that derive display text. getFormatStopTime measures how
 * long ago stopTime was against the current clock and renders hours, minutes and seconds, while
 * getMarkerTitle builds a label from the plate and owner code on first use. Both derived getters
 * write back to their fields, clearing stopTime or caching markerTitle, so calling them changes
 * what later getters return.
 */
package com.velmevex.tankgps.model;

import com.velmevex.tankgps.utils.DateUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.List;


public class BusGpsParent {

    private String busLicPlate;
    private String busOwnerCode;
    private String simCard;
    private int busID;
    private int companyID;
    private String companyName;
    private double speed;
    private double lat;
    private double lng;
    private String time;
    /**
     * latLast and lngLast are separate from lat and lng; setting lat or lng does not move the old
     * value here, so the caller must shift the previous position itself.
     */
    private double latLast;
    private double lngLast;
    private float angle;
    /**
     * The list is kept as the reference passed in, so later changes made through the caller's list
     * are seen here.
     */
    private List<BusDevice> deviceList;

    private String stopTime;

    private String mileage;

    /**
     * These explicit false initialisers match Java's default, as does acc, which has none.
     */
    private boolean online = false;
    private boolean checked = false;
    private boolean singleChecked = false;
    private boolean acc;
    private String markerTitle;
    private String address;




    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getBusLicPlate() {
        return busLicPlate;
    }

    public void setBusLicPlate(String busLicPlate) {
        this.busLicPlate = busLicPlate;
    }

    public String getBusOwnerCode() {
        return busOwnerCode;
    }

    public void setBusOwnerCode(String busOwnerCode) {
        this.busOwnerCode = busOwnerCode;
    }

    public String getSimCard() {
        return simCard;
    }

    public void setSimCard(String simCard) {
        this.simCard = simCard;
    }

    public int getBusID() {
        return busID;
    }

    public void setBusID(int busID) {
        this.busID = busID;
    }

    public int getCompanyID() {
        return companyID;
    }

    public void setCompanyID(int companyID) {
        this.companyID = companyID;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public List<BusDevice> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<BusDevice> deviceList) {
        this.deviceList = deviceList;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public String getFormatStopTime() {

        // Null, empty or 0-prefixed text counts as no stop time, and the field is also cleared so
        // getStopTime returns null afterwards.
        if (stopTime == null || "".equals(stopTime) || stopTime.startsWith("0")) {
            stopTime = null;
            return null;
        }

        try {
            long nowTimeMills = new Date().getTime();
            Date startDate = DateUtil.getDateFormat().parse(stopTime);
            long startTimeMills = startDate.getTime();
            // Whole seconds between now and the parsed time, truncated by integer division; a
            // future stopTime gives a negative count and negative parts below.
            long restS = (nowTimeMills - startTimeMills) / 1000;

            long hours = restS / 3600;
            long minutes = (restS % 3600) / 60;
            long seconds = (restS % 3600) % 60;
            // Example: restS 3725 gives hours 1, minutes 125 / 60 = 2 and seconds 5, so the text
            // is 1 with the hours unit, 2 with the minutes unit, 5 with the seconds unit; for
            // restS 65 hours is 0 and the hours part is dropped. No zero padding is applied.
            String date = minutes + "\u5206" + seconds + "\u79d2";
            date = (hours == 0) ? date : hours + "\u65f6" + date;
            return date;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public double getLatLast() {
        return latLast;
    }

    public void setLatLast(double latLast) {
        this.latLast = latLast;
    }

    public double getLngLast() {
        return lngLast;
    }

    public void setLngLast(double lngLast) {
        this.lngLast = lngLast;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public boolean isAcc() {
        return acc;
    }

    public void setAcc(boolean acc) {
        this.acc = acc;
    }

    public boolean isSingleChecked() {
        return singleChecked;
    }

    public void setSingleChecked(boolean singleChecked) {
        this.singleChecked = singleChecked;
    }

    /**
     * Needs getBusLicPlate() non-null while markerTitle is unset, or equals throws
     * NullPointerException. Example: plate B34 and owner A12 give A12(B34); equal values give the
     * plate alone. The result is cached, so plate or owner changes show only after
     * setMarkerTitle(null) or an empty string.
     */
    public String getMarkerTitle() {
        if (this.markerTitle == null || "".equals(this.markerTitle)) {
            this.markerTitle = getBusLicPlate().equals(getBusOwnerCode()) ? getBusLicPlate() : getBusOwnerCode() + "(" + getBusLicPlate() + ")";
        }
        return this.markerTitle;
    }

    public void setMarkerTitle(String markerTitle) {
        this.markerTitle = markerTitle;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }


}

/*
 * One point on a unit's track: its bus ID, time as text, heading angle, latitude, longitude, speed
 * and mileage, each with a getter and setter.
 */
package com.velmevex.tankgps.model;

public class TrackGps {

    private int busID;
    private String time;
    /**
     * A float, while the coordinates, speed and mileage are doubles; storing the double from
     * AngleComputeUtil.computeAzimuth here needs a narrowing cast.
     */
    private float angle;
    private double lat;
    private double lng;
    private double speed;
    private double mileage;

    public int getBusID() {
        return busID;
    }

    public void setBusID(int busID) {
        this.busID = busID;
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

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getMileage() {
        return mileage;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

}

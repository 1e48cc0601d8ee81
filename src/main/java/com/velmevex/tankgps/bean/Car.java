package com.velmevex.tankgps.bean;

/**
 * A car of the company, ordered by its own code.
 */
public class Car extends Terminal implements Comparable<Car> {

    private String licp;
    private String companyName;
    private double speed;
    private float angle;
    private boolean checked;

    public String getLicp() {
        return licp;
    }

    public void setLicp(String licp) {
        this.licp = licp;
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

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public int compareTo(Car other) {
        return String.valueOf(getOwncode()).compareTo(String.valueOf(other.getOwncode()));
    }
}

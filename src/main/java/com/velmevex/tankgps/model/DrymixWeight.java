/*
 * One weight reading with its record time as text; recTime can be read but not set here.
 */
package com.velmevex.tankgps.model;

public class DrymixWeight {

    private int weight;
    private String recTime;

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getRecTime() {
        return recTime;
    }
}

package com.velmevex.tankgps.bean;

/**
 * A mortar tank: its weight in kg, its capacity mweight in tonnes, status 0 online and 1 offline.
 */
public class Mortar extends Terminal {

    private int weight;
    private double mweight;
    private int status;
    private String customername;
    private String projectname;

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public double getMweight() {
        return mweight;
    }

    /**
     * The part of the capacity still in the tank, in percent.
     */
    public double getPercentDouble() {
        return mweight == 0 ? 0 : weight / (mweight * 1000) * 100;
    }

    public int getStatus() {
        return status;
    }

    public String getCustomername() {
        return customername;
    }

    public String getProjectname() {
        return projectname;
    }

    public void setProjectname(String projectname) {
        this.projectname = projectname;
    }
}

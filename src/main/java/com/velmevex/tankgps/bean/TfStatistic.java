package com.velmevex.tankgps.bean;

/**
 * One transport record: the car, the site, the tanks it carried, the trips and the weight.
 */
public class TfStatistic {

    private String weight;
    private String licp;
    private String pointname;
    private String potnos;
    private String ts;

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getLicp() {
        return licp;
    }

    public String getPointname() {
        return pointname;
    }

    public String getPotnos() {
        return potnos;
    }

    public String getTs() {
        return ts;
    }
}

/*
 * Plain data holder with getters and setters for one record's eight fields, which go in and out
 * unchanged. All fields are Strings except pointid, an int that reads 0 until set; unset String
 * fields read null.
 */
package com.velmevex.tankgps.bean;

public class DeliverGoods {

    private String rq;
    private String pname;
    private String q;
    private String pcomname;
    private String w;
    private String taskid;
    /**
     * Numeric here, unlike SiteUsage, where pointid is a String.
     */
    private int pointid;
    private String potnos;


    public String getPotnos() {
        return potnos;
    }

    public void setPotnos(String potnos) {
        this.potnos = potnos;
    }


    public int getPointid() {
        return pointid;
    }

    public void setPointid(int pointid) {
        this.pointid = pointid;
    }

    public String getRq() {
        return rq;
    }

    public void setRq(String rq) {
        this.rq = rq;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public String getPcomname() {
        return pcomname;
    }

    public void setPcomname(String pcomname) {
        this.pcomname = pcomname;
    }

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }
}

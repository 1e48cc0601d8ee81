/*
 * Holds one order's fields with plain getters and setters. Text fields are Strings that read null
 * until set, mw and w are ints that read 0, and showInfo is a boolean that starts false; nothing
 * is validated or converted.
 */
package com.velmevex.tankgps.bean;

public class OrderInfo {

    private String pname;
    private String q;
    private String rq;
    private String potnos;
    private String orderno;
    private String pcomname;
    private String contact;
    private String atten;
    /**
     * Numeric here, whereas DeliverStream keeps mw and w as Strings, so copying between the two
     * needs parsing or formatting.
     */
    private int mw;
    private int w;
    /**
     * Per-instance flag, false on creation and changed only through setShowInfo.
     */
    private boolean showInfo = false;

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getPotnos() {
        return potnos;
    }

    public void setPotnos(String potnos) {
        this.potnos = potnos;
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

    public String getPcomname() {
        return pcomname;
    }

    public void setPcomname(String pcomname) {
        this.pcomname = pcomname;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getAtten() {
        return atten;
    }

    public void setAtten(String atten) {
        this.atten = atten;
    }

    public int getMw() {
        return mw;
    }

    public void setMw(int mw) {
        this.mw = mw;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    /**
     * Returned untrimmed, unlike Production and ProductionInfo, whose getQ trims the value.
     */
    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public boolean isShowInfo() {
        return showInfo;
    }

    public void setShowInfo(boolean showInfo) {
        this.showInfo = showInfo;
    }
}

/*
 * Mutable record of fourteen String fields plus one boolean flag, each exposed through a matching
 * getter and setter with no validation or conversion. The fields mw, uw and w are Strings here,
 * while OrderInfo stores mw and w as ints, so values moving between the two types need parsing or
 * formatting.
 */
package com.velmevex.tankgps.bean;

public class DeliverStream {

    private String orderno;
    private String licp;

    private String potnos;
    private String pname;
    private String pcomname;
    private String contact;
    private String atten;
    private String q;
    private String rq;
    private String mw;
    private String uw;
    private String w;
    private String connum;
    private String sn;
    /**
     * The only field with an explicit initial value; each instance starts false and keeps its own
     * flag, independent of the data fields.
     */
    private boolean showInfo = false;

    /**
     * Getters return the stored reference as is, so an unset String field reads back as null.
     */
    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getLicp() {
        return licp;
    }

    public void setLicp(String licp) {
        this.licp = licp;
    }

    public String getPotnos() {
        return potnos;
    }

    public void setPotnos(String potnos) {
        this.potnos = potnos;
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

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public String getRq() {
        return rq;
    }

    public void setRq(String rq) {
        this.rq = rq;
    }

    public String getMw() {
        return mw;
    }

    public void setMw(String mw) {
        this.mw = mw;
    }

    public String getUw() {
        return uw;
    }

    public void setUw(String uw) {
        this.uw = uw;
    }

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }

    public String getConnum() {
        return connum;
    }

    public void setConnum(String connum) {
        this.connum = connum;
    }

    public boolean isShowInfo() {
        return showInfo;
    }

    public void setShowInfo(boolean showInfo) {
        this.showInfo = showInfo;
    }
}

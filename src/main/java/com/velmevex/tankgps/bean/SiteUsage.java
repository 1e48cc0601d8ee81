/*
 * Holds one site usage record as nine String fields with plain getters and setters, none of which
 * convert or check values. SiteUsageListAdapter displays seven of them; pointid and rq are kept
 * but not shown there.
 */
package com.velmevex.tankgps.bean;

public class SiteUsage {

    /**
     * Kept as a String, while DeliverGoods stores pointid as an int.
     */
    private String pointid;
    private String rq;
    private String mw;
    private String pname;
    private String potnos;
    private String uw;
    private String w;
    private String q;
    private String type;

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getPointid() {
        return pointid;
    }

    public void setPointid(String pointid) {
        this.pointid = pointid;
    }

    public String getPotnos() {
        return potnos;
    }

    public void setPotnos(String potnos) {
        this.potnos = potnos;
    }

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getRq() {
        return rq;
    }

    public void setRq(String rq) {
        this.rq = rq;
    }
}

/*
 * Holds one production entry read by ProductionInfoListAdapter, which shows q, o, bajarid, prjname
 * and w; the other fields are only stored and returned. w is a double that reads 0.0 until set,
 * and the rest are Strings.
 */
package com.velmevex.tankgps.bean;

public class ProductionInfo {

    private String bown;
    private double w;
    private String b;
    private String q;
    private String unload;
    private String i;
    private String licp;
    private String o;
    private String prjname;
    private String bajarid;

    public String getPrjname() {
        return prjname;
    }

    public void setPrjname(String prjname) {
        this.prjname = prjname;
    }

    public String getO() {
        return o;
    }

    public void setO(String o) {
        this.o = o;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public String getI() {
        return i;
    }

    public void setI(String i) {
        this.i = i;
    }

    public String getQ() {
        // Trims in place only when q is set, so null stays null here, unlike Production.getQ,
        // which turns null into an empty string; "  A1 " is stored back as "A1".
        if(q!=null)q = q.trim();
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public double getW() {
        return w;
    }

    public void setW(double w) {
        this.w = w;
    }

    public String getLicp() {
        return licp;
    }

    public void setLicp(String licp) {
        this.licp = licp;
    }

    public String getBown() {
        return bown;
    }

    public void setBown(String bown) {
        this.bown = bown;
    }

    public String getUnload() {
        return unload;
    }

    public void setUnload(String unload) {
        this.unload = unload;
    }

    public String getBajarid() {
        return bajarid;
    }

    public void setBajarid(String bajarid) {
        this.bajarid = bajarid;
    }
}

/*
 * Data holder for one production record with eight String fields and plain accessors. Only getQ
 * changes anything: it normalizes the stored q before returning it.
 */
package com.velmevex.tankgps.bean;

public class Production {

    private String rq;
    private String q;
    private String w;
    private String pointname;
    private String taskid;
    private String cabit;
    private String unload;
    private String bajarid;

    public String getRq() {
        return rq;
    }

    public void setRq(String rq) {
        this.rq = rq;
    }

    public String getQ() {
        // A null q is replaced with an empty string, so getQ never returns null.
        if (q == null) {
            q = "";
        }
        // The trimmed value is written back into the field, so a stored "  A1 " becomes "A1" for
        // every later read too.
        q = q.trim();
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }

    public String getPointname() {
        return pointname;
    }

    public void setPointname(String pointname) {
        this.pointname = pointname;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getCabit() {
        return cabit;
    }

    public void setCabit(String cabit) {
        this.cabit = cabit;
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

/*
 * Holds the fields of one task as strings, filled through setters and read by the list adapter for
 * display; strength grade is the only getter that never returns null.
 */
package com.velmevex.tankgps.bean;

/**
 * @Description: Erp 任务
 */
public class ErpTask {

    private String headTime;
    private String conName;
    private String proName;
    private String strengthGrade;
    private String pSWeigh;
    private String taskId;

    public String getHeadTime() {
        return headTime;
    }

    public void setHeadTime(String headTime) {
        this.headTime = headTime;
    }

    public String getConName() {
        return conName;
    }

    public void setConName(String conName) {
        this.conName = conName;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getStrengthGrade() {
        // A null grade is replaced by a fixed default label and stored back into the field, so
        // later calls and the displayed row never get null.
        if (strengthGrade == null) strengthGrade = "未知";
        return strengthGrade;
    }

    public void setStrengthGrade(String strengthGrade) {
        this.strengthGrade = strengthGrade;
    }

    public String getPSWeigh() {
        return pSWeigh;
    }

    public void setPSWeigh(String pSWeigh) {
        this.pSWeigh = pSWeigh;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}

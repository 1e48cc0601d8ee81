package com.velmevex.tankgps.model;

public class Company {

    private int companyID;
    private String companyName;
    private int pid;

    public int getCompanyID() {
        return companyID;
    }

    public void setCompanyID(int companyID) {
        this.companyID = companyID;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getPid() {
        return pid;
    }
}

package com.velmevex.tankgps.model;

public class AppVersion {

    private long versionCode;
    private String url;
    private String remarks;

    public long getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}

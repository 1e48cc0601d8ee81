/*
 * Holds one pot operation record: type, serial, bus and company ids, pot number, start and end
 * weights and times, duration, a fixed weight, product, and customer and project names, with plain
 * getters and setters and no computed values.
 */
package com.velmevex.tankgps.model;

public class DrymixPotOpration {

    /**
     * oprType is an int code with no allowed range enforced; 0 is both the default and a storable
     * value.
     */
    private int oprType;
    private int serialID;
    private int busID;
    private int companyID;
    private String potNo;

    /**
     * Weights here are int, unlike the long weights in DataUnlockWeight, so values beyond the int
     * range cannot be stored.
     */
    private int startWeight;
    private String startTime;

    private int endWeight;
    private String endTime;

    /**
     * lastsTime is set directly and never recomputed from startTime and endTime, which stay
     * unparsed Strings.
     */
    private int lastsTime;

    /**
     * fixWeight is independent of startWeight and endWeight; nothing here checks that it relates
     * to them.
     */
    private int fixWeight;

    /**
     * productID and productType are stored side by side without a check that they agree.
     */
    private int productID;
    private String productType;

    private String customerName;
    private String projectName;

    public int getSerialID() {
        return serialID;
    }

    public void setSerialID(int serialID) {
        this.serialID = serialID;
    }

    public int getBusID() {
        return busID;
    }

    public void setBusID(int busID) {
        this.busID = busID;
    }

    public int getCompanyID() {
        return companyID;
    }

    public void setCompanyID(int companyID) {
        this.companyID = companyID;
    }

    public String getPotNo() {
        return potNo;
    }

    public void setPotNo(String potNo) {
        this.potNo = potNo;
    }

    public int getStartWeight() {
        return startWeight;
    }

    public void setStartWeight(int startWeight) {
        this.startWeight = startWeight;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getEndWeight() {
        return endWeight;
    }

    public void setEndWeight(int endWeight) {
        this.endWeight = endWeight;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getLastsTime() {
        return lastsTime;
    }

    public void setLastsTime(int lastsTime) {
        this.lastsTime = lastsTime;
    }

    public int getFixWeight() {
        return fixWeight;
    }

    public void setFixWeight(int fixWeight) {
        this.fixWeight = fixWeight;
    }

    public int getOprType() {
        return oprType;
    }

    public void setOprType(int oprType) {
        this.oprType = oprType;
    }

    public int getProductID() {
        return productID;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
}

/*
 * One tank's current state as a plain bean: its bus ID, owner code and licence plate, the reading
 * time as text, latitude and longitude, weight, maximum weight and fill percentage, online and
 * checked flags, and the names of its project, company and customer with an address. Each field is
 * stored and returned as given, with no checks or derived values. maxWeight has a getter but no
 * setter, so from outside this class it can only be filled by writing the field directly.
 */
package com.velmevex.tankgps.model;

public class DrymixPotinfo {

    private int busID;
    private String busOwnerCode;
    private String busLicPlate;
    /**
     * Kept as a string, so any parsing or formatting is left to the code that reads it.
     */
    private String time;
    private double lat;
    private double lng;
    private int weight;
    private int maxWeight;
    /**
     * Stored separately from weight and maxWeight; nothing here computes it from them or keeps it
     * in step when they change.
     */
    private double persentWeight;
    /**
     * Online and checked are independent: checked is a selection flag carried with the data, not a
     * device state.
     */
    private boolean online;
    private boolean checked;
    private int projectID;
    private String projectName;
    private String companyName;
    private String customerName;
    private String address;

    public int getBusID() {
        return busID;
    }

    public void setBusID(int busID) {
        this.busID = busID;
    }

    public String getBusOwnerCode() {
        return busOwnerCode;
    }

    public void setBusOwnerCode(String busOwnerCode) {
        this.busOwnerCode = busOwnerCode;
    }

    public String getBusLicPlate() {
        return busLicPlate;
    }

    public void setBusLicPlate(String busLicPlate) {
        this.busLicPlate = busLicPlate;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getMaxWeight() {
        return maxWeight;
    }

    public double getPersentWeight() {
        return persentWeight;
    }

    public void setPersentWeight(double persentWeight) {
        this.persentWeight = persentWeight;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getProjectID() {
        return projectID;
    }

    public void setProjectID(int projectID) {
        this.projectID = projectID;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}

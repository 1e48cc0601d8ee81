/*
 * Wraps a single address string with a getter and a setter.
 */
package com.velmevex.tankgps.model;

public class WzGeocoder {

    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

}

package com.velmevex.tankgps.bean;

public class UpdateResult extends BaseResult {

    /**
     * The MD5 of the SMS code the server sent, for the screen to check the typed code against.
     */
    private String code;

    public String getCode() {
        return code;
    }
}

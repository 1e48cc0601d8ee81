package com.velmevex.tankgps.bean;

/**
 * What every answer of the other version's server carries: resultcode "1" is success, msg says why not.
 */
public class BaseResult {

    private String resultcode;
    private String msg;

    public String getResultcode() {
        return resultcode;
    }

    public String getMsg() {
        return msg;
    }
}

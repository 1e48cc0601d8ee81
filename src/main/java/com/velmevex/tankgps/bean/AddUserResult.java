package com.velmevex.tankgps.bean;

/**
 * resultcode "1" registered, "2" the phone number is registered already.
 */
public class AddUserResult extends BaseResult {
}

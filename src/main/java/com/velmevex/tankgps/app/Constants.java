/*
 * Holds app-wide string constants: an action name and two server base URLs.
 */
package com.velmevex.tankgps.app;

public class Constants {

    public static final String  action_data_update = "com.velmevex.tank.data_update";
    /**
     * Both URLs read the same tankgps.server system property and fall back to the same default.
     */
    public static final String SERVER_PROJECT_URL = System.getProperty("tankgps.server", "http://203.0.113.10:8030");
    public static final String SERVER_PROJECT_URL_GDT = System.getProperty("tankgps.server", "http://203.0.113.10:8030");

}

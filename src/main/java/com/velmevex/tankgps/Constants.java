/*
 * Holds app-wide mutable state as static fields read and written directly by the activities. That
 * state covers session cookies, the logged-in user, table column settings, and company, bus and
 * drymix lists with id maps. It also defines the string keys shared by preferences, intent extras
 * and broadcasts, and the server URLs. The lists start empty and are filled elsewhere; for
 * example, the bus search and bus tree read busGpsParentList.
 */
package com.velmevex.tankgps;

import com.velmevex.tankgps.model.BusGpsParent;
import com.velmevex.tankgps.model.Company;
import com.velmevex.tankgps.model.DrymixCompany;
import com.velmevex.tankgps.model.DrymixCustomer;
import com.velmevex.tankgps.model.DrymixPotinfo;
import com.velmevex.tankgps.model.DrymixProject;
import com.velmevex.tankgps.model.TableViewColumn;
import com.velmevex.tankgps.model.UserDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class Constants {
    /**
     * Starts null, unlike the collections below, which start empty.
     */
    public static HashSet<String> COOKIE;

    public static UserDetail userDetail;
    public static List<TableViewColumn> busColumnList = new ArrayList<>();
    public static List<TableViewColumn> drymixColumnList = new ArrayList<>();
    public static List<Company> companyList = new ArrayList<>();
    public static List<BusGpsParent> busGpsParentList = new ArrayList<>();

    public static Map<Integer, BusGpsParent> deviceBusMap = new HashMap<>();
    public static List<DrymixCompany> drymixCompanyList = new ArrayList<>();
    public static List<DrymixProject> projectList = new ArrayList<>();
    public static List<DrymixCustomer> customerList = new ArrayList<>();
    public static List<DrymixPotinfo> mortarList = new ArrayList<>();
    public static Map<Integer, DrymixPotinfo> drymixPotinfoMap = new HashMap<>();


    public final static String BASE_URL = System.getProperty("tankgps.server", "https://iot.example") + "/";
    public static final String lastCheckedBusIds = "lastCheckedBusIds";
    /**
     * One key for the chosen bus's JSON in search results, tree results and the search broadcast.
     */
    public static final String busGpsParentJson = "busGpsParentJson";
    public static final String busColumnListJson = "busColumnListJson";
    public static final String drymixColumnListJson = "drymixColumnListJson";
    public static final String drymixPotinfoJson = "drymixPotinfoJson";
    public static final String remPwd = "remPwd";
    public static final String login_account = "account";
    public static final String login_password = "password";
    public static final String privacyAgreementCkbox = "privacyAgreementCkbox";
    public static final String nightModel = "nightModel";
    public static final String operType = "operType";
    /**
     * Built from BASE_URL at class load, so it follows the same server choice.
     */
    public static final String privacyAgreement = BASE_URL+"static/html/privacyAgreement.html";

    public static final String gpsDevice56 = "gpsDevice56";
    public static final String gpsDevice40 = "gpsDevice40";
    public static final String gpsDevice24 = "gpsDevice24";
    public static final String gpsDevice8 = "gpsDevice8";


    // app Id
    public static final String APPID = "YOUR_APP_ID";
    // app type
    public static final String APP_TYPE = "108";

    /**
     * Action sent by BusSearchActivity, limited to this app's package.
     */
    public static final String BUS_SEARCH_BROAD = "com.velmevex.bussearch";
    public static final String DRYMIX_SEARCH_BROAD = "com.velmevex.drymixsearch";
    public static final String BUS_GPS_OFFLINE = "com.velmevex.busoffline";
    public static final String DRYMIX_GPS_OFFLINE = "com.velmevex.drymixoffline";



}

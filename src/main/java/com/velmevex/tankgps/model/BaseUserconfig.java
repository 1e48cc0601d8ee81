/*
 * Holds one user's configuration settings as a plain mutable bean: each private field is read and
 * written only through its own getter and setter pair, and no method parses, validates or
 * cross-checks anything. Numeric settings are long and read as 0 until set, while text settings
 * are String and read as null until set, so callers must be ready for null from any String getter.
 * With no declared constructor, the class gets Java's implicit no-argument constructor, so an
 * instance starts with every field at its default and is filled by successive setter calls.
 */
package com.velmevex.tankgps.model;

/**
 * The class declares no equals or hashCode, so two instances with identical settings compare equal
 * only when they are the same object, and hash-based collections treat them by identity.
 */
public class BaseUserconfig {
    /**
     * Stored as a long, so identifiers beyond the int range fit; 0 is also what an unset instance
     * reports, so a real id of 0 cannot be told apart from an unset one here.
     */
    private long userId;
    private long zoom;
    /**
     * centerX and centerY are whole-number longs rather than floating point, so any fractional
     * coordinate has to be scaled or rounded by the caller before it is stored; nothing here does
     * that conversion.
     */
    private long centerX;
    private long centerY;
    private long toolbar;
    private long scale;
    private long overviewMap;
    private long position;


    /**
     * These interval values are bare longs with no unit recorded in this class; no range is
     * enforced, so zero or negative values are accepted and passed through unchanged.
     */
    private long intervalTime;
    private long showType;
    private long palyTransInterval;
    private long updateInterval;
    /**
     * busListInfo, like the other ListInfo strings, is kept as one opaque String; this class never
     * splits or parses it, so any structure inside it is defined by whoever writes it.
     */
    private String busListInfo;
    private long offTime;
    private String home;

    private long busShow;
    private long iconIntervalTime;
    private long toolNum;
    private String navigationName;
    private long themeId;
    private String toolDiy;
    private String warnListInfo;
    private long downUp;
    private long specialFlag;
    private String potListInfo;

    private long warnSound;
    private long warnClose;
    /**
     * battery1 to battery4 are four independent long fields, and b1Detail to b4Detail are four
     * independent Strings; nothing in this class links a battery value to its detail text, so
     * keeping them in step is up to the caller.
     */
    private long battery1;
    private long battery2;
    private long battery3;
    private long battery4;
    private String b1Detail;

    private String b2Detail;
    private String b3Detail;
    private String b4Detail;
    /**
     * editPass is held as a plain String exactly as passed to its setter; no hashing, trimming or
     * checking happens in this class.
     */
    private String editPass;
    private long aysLoad;
    private long leftHide;
    private long rscFrom;
    private long baiDu;
    /**
     * baiDuKey and mapabcKey are stored without any format check, so an empty string and null
     * remain distinct values here.
     */
    private String baiDuKey;
    private String mapabcKey;
    private long erpType;
    private long queueType;
    private long lineNum;
    /**
     * The three limit fields are separate longs with no ordering enforced between them, and none
     * is compared against speed or time data inside this class.
     */
    private long mapSpdLimit;
    private long driveLimit;
    private long stopLimit;
    private long rightTurn;




    private long ovSpeedTts;
    private String ttsMess;


    /**
     * select0, select1, select2, fromTable and whereSelect are kept as separate Strings; this
     * class never joins them or checks their contents, so any combination of them must be built by
     * the caller.
     */
    private String select0;
    /**
     * connString is stored and returned unchanged; this class opens nothing with it.
     */
    private String connString;
    private String select1;
    private String select2;
    private String fromTable;
    private String whereSelect;
    private long siteOpen;
    /**
     * lastUpTime and createTime are Strings, not Date values, so their format is whatever the
     * setter caller supplied and any parsing or comparison must happen outside this class.
     */
    private String lastUpTime;
    private String createTime;
    private String erpName;
    private String pc;
    private String pCpass;
    private String userStatus;
    private String extend;
    /**
     * These counters are longs with no lower bound, so a negative count set by a caller is stored
     * as given.
     */
    private long disNum;
    private long queueNum;
    private long phoneNum;
    private long orderType;
    private long accountOpen;


    /**
     * Each getter below returns its field directly and each setter overwrites it with no check, so
     * the last setter call wins and setting a value twice simply replaces the first.
     */
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getZoom() {
        return zoom;
    }

    public void setZoom(long zoom) {
        this.zoom = zoom;
    }

    public long getCenterX() {
        return centerX;
    }

    public void setCenterX(long centerX) {
        this.centerX = centerX;
    }

    public long getCenterY() {
        return centerY;
    }

    public void setCenterY(long centerY) {
        this.centerY = centerY;
    }

    public long getToolbar() {
        return toolbar;
    }

    public void setToolbar(long toolbar) {
        this.toolbar = toolbar;
    }

    public long getScale() {
        return scale;
    }

    public void setScale(long scale) {
        this.scale = scale;
    }

    public long getOverviewMap() {
        return overviewMap;
    }

    public void setOverviewMap(long overviewMap) {
        this.overviewMap = overviewMap;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public long getShowType() {
        return showType;
    }

    public void setShowType(long showType) {
        this.showType = showType;
    }

    public long getPalyTransInterval() {
        return palyTransInterval;
    }

    public void setPalyTransInterval(long palyTransInterval) {
        this.palyTransInterval = palyTransInterval;
    }

    public long getUpdateInterval() {
        return updateInterval;
    }

    public void setUpdateInterval(long updateInterval) {
        this.updateInterval = updateInterval;
    }

    /**
     * Returns null until setBusListInfo is called, since String fields start out null.
     */
    public String getBusListInfo() {
        return busListInfo;
    }

    public void setBusListInfo(String busListInfo) {
        this.busListInfo = busListInfo;
    }

    /**
     * offTime is a long like the other numeric settings, unlike lastUpTime and createTime, which
     * are Strings.
     */
    public long getOffTime() {
        return offTime;
    }

    public void setOffTime(long offTime) {
        this.offTime = offTime;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public long getBusShow() {
        return busShow;
    }

    public void setBusShow(long busShow) {
        this.busShow = busShow;
    }

    public long getIconIntervalTime() {
        return iconIntervalTime;
    }

    public void setIconIntervalTime(long iconIntervalTime) {
        this.iconIntervalTime = iconIntervalTime;
    }

    public long getToolNum() {
        return toolNum;
    }

    public void setToolNum(long toolNum) {
        this.toolNum = toolNum;
    }

    public String getNavigationName() {
        return navigationName;
    }

    public void setNavigationName(String navigationName) {
        this.navigationName = navigationName;
    }

    public long getThemeId() {
        return themeId;
    }

    public void setThemeId(long themeId) {
        this.themeId = themeId;
    }

    public String getToolDiy() {
        return toolDiy;
    }

    public void setToolDiy(String toolDiy) {
        this.toolDiy = toolDiy;
    }

    public String getWarnListInfo() {
        return warnListInfo;
    }

    public void setWarnListInfo(String warnListInfo) {
        this.warnListInfo = warnListInfo;
    }

    public long getDownUp() {
        return downUp;
    }

    public void setDownUp(long downUp) {
        this.downUp = downUp;
    }

    public long getSpecialFlag() {
        return specialFlag;
    }

    public void setSpecialFlag(long specialFlag) {
        this.specialFlag = specialFlag;
    }

    public String getPotListInfo() {
        return potListInfo;
    }

    public void setPotListInfo(String potListInfo) {
        this.potListInfo = potListInfo;
    }

    public long getWarnSound() {
        return warnSound;
    }

    public void setWarnSound(long warnSound) {
        this.warnSound = warnSound;
    }

    public long getWarnClose() {
        return warnClose;
    }

    public void setWarnClose(long warnClose) {
        this.warnClose = warnClose;
    }

    public long getBattery1() {
        return battery1;
    }

    public void setBattery1(long battery1) {
        this.battery1 = battery1;
    }

    public long getBattery2() {
        return battery2;
    }

    public void setBattery2(long battery2) {
        this.battery2 = battery2;
    }

    public long getBattery3() {
        return battery3;
    }

    public void setBattery3(long battery3) {
        this.battery3 = battery3;
    }

    public long getBattery4() {
        return battery4;
    }

    public void setBattery4(long battery4) {
        this.battery4 = battery4;
    }

    public String getB1Detail() {
        return b1Detail;
    }

    public void setB1Detail(String b1Detail) {
        this.b1Detail = b1Detail;
    }

    public String getB2Detail() {
        return b2Detail;
    }

    public void setB2Detail(String b2Detail) {
        this.b2Detail = b2Detail;
    }

    public String getB3Detail() {
        return b3Detail;
    }

    public void setB3Detail(String b3Detail) {
        this.b3Detail = b3Detail;
    }

    public String getB4Detail() {
        return b4Detail;
    }

    public void setB4Detail(String b4Detail) {
        this.b4Detail = b4Detail;
    }

    /**
     * Returns the same String reference that was last passed to setEditPass, or null if none was.
     */
    public String getEditPass() {
        return editPass;
    }

    public void setEditPass(String editPass) {
        this.editPass = editPass;
    }

    public long getAysLoad() {
        return aysLoad;
    }

    public void setAysLoad(long aysLoad) {
        this.aysLoad = aysLoad;
    }

    public long getLeftHide() {
        return leftHide;
    }

    public void setLeftHide(long leftHide) {
        this.leftHide = leftHide;
    }

    public long getRscFrom() {
        return rscFrom;
    }

    public void setRscFrom(long rscFrom) {
        this.rscFrom = rscFrom;
    }

    public long getBaiDu() {
        return baiDu;
    }

    public void setBaiDu(long baiDu) {
        this.baiDu = baiDu;
    }

    public String getBaiDuKey() {
        return baiDuKey;
    }

    public void setBaiDuKey(String baiDuKey) {
        this.baiDuKey = baiDuKey;
    }

    public String getMapabcKey() {
        return mapabcKey;
    }

    public void setMapabcKey(String mapabcKey) {
        this.mapabcKey = mapabcKey;
    }

    public long getErpType() {
        return erpType;
    }

    public void setErpType(long erpType) {
        this.erpType = erpType;
    }

    public long getQueueType() {
        return queueType;
    }

    public void setQueueType(long queueType) {
        this.queueType = queueType;
    }

    public long getLineNum() {
        return lineNum;
    }

    public void setLineNum(long lineNum) {
        this.lineNum = lineNum;
    }

    public long getMapSpdLimit() {
        return mapSpdLimit;
    }

    public void setMapSpdLimit(long mapSpdLimit) {
        this.mapSpdLimit = mapSpdLimit;
    }

    public long getDriveLimit() {
        return driveLimit;
    }

    public void setDriveLimit(long driveLimit) {
        this.driveLimit = driveLimit;
    }

    public long getStopLimit() {
        return stopLimit;
    }

    public void setStopLimit(long stopLimit) {
        this.stopLimit = stopLimit;
    }

    public long getRightTurn() {
        return rightTurn;
    }

    public void setRightTurn(long rightTurn) {
        this.rightTurn = rightTurn;
    }

    public long getOvSpeedTts() {
        return ovSpeedTts;
    }

    public void setOvSpeedTts(long ovSpeedTts) {
        this.ovSpeedTts = ovSpeedTts;
    }

    public String getTtsMess() {
        return ttsMess;
    }

    public void setTtsMess(String ttsMess) {
        this.ttsMess = ttsMess;
    }

    public String getSelect0() {
        return select0;
    }

    public void setSelect0(String select0) {
        this.select0 = select0;
    }

    public String getConnString() {
        return connString;
    }

    public void setConnString(String connString) {
        this.connString = connString;
    }

    public String getSelect1() {
        return select1;
    }

    public void setSelect1(String select1) {
        this.select1 = select1;
    }

    public String getSelect2() {
        return select2;
    }

    public void setSelect2(String select2) {
        this.select2 = select2;
    }

    public String getFromTable() {
        return fromTable;
    }

    public void setFromTable(String fromTable) {
        this.fromTable = fromTable;
    }

    public String getWhereSelect() {
        return whereSelect;
    }

    public void setWhereSelect(String whereSelect) {
        this.whereSelect = whereSelect;
    }

    public long getSiteOpen() {
        return siteOpen;
    }

    public void setSiteOpen(long siteOpen) {
        this.siteOpen = siteOpen;
    }

    public String getLastUpTime() {
        return lastUpTime;
    }

    public void setLastUpTime(String lastUpTime) {
        this.lastUpTime = lastUpTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getErpName() {
        return erpName;
    }

    public void setErpName(String erpName) {
        this.erpName = erpName;
    }

    /**
     * getPc returns only the pc field; the separate pCpass field has its own differently cased
     * accessors below.
     */
    public String getPc() {
        return pc;
    }

    public void setPc(String pc) {
        this.pc = pc;
    }

    /**
     * The accessor keeps the field's lower-case leading p, so JavaBean introspection derives the
     * property name pCpass from getpCpass and setpCpass rather than PCpass.
     */
    public String getpCpass() {
        return pCpass;
    }

    public void setpCpass(String pCpass) {
        this.pCpass = pCpass;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public long getDisNum() {
        return disNum;
    }

    public void setDisNum(long disNum) {
        this.disNum = disNum;
    }

    public long getQueueNum() {
        return queueNum;
    }

    public void setQueueNum(long queueNum) {
        this.queueNum = queueNum;
    }

    public long getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(long phoneNum) {
        this.phoneNum = phoneNum;
    }

    public long getOrderType() {
        return orderType;
    }

    public void setOrderType(long orderType) {
        this.orderType = orderType;
    }

    /**
     * accountOpen, like siteOpen, is a long rather than a boolean, so values other than 0 or 1 can
     * be stored and callers must decide how to read them.
     */
    public long getAccountOpen() {
        return accountOpen;
    }

    public void setAccountOpen(long accountOpen) {
        this.accountOpen = accountOpen;
    }
}

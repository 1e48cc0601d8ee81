package com.velmevex.tankgps.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtil {

    /**
     * The devices' 14-digit time, yyyyMMddHHmmss, as the position socket sends it.
     */
    public static SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    }
}

package com.velmevex.tankgps.utils;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;

/**
 * Converts the devices' WGS-84 positions to the GCJ-02 coordinates the map uses; positions
 * outside China stay as they are.
 */
public class RedressGps {

    public static LatLng transform(LatLng wgs) {
        if (outOfChina(wgs.latitude, wgs.longitude)) {
            return wgs;
        }
        return new CoordinateConverter(null).from(CoordinateConverter.CoordType.GPS).coord(wgs).convert();
    }

    public static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }
}

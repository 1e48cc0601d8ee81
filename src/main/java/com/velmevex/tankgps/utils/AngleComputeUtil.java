/*
 * Computes the initial great-circle bearing from one map point to another.
 */
package com.velmevex.tankgps.utils;

import com.amap.api.maps.model.LatLng;

public class AngleComputeUtil {

    /**
     * The bearing from start to end in degrees clockwise from north, 0 to 360.
     */
    public static double computeAzimuth(LatLng start, LatLng end) {
        double lat1 = Math.toRadians(start.latitude);
        double lat2 = Math.toRadians(end.latitude);
        double dLng = Math.toRadians(end.longitude - start.longitude);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        // atan2 gives -180 to 180 degrees; adding 360 and taking the remainder maps that to 0 up
        // to 360, so -90 (due west) becomes 270.
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }
}

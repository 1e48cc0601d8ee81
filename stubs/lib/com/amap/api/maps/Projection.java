/*
 * Stand-in for the AMap SDK: Web Mercator between positions and the map's pixels.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class Projection {

    private final CameraPosition camera;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    /** The position's pixel in a world 256 * 2^zoom pixels wide. */
    static double[] world(LatLng p, double zoom) {
        double size = 256 * Math.pow(2, zoom);
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, p.latitude))));
        return new double[]{(p.longitude + 180) / 360 * size,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    static LatLng fromWorld(double x, double y, double zoom) {
        double size = 256 * Math.pow(2, zoom);
        double lng = x / size * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(lat, lng);
    }

    /**
     * Bearing and tilt play no part, since this stub's CameraPosition has neither, while the SDK's
     * projection takes both into account.
     */
    public Point toScreenLocation(LatLng p) {
        double[] w = world(p, camera.zoom);
        double[] c = world(camera.target, camera.zoom);
        return new Point((int) Math.round(w[0] - c[0] + width / 2.0), (int) Math.round(w[1] - c[1] + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double[] c = world(camera.target, camera.zoom);
        return fromWorld(c[0] + point.x - width / 2.0, c[1] + point.y - height / 2.0, camera.zoom);
    }

    /**
     * What the map would show looking at center from zoom.
     */
    public LatLngBounds getMapBounds(LatLng center, float zoom) {
        Projection other = new Projection(new CameraPosition(center, zoom), width, height);
        LatLng sw = other.fromScreenLocation(new Point(0, height));
        LatLng ne = other.fromScreenLocation(new Point(width, 0));
        return new LatLngBounds(sw, ne);
    }
}

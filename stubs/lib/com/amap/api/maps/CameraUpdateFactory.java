/*
 * Stand-in for the AMap SDK: camera changes to a point, a point and zoom, or a rectangle.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate changeLatLng(LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(target, current.zoom);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(target, zoom);
            }
        };
    }

    /**
     * The nearest zoom at which the rectangle fits the map less the padding on each side.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                double[] sw = Projection.world(bounds.southwest, 0);
                double[] ne = Projection.world(bounds.northeast, 0);
                double spanX = Math.max(Math.abs(ne[0] - sw[0]), 1e-9);
                double spanY = Math.max(Math.abs(ne[1] - sw[1]), 1e-9);
                double zoom = Math.min(Math.log(Math.max(1, width - 2 * padding) / spanX),
                        Math.log(Math.max(1, height - 2 * padding) / spanY)) / Math.log(2);
                LatLng center = Projection.fromWorld((sw[0] + ne[0]) / 2, (sw[1] + ne[1]) / 2, 0);
                return new CameraPosition(center, (float) Math.max(3, Math.min(19, zoom)));
            }
        };
    }
}

/*
 * Stand-in for the AMap SDK: what a new marker shows and where. With setGps(true) the position
 * is WGS-84 and is converted to the map's coordinates.
 */
package com.amap.api.maps.model;

public class MarkerOptions {

    LatLng position;
    String title;
    String snippet;
    BitmapDescriptor icon;
    float anchorU = 0.5f, anchorV = 1f;
    int infoWindowOffsetX, infoWindowOffsetY;
    boolean gps;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    /**
     * The offset is stored but never read, so the info window here sits straight above the marker,
     * while the SDK shifts it by this offset.
     */
    public MarkerOptions setInfoWindowOffset(int x, int y) {
        infoWindowOffsetX = x;
        infoWindowOffsetY = y;
        return this;
    }

    public MarkerOptions setGps(boolean gps) {
        this.gps = gps;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isGps() {
        return gps;
    }
}

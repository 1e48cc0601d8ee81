/*
 * Stand-in for the AMap SDK: a marker on the map. Its setters may be called from any thread.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;

public class Marker {

    private final AMap map;
    private volatile LatLng position;
    private volatile String title;
    private volatile String snippet;
    private volatile BitmapDescriptor icon;
    private final float anchorU, anchorV;
    private final boolean gps;
    private volatile Object object;
    private volatile boolean visible = true;
    private Animation animation;
    private Animation.AnimationListener animationListener;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.gps = options.isGps();
        this.position = onMap(options.getPosition());
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        moveTo(onMap(position));
    }

    /**
     * A marker made with setGps(true) takes GPS positions, when added and when moved.
     */
    private LatLng onMap(LatLng position) {
        return gps ? new CoordinateConverter(null).from(CoordinateConverter.CoordType.GPS).coord(position).convert() : position;
    }

    private void moveTo(LatLng position) {
        this.position = position;
        map.changed();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        map.changed();
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        map.changed();
    }

    public void setToTop() {
        map.toTop(this);
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return map.isInfoWindowShown(this);
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        this.animationListener = listener;
    }

    /**
     * Runs the set animation: a TranslateAnimation moves the marker to its target, in map
     * coordinates.
     */
    public boolean startAnimation() {
        if (animation == null) {
            return false;
        }
        if (animationListener != null) {
            animationListener.onAnimationStart();
        }
        // Jumps to the target at once and calls both listener methods before returning, with
        // duration and interpolator ignored and any other animation type moving nothing, while the
        // SDK animates over the duration and ends later.
        if (animation instanceof TranslateAnimation) {
            moveTo(((TranslateAnimation) animation).getTarget());
        }
        if (animationListener != null) {
            animationListener.onAnimationEnd();
        }
        return true;
    }

    public void remove() {
        map.removeMarker(this);
    }

    public void destroy() {
        remove();
    }
}

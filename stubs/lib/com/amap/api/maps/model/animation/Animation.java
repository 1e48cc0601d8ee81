/*
 * Stand-in for the AMap SDK: a marker animation.
 */
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

public abstract class Animation {

    protected long duration;
    protected Interpolator interpolator;

    /**
     * Stored only: stub markers move at once, unlike the SDK.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
}

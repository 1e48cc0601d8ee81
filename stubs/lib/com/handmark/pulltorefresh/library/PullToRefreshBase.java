/*
 * Stand-in for the PullToRefresh library (not served here), written from this app's callers: a
 * scrollable view that is pulled down at its top to refresh and pulled up at its end to load
 * more. Its indicator is a header row of the list, so list positions count from 1.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T refreshableView;
    protected final TextView header, footer;
    private final Labels labels = new Labels();
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private boolean pullingUp;
    private float downY;
    private int pull;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = indicator(context);
        footer = indicator(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    private static TextView indicator(Context context) {
        TextView indicator = new TextView(context);
        indicator.setGravity(Gravity.CENTER);
        indicator.setPadding(0, 24, 0, 24);
        indicator.setVisibility(GONE);
        return indicator;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return labels;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows the indicator; when it was not refreshing and the view is laid out, refreshes as the
     * last pull asked: down reloads, up loads more.
     */
    public void setRefreshing(boolean doScroll) {
        if (refreshing) {
            return;
        }
        // doScroll is ignored here, and the listener is called only once the view has a height.
        // The library calls the refresh listener on a manual refresh with or without scrolling.
        startRefresh(pullingUp, getHeight() > 0);
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private void startRefresh(boolean up, boolean notify) {
        refreshing = true;
        pullingUp = up;
        TextView indicator = up ? footer : header;
        indicator.setText(labels.refreshing);
        indicator.setVisibility(VISIBLE);
        if (notify && listener != null) {
            if (up) {
                listener.onPullUpToRefresh(this);
            } else {
                listener.onPullDownToRefresh(this);
            }
        }
    }

    private int threshold() {
        return ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pull = 0;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (dy > slop && isReadyForPullStart()) {
                pull = 1;
            } else if (dy < -slop && isReadyForPullEnd()) {
                pull = -1;
            }
        }
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pull == 0) {
            return super.onTouchEvent(event);
        }
        // A pull counts once it passes four times the touch slop, and only the indicator's text
        // and visibility change. The library drags the view and its loading layout with the finger
        // and switches to release once the pull passes the loading layout's size.
        boolean past = Math.abs(event.getY() - downY) > threshold();
        TextView indicator = pull > 0 ? header : footer;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            indicator.setText(past ? labels.release : labels.pull);
            indicator.setVisibility(VISIBLE);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            if (past && event.getActionMasked() == MotionEvent.ACTION_UP) {
                startRefresh(pull < 0, true);
            } else {
                indicator.setVisibility(GONE);
            }
            pull = 0;
        }
        return true;
    }

    private static class Labels implements ILoadingLayout {
        /**
         * All three labels start empty here. The library shows its own default pull, release and
         * refreshing texts until they are set.
         */
        CharSequence pull = "", release = "", refreshing = "";

        @Override
        public void setPullLabel(CharSequence label) {
            pull = label;
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            release = label;
        }

        @Override
        public void setRefreshingLabel(CharSequence label) {
            refreshing = label;
        }
    }
}

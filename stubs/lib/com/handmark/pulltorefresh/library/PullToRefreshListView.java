/*
 * Stand-in for the PullToRefresh library: a ListView under pull-to-refresh, its pull-down
 * indicator the list's header row, its pull-up indicator below the list.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView.addHeaderView(header, null, false);
        // The pull-up indicator sits below the list, outside it, so it adds no footer row. The
        // library adds its pull-up loading layout to the list as a footer view.
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = refreshableView;
        return list.getFirstVisiblePosition() <= list.getHeaderViewsCount() && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = refreshableView;
        int last = list.getChildCount() - 1;
        return list.getLastVisiblePosition() >= list.getCount() - 1
                && (last < 0 || list.getChildAt(last).getBottom() <= list.getHeight() - list.getPaddingBottom());
    }
}

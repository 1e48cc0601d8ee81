/*
 * Callbacks that are told which ExpandableGroup object was expanded or collapsed, rather than its
 * positions in the list.
 */
package com.velmevex.tankgps.expandablerecyclerview.listeners;

import com.velmevex.tankgps.expandablerecyclerview.models.ExpandableGroup;

/**
 *
 * 这个表示是对哪个组进行的展开
 */
public interface GroupExpandCollapseListener {

    void onGroupExpanded(ExpandableGroup group);

    void onGroupCollapsed(ExpandableGroup group);
}

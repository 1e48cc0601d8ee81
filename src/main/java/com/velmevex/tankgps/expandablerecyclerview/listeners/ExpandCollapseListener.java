/*
 * Callbacks for a group expanding or collapsing, given its flat list position and its group index.
 */
package com.velmevex.tankgps.expandablerecyclerview.listeners;

/**
 * flatPos表示在列表的位置
 * groupPos表示在组别的位置
 */
public interface ExpandCollapseListener {

    void onGroupExpanded(int flatPos, int groupPos);

    void onGroupCollapsed(int flatPos, int groupPos);
}

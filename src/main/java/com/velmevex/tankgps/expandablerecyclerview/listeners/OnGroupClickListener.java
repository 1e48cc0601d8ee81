package com.velmevex.tankgps.expandablerecyclerview.listeners;

/**
 * GroupViewHolder calls this with its adapter position on every header tap.
 */
public interface OnGroupClickListener {
    /**
     * A callback that is called when a group is clicked.
     *
     * @param flatPos The index position of all the group items.
     * @return True if the click action is handled.
     */
    boolean onGroupClick(int flatPos);
}

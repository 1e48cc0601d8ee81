package com.velmevex.tankgps.expandablerecyclerview.models;

import java.util.List;

/**
 * A titled group of items that a list can show expanded or collapsed.
 */
public class ExpandableGroup<T> {

    private final String title;
    private final List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}

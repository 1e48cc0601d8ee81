/*
 * Wraps a titled list of DrymixPotinfo items as an expandable group and adds a projectId that
 * alone decides equality and hashing.
 */
package com.velmevex.tankgps.model;

import com.velmevex.tankgps.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class DrymixProjectGroup extends ExpandableGroup<DrymixPotinfo> {

    private int projectId;

    public DrymixProjectGroup(String title, List<DrymixPotinfo> items, int projectId) {
        super(title, items);
        this.projectId = projectId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DrymixProjectGroup)) return false;

        DrymixProjectGroup that = (DrymixProjectGroup) o;

        // Title and items are ignored, so two groups with the same projectId are equal.
        return projectId == that.getProjectId();
    }

    @Override
    public int hashCode() {
        int result = projectId;
        return result;
    }

    public int getProjectId() {
        return projectId;
    }

    /**
     * Changing projectId changes hashCode, so avoid calling this while the group is held in a
     * hash-based set or map.
     */
    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }
}

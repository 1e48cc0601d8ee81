package com.velmevex.tankgps.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.tankgps.expandablerecyclerview.listeners.ExpandCollapseListener;
import com.velmevex.tankgps.expandablerecyclerview.listeners.OnGroupClickListener;
import com.velmevex.tankgps.expandablerecyclerview.models.ExpandableGroup;
import com.velmevex.tankgps.expandablerecyclerview.viewholders.ChildViewHolder;
import com.velmevex.tankgps.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

/**
 * A list of groups, each a row of its own followed, while it is expanded, by a row per item.
 * A tap on a group row expands or collapses it; groups start collapsed.
 */
@SuppressWarnings("rawtypes")
public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ExpandCollapseListener, OnGroupClickListener {

    public static final int CHILD = 1;
    public static final int GROUP = 2;

    private final List<? extends ExpandableGroup> groups;
    private final boolean[] expanded;

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
        this.expanded = new boolean[groups.size()];
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    public List<? extends ExpandableGroup> getGroups() {
        return groups;
    }

    /**
     * {group index, child index or -1 for the group's own row} of a flat position.
     */
    private int[] unflatten(int flatPos) {
        int pos = flatPos;
        for (int g = 0; g < groups.size(); g++) {
            if (pos == 0) {
                return new int[]{g, -1};
            }
            pos--;
            int children = expanded[g] ? groups.get(g).getItemCount() : 0;
            if (pos < children) {
                return new int[]{g, pos};
            }
            pos -= children;
        }
        throw new IndexOutOfBoundsException("position " + flatPos);
    }

    @Override
    public int getItemCount() {
        int count = groups.size();
        for (int g = 0; g < groups.size(); g++) {
            count += expanded[g] ? groups.get(g).getItemCount() : 0;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return unflatten(position)[1] < 0 ? GROUP : CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == GROUP) {
            GVH holder = onCreateGroupViewHolder(parent, viewType);
            holder.setOnGroupClickListener(this);
            return holder;
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = unflatten(position);
        ExpandableGroup group = groups.get(at[0]);
        if (at[1] < 0) {
            onBindGroupViewHolder((GVH) holder, position, group);
            if (expanded[at[0]]) {
                ((GVH) holder).expand();
            } else {
                ((GVH) holder).collapse();
            }
        } else {
            onBindChildViewHolder((CVH) holder, position, group, at[1]);
        }
    }

    /**
     * Expands a collapsed group and collapses an expanded one; true when it is now expanded.
     */
    @Override
    public boolean onGroupClick(int flatPos) {
        int group = unflatten(flatPos)[0];
        expanded[group] = !expanded[group];
        if (expanded[group]) {
            onGroupExpanded(flatPos, group);
        } else {
            onGroupCollapsed(flatPos, group);
        }
        return expanded[group];
    }

    @Override
    public void onGroupExpanded(int flatPos, int groupPos) {
        notifyItemChanged(flatPos);
        notifyItemRangeInserted(flatPos + 1, groups.get(groupPos).getItemCount());
    }

    @Override
    public void onGroupCollapsed(int flatPos, int groupPos) {
        notifyItemChanged(flatPos);
        notifyItemRangeRemoved(flatPos + 1, groups.get(groupPos).getItemCount());
    }
}

/*
 * Shows projects as expandable groups with their pot records as child rows. The base expandable
 * adapter drives the binding: it asks this class for group and child holders, then binds them.
 * Group rows are filled by DrymixProjectViewHolder, and child rows get their DrymixPotinfo through
 * DrymixPotinfoViewHolder. Child taps are passed to an optional listener, which must be registered
 * before rows are bound to take effect.
 */
package com.velmevex.tankgps.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmevex.tankgps.R;
import com.velmevex.tankgps.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.velmevex.tankgps.expandablerecyclerview.models.ExpandableGroup;
import com.velmevex.tankgps.model.DrymixPotinfo;
import com.velmevex.tankgps.model.DrymixProjectGroup;

import java.util.List;

public class DrymixProjectAdapter extends ExpandableRecyclerViewAdapter<DrymixProjectViewHolder, DrymixPotinfoViewHolder> {

    /**
     * Optional tap callback for child rows; while it is null, bound child rows get no click
     * handler.
     */
    private OnChildItemClickLitener onChildItemClickLitener;
    public DrymixProjectAdapter(List<? extends ExpandableGroup> groups) {
        super(groups);
    }

    @Override
    public DrymixProjectViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_drymix_project, parent,false);
        return new DrymixProjectViewHolder(v);
    }

    @Override
    public DrymixPotinfoViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_drymixpotinfo, parent,false);
        return new DrymixPotinfoViewHolder(v);
    }

    @Override
    public void onBindChildViewHolder(final DrymixPotinfoViewHolder holder, int flatPosition, final ExpandableGroup group, final int childIndex) {
        // Every group handed to this adapter is assumed to be a DrymixProjectGroup; any other
        // ExpandableGroup type would fail this cast. The childIndex picks the record inside that
        // group, not in the flat list.
        final DrymixPotinfo drymixPotinfo = ((DrymixProjectGroup)group).getItems().get(childIndex);
        holder.setDrymixPotinfo(drymixPotinfo);
        // The handler is attached at bind time, so a listener set after rows are shown only
        // reaches rows bound again later.
        if (onChildItemClickLitener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The group, index and record captured at bind time are what the callback
                    // receives, so the caller does not need to look them up again.
                    onChildItemClickLitener.onChildItemClick(holder.itemView, group, childIndex, drymixPotinfo);
                }
            });
        }
    }

    @Override
    public void onBindGroupViewHolder(DrymixProjectViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.setGroupTitle(group);
    }

    public void setOnChildItemClickLitener(OnChildItemClickLitener childItemClickLitener) {
        this.onChildItemClickLitener = childItemClickLitener;
    }

    /**
     * Callback for taps on a pot row, reporting the tapped view, its parent group, the index in
     * that group and the record itself.
     */
    public interface OnChildItemClickLitener {
        void onChildItemClick(View view, ExpandableGroup group, int childIndex, DrymixPotinfo drymixPotinfo);
    }
}

/*
 * Shows a list of TfStatistic entries in a RecyclerView, where the first entry doubles as a header
 * row with a total weight and the rest are detail rows. getItemViewType gives position 0 type 0
 * and alternates 1 and 2 after that. onCreateViewHolder maps type 0 to the header layout and every
 * other type to the item layout, and onBindViewHolder tells the two apart by holder class. The
 * header is counted in getItemCount, so whatever entry sits at index 0 is rendered as the header.
 */
package com.velmevex.tankgps.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmevex.tankgps.R;
import com.velmevex.tankgps.bean.TfStatistic;
import com.velmevex.tankgps.view.AutoSizeTextView;

import java.util.List;

public class TfSingleListAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<TfStatistic> statistics;

    public TfSingleListAdapter(Context context, List<TfStatistic> statistics) {
        inflater = LayoutInflater.from(context);
        this.statistics = statistics;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 and 2 share the item layout, so the even/odd split in getItemViewType only
        // separates them into different recycled-view pools.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.tf_statistic_head_view, parent, false);
            return new HeadHolder(view);
        } else {
            View view = inflater.inflate(R.layout.tf_statistic_item, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the position, picks the binding branch; both branches read the
        // same list index.
        if (holder instanceof HeadHolder) {
            // The header reads only getWeight of entry 0 and appends a fixed unit suffix to it.
            TfStatistic entity = statistics.get(position);
            ((HeadHolder) holder).totalWt.setText(entity.getWeight() + "(吨)");
        } else {
            ViewHolder viewHolder = (ViewHolder) holder;
            TfStatistic entity = statistics.get(position);
            viewHolder.licp.setText(entity.getLicp() + "");
            viewHolder.pname.setText(entity.getPointname() + "");
            viewHolder.potnosTv.setText(entity.getPotnos() + "");
            viewHolder.tsTv.setText(entity.getTs() + "");
            viewHolder.weightTv.setText(entity.getWeight() + "");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For a five-entry list, positions 0 to 4 get types 0, 2, 1, 2, 1.
        if (position == 0) return 0;
        else {
            if (position % 2 == 0) return 1;
            else return 2;
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so no header appears either.
        return statistics == null ? 0 : statistics.size();
    }

    /**
     * Detail-row holder; its four AutoSizeTextView fields and one TextView are looked up once,
     * when the holder is created.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public AutoSizeTextView weightTv;
        public AutoSizeTextView potnosTv;
        public AutoSizeTextView licp;
        public AutoSizeTextView pname;
        public TextView tsTv;

        public ViewHolder(View itemView) {
            super(itemView);
            weightTv = itemView.findViewById(R.id.weightTv);
            potnosTv = itemView.findViewById(R.id.potnosTv);
            licp = itemView.findViewById(R.id.licp);
            pname = itemView.findViewById(R.id.pname);
            tsTv = itemView.findViewById(R.id.tsTv);
        }
    }


    /**
     * Header holder with a single text view for the total.
     */
    private class HeadHolder extends RecyclerView.ViewHolder {
        TextView totalWt;
        public HeadHolder(View itemView) {
            super(itemView);
            totalWt = itemView.findViewById(R.id.totalWt);
        }
    }
}

/*
 * Shows a list of drymix weight records in a RecyclerView, one row per record with a running
 * number, the weight and the record time. onCreateViewHolder inflates the row layout, the
 * ViewHolder caches its three text views, and onBindViewHolder fills them from the record at the
 * bound position.
 */
package com.velmevex.tankgps.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.tankgps.R;
import com.velmevex.tankgps.model.DrymixWeight;
import com.velmevex.tankgps.view.AutoSizeTextView;

import java.util.List;

public class DrymixWeightLineAdapter extends RecyclerView.Adapter<DrymixWeightLineAdapter.ViewHolder> {
    private List<DrymixWeight> drymixWeightList;

    class ViewHolder extends RecyclerView.ViewHolder {
        AutoSizeTextView indexTv;
        TextView weightTv;
        TextView recTimeTv;

        public ViewHolder(View view) {
            super(view);
            indexTv = view.findViewById(R.id.indexTv);
            weightTv = view.findViewById(R.id.weightTv);
            recTimeTv = view.findViewById(R.id.recTimeTv);
        }
    }

    public DrymixWeightLineAdapter(List<DrymixWeight> drymixWeightList) {
        this.drymixWeightList = drymixWeightList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_drymix_weight, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DrymixWeight drymixWeight = drymixWeightList.get(position);
        // Positions start at 0, so the first row shows 1; the addition runs before the string
        // concatenation, giving "1" rather than "01".
        holder.indexTv.setText(position + 1 + "");
        holder.weightTv.setText(drymixWeight.getWeight() + "");
        holder.recTimeTv.setText(drymixWeight.getRecTime());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a failure.
        return drymixWeightList == null ? 0 : drymixWeightList.size();
    }
}

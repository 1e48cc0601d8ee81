/*
 * Shows a numbered list of BusMileage records with mileage, start time and end time. Mileage is
 * divided by 1000 and formatted to two decimals. setBusMileageList replaces the whole list and
 * redraws it. Row clicks are passed to an optional OnItemClickListener as the row position, and
 * the caller maps that back to its own list.
 */
package com.velmevex.tankgps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.tankgps.R;
import com.velmevex.tankgps.model.BusMileage;
import com.velmevex.tankgps.view.AutoSizeTextView;

import java.text.DecimalFormat;
import java.util.List;

public class BusMileageAdapter extends RecyclerView.Adapter<BusMileageAdapter.ViewHolder> {

    private OnItemClickListener onItemClickListener;
    private List<BusMileage> busMileageList;
    /**
     * Always two decimal places; for example, a mileage of 1500 gives 1.5 and shows as "1.50".
     */
    private DecimalFormat decimalFormat=new DecimalFormat("0.00");


    public BusMileageAdapter(Context context, List<BusMileage> busMileageList) {
        this.busMileageList = busMileageList;
    }

    /**
     * Replaces the list reference and redraws every row; a null list is allowed and gives zero
     * rows.
     */
    public void setBusMileageList(List<BusMileage> busMileageList) {
        this.busMileageList = busMileageList;
        notifyDataSetChanged();
    }

    @Override
    public BusMileageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bus_mileage_item,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BusMileageAdapter.ViewHolder holder, int position) {
        BusMileage busMileage=busMileageList.get(position);

        // The row number is the position plus one, not a value from the record.
        holder.idnexTv.setText(""+(position+1));
        holder.mileageTv.setText(""+ decimalFormat.format(busMileage.getMileage()/1000.0));
        holder.startTimeTv.setText(busMileage.getStartTime());
        holder.endTimeTv.setText(busMileage.getEndTime());

        // The click handler is attached only if a listener was set before the row was bound; rows
        // bound earlier get it on their next bind.
        if(onItemClickListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured when the row was bound.
                    onItemClickListener.itemClick(v,position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return busMileageList == null ? 0 : busMileageList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        public void itemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        /**
         * Looked up in the holder but never filled in onBindViewHolder.
         */
        TextView speedTv;
        TextView mileageTv;
        AutoSizeTextView startTimeTv;
        AutoSizeTextView endTimeTv;
        AutoSizeTextView idnexTv;


        public ViewHolder(View itemView) {
            super(itemView);
            speedTv = itemView.findViewById(R.id.speedTv);
            mileageTv = itemView.findViewById(R.id.mileageTv);
            startTimeTv = itemView.findViewById(R.id.startTimeTv);
            endTimeTv = itemView.findViewById(R.id.endTimeTv);
            idnexTv = itemView.findViewById(R.id.idnexTv);
        }
    }

}

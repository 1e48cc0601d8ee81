/*
 * Shows a numbered list of TrackGps points with speed in km/h, mileage divided by 1000 with the
 * "km" unit, and time. setTrackGpsList replaces the data and redraws everything. Row clicks go to
 * an optional OnItemClickListener as the row position, which the caller maps back to its own list.
 */
package com.velmevex.tankgps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.tankgps.R;
import com.velmevex.tankgps.model.TrackGps;
import com.velmevex.tankgps.view.AutoSizeTextView;

import java.text.DecimalFormat;
import java.util.List;

public class BusTrackAdapter extends RecyclerView.Adapter<BusTrackAdapter.ViewHolder> {

    private OnItemClickListener onItemClickListener;
    private List<TrackGps> trackGpsList;
    /**
     * Always two decimal places; for example, a mileage of 2500 is divided to 2.5 and shows as
     * "2.50km".
     */
    private DecimalFormat decimalFormat=new DecimalFormat("0.00");


    public BusTrackAdapter(Context context, List<TrackGps> trackGpsList) {
        this.trackGpsList = trackGpsList;
    }

    /**
     * Replaces the list reference and redraws every row; a null list is allowed and gives zero
     * rows.
     */
    public void setTrackGpsList(List<TrackGps> trackGpsList) {
        this.trackGpsList = trackGpsList;
        notifyDataSetChanged();
    }

    @Override
    public BusTrackAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bus_track_item,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BusTrackAdapter.ViewHolder holder, int position) {
        TrackGps trackGps=trackGpsList.get(position);

        // The row number is the position plus one, not a value from the point.
        holder.idnexTv.setText(""+(position+1));
        holder.speedTv.setText(""+trackGps.getSpeed()+"km/h");
        holder.mileageTv.setText(""+ decimalFormat.format(trackGps.getMileage()/1000.0)+"km");
        holder.timeTv.setText(trackGps.getTime());


        // The click handler is attached only if a listener was set before this row was bound; it
        // passes the position captured at bind time.
        if(onItemClickListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.itemClick(v,position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return trackGpsList == null ? 0 : trackGpsList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        public void itemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView speedTv;
        TextView mileageTv;
        AutoSizeTextView timeTv;
        AutoSizeTextView idnexTv;


        public ViewHolder(View itemView) {
            super(itemView);
            speedTv = itemView.findViewById(R.id.speedTv);
            mileageTv = itemView.findViewById(R.id.mileageTv);
            timeTv = itemView.findViewById(R.id.timeTv);
            idnexTv = itemView.findViewById(R.id.idnexTv);
        }
    }

}

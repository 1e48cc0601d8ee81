/*
 * Lists TableViewColumn entries, showing each with an index, a title and a checkbox. Ticking the
 * checkbox writes the new state straight back into the same TableViewColumn object in the list
 * passed in, so whoever holds that list sees the user's choices without any callback.
 */
package com.velmevex.tankgps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.tankgps.R;
import com.velmevex.tankgps.model.TableViewColumn;
import com.velmevex.tankgps.view.AutoSizeTextView;

import java.util.List;

public class BusColumnSetAdapter extends RecyclerView.Adapter<BusColumnSetAdapter.ViewHolder> {

    private List<TableViewColumn> busColumnList;
    private Context context;


    public BusColumnSetAdapter(Context context, List<TableViewColumn> busColumnList) {
        this.busColumnList = busColumnList;
        this.context=context;
    }

    @Override
    public BusColumnSetAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bus_columnset_item,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BusColumnSetAdapter.ViewHolder holder, int position) {
        TableViewColumn busColumn=busColumnList.get(position);
        holder.titleTv.setText(busColumn.getTitle());
        // The number comes from the column's own index plus one, not from the row position; index
        // 0 shows as "1".
        holder.indexTv.setText(""+(busColumn.getIndex()+1));
        holder.showCkBox.setChecked(busColumn.isChecked());

        // Set again on every bind so a recycled holder updates the column it currently shows; the
        // checkbox's state after the click is copied into the model.
        holder.showCkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                busColumn.setChecked(holder.showCkBox.isChecked());
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return busColumnList == null ? 0 : busColumnList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        AutoSizeTextView indexTv;
        TextView titleTv;
        CheckBox showCkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            indexTv = itemView.findViewById(R.id.indexTv);
            titleTv = itemView.findViewById(R.id.titleTv);
            showCkBox=itemView.findViewById(R.id.showCkBox);
        }
    }

}

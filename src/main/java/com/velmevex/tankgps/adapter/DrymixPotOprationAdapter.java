/*
 * Shows a read-only list of DrymixPotOpration records, one row per record in list order. Each row
 * has an index, the operation type, weights in kg, the duration in seconds, and the start and end
 * times. Binding only formats fields into text and writes nothing back to the records.
 */
package com.velmevex.tankgps.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.tankgps.R;
import com.velmevex.tankgps.model.DrymixPotOpration;
import com.velmevex.tankgps.view.AutoSizeTextView;

import java.util.List;

public class DrymixPotOprationAdapter extends RecyclerView.Adapter<DrymixPotOprationAdapter.ViewHolder> {
    private List<DrymixPotOpration> drymixPotOprationList;

    public DrymixPotOprationAdapter(List<DrymixPotOpration> drymixPotOprationList) {
        this.drymixPotOprationList = drymixPotOprationList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_drymix_opration, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DrymixPotOpration opration = drymixPotOprationList.get(position);
        // The row number comes from the position, not the record, so the first row shows "1".
        // Concatenating with an empty string keeps setText from reading the int as a resource id.
        holder.indexTv.setText((position+1)+"");
        // Type 1 shows "加料", and every other value, including 0 or an unknown code, shows "用料".
        holder.oprTypeTv.setText(opration.getOprType() == 1?"加料":"用料");
        // Units are appended to the getter values as Java prints them, with no rounding or
        // formatting.
        holder.fixWeightTv.setText(opration.getFixWeight()+"kg");
        holder.lastsTimeTv.setText(opration.getLastsTime()+"秒");
        holder.startWeightTv.setText(opration.getStartWeight()+"kg");
        holder.endWeightTv.setText(opration.getEndWeight()+"kg");
        // Times are printed as their getters return them, with no date formatting applied here.
        holder.startTimeTv.setText(""+opration.getStartTime());
        holder.endTimeTv.setText(""+opration.getEndTime());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return (drymixPotOprationList == null ? 0 : drymixPotOprationList.size());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        AutoSizeTextView indexTv;
        AutoSizeTextView oprTypeTv; //类型
        AutoSizeTextView fixWeightTv; //规定料量
        AutoSizeTextView lastsTimeTv; //持续时间
        AutoSizeTextView startWeightTv; //开始料重
        AutoSizeTextView endWeightTv; //结束料重
        AutoSizeTextView startTimeTv; //开始时间
        AutoSizeTextView endTimeTv; //结束时间

        public ViewHolder(@NonNull View view) {
            super(view);

            indexTv = view.findViewById(R.id.indexTv);
            oprTypeTv = view.findViewById(R.id.oprTypeTv);
            fixWeightTv = view.findViewById(R.id.fixWeightTv);
            lastsTimeTv = view.findViewById(R.id.lastsTimeTv);
            startWeightTv = view.findViewById(R.id.startWeightTv);
            endWeightTv = view.findViewById(R.id.endWeightTv);
            startTimeTv = view.findViewById(R.id.startTimeTv);
            endTimeTv = view.findViewById(R.id.endTimeTv);
        }
    }
}

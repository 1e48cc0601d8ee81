/*
 * A RecyclerView adapter for Production entries. Position 0 is a header showing the weight of list
 * element 0 in tonnes, and every other position is a row showing grade, bajarid, date, point name
 * and weight. Row holders pass clicks to the MyItemClickListener given to the constructor, along
 * with the adapter position, which also indexes the productions list because the header occupies
 * element 0.
 */
package com.velmevex.tankgps.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmevex.tankgps.R;
import com.velmevex.tankgps.bean.Production;
import com.velmevex.tankgps.view.AutoSizeTextView;

import java.util.List;

public class ProductionAdapter extends RecyclerView.Adapter {

    private List<Production> productions;
    private LayoutInflater inflater;
    private Context context;
    private MyItemClickListener myItemClickListener;
    public ProductionAdapter(Context context, List<Production> productions, MyItemClickListener myItemClickListener) {
        this.context = context;
        this.productions = productions;
        this.inflater = LayoutInflater.from(context);
        this.myItemClickListener = myItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 and 2 from getItemViewType both fall into this else branch, so every data row
        // uses production_item.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.production_head_view, parent, false);
            return new HeadHolder(view);
        } else {
            View view = inflater.inflate(R.layout.production_item, parent, false);
            // Only row holders receive the listener, so header clicks are never reported.
            return new ViewHolder(view, myItemClickListener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header reads element 0, its own position, and shows only that element's weight.
        if (holder instanceof ProductionAdapter.HeadHolder) {
            Production production = productions.get(position);
            ((ProductionAdapter.HeadHolder) holder).totalWt.setText(production.getW()+"(吨)");
        } else {
            ViewHolder viewHolder = (ViewHolder) holder;
            Production production = productions.get(position);
            // Appending "" converts each value to text, so a null field is displayed as "null".
            viewHolder.sgrade.setText(production.getQ() + "");
            viewHolder.pline.setText(production.getBajarid() + "");
            viewHolder.time.setText(production.getRq()+"");
            viewHolder.pointname.setText(production.getPointname()+"");
            viewHolder.weightTv.setText(production.getW()+"");
        }
    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return productions == null ? 0 : productions.size();
    }

    /**
     * Positions 0, 1 and 2 give types 0, 2 and 1. Types 1 and 2 inflate the same layout, so only
     * type 0 changes what is shown.
     */
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position % 2 == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView sgrade;
        private AutoSizeTextView pointname, time;
        private TextView pline, weightTv;

        private MyItemClickListener mListener;

        public ViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            sgrade = itemView.findViewById(R.id.sgrade);
            pointname = itemView.findViewById(R.id.pointname);
            pline = itemView.findViewById(R.id.pline);
            time = itemView.findViewById(R.id.time);
            weightTv = itemView.findViewById(R.id.weightTv);
            this.mListener = listener;
            // The holder listens to its own item view, and it does so once at creation, so the
            // listener stays in place when the holder is rebound to other positions.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A null listener is allowed, in which case clicks are ignored.
            if (mListener != null) {
                mListener.onItemClick(view, this.getPosition());
            }
        }
    }

    private class HeadHolder extends RecyclerView.ViewHolder {
        TextView totalWt;
        public HeadHolder(View view) {
            super(view);
            totalWt = view.findViewById(R.id.totalWt);
        }
    }
}

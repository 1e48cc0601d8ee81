/*
 * A RecyclerView adapter that lists DeliverGoods entries, with position 0 drawn as a header and
 * the remaining positions drawn as rows that alternate between two layouts. getItemViewType picks
 * a type from the position, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * branches on the holder's class to fill it. The header reads its weight from list element 0, so
 * the first element of the list is shown as the header total rather than as a row.
 */
package com.velmevex.tankgps.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmevex.tankgps.R;
import com.velmevex.tankgps.bean.DeliverGoods;
import com.velmevex.tankgps.view.AutoSizeTextView;

import java.util.List;

public class DeliverGoodsAdapter extends RecyclerView.Adapter {

    private List<DeliverGoods> goodses;
    private LayoutInflater inflater;
    private Context context;
    public DeliverGoodsAdapter(Context context, List<DeliverGoods> goodses) {
        this.context = context;
        this.goodses = goodses;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types come from getItemViewType: 0 is the header, 1 is an even position and gets item2,
        // and anything else gets the plain item layout. Both row layouts are bound by the same
        // ViewHolder, so each must contain every id it looks up.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.deliver_goods_head_view, parent, false);
            return new HeadHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.deliver_goods_item2, parent, false);
            return new ViewHolder(view);
        } else{
            View view = inflater.inflate(R.layout.deliver_goods_item, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header uses the element at its own position, which is always 0, and shows only its
        // weight with a tonnes suffix.
        if (holder instanceof HeadHolder) {
            DeliverGoods deliverGoods = goodses.get(position);
            ((HeadHolder) holder).totalWt.setText(deliverGoods.getW()+"(吨)");
        } else {
            ViewHolder viewHolder = (ViewHolder) holder;
            DeliverGoods deliverGoods = goodses.get(position);
            // Appending "" converts each value to text, so a null field is displayed as the word
            // "null".
            viewHolder.sgrade.setText(deliverGoods.getQ() + "");
            viewHolder.pcomname.setText(deliverGoods.getPcomname() + "");
            viewHolder.pname.setText(deliverGoods.getPname()+"");
            viewHolder.potnosTv.setText(deliverGoods.getPotnos()+"");
            viewHolder.weightTv.setText(deliverGoods.getW()+"");
        }
    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return goodses == null ? 0 : goodses.size();
    }

    /**
     * Positions 0, 1, 2, 3 and 4 give types 0, 2, 1, 2 and 1, so data rows alternate layouts
     * starting with the plain item layout.
     */
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position % 2 == 0) {
            return 1;
        }else {
            return 2;
        }
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView sgrade;
        private AutoSizeTextView pname, pcomname;// 工程名称
        private TextView weightTv,potnosTv;

        public ViewHolder(View itemView) {
            super(itemView);
            sgrade = itemView.findViewById(R.id.sgrade);
            pname = itemView.findViewById(R.id.pname);
            potnosTv = itemView.findViewById(R.id.potnosTv);
            pcomname = itemView.findViewById(R.id.pcomname);
            weightTv = itemView.findViewById(R.id.weightTv);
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

/*
 * Shows the marker titles of BusGpsParent items, highlighting the current search key in each title
 * with the color R.color.red_search through KeywordUtil.matcherSearchTitle. setBusGpsParentList
 * swaps the list and the key together and redraws. Clicks report only a position, so the caller
 * uses getBusGpsParentList to find the matching item in the list currently shown.
 */
package com.velmevex.tankgps.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.tankgps.R;
import com.velmevex.tankgps.model.BusGpsParent;
import com.velmevex.tankgps.utils.KeywordUtil;

import java.util.List;

public class BusSearchAdapter extends RecyclerView.Adapter<BusSearchAdapter.ViewHolder> {

    private List<BusGpsParent> busGpsParentList;
    /**
     * Empty until setBusGpsParentList supplies a key; titles bound before then are passed this
     * empty key.
     */
    private String searchKey = "";
    private int keyColor = 0;
    private Context context;
    private OnItemClickListener onItemClickListener;


    public BusSearchAdapter(Context context, List<BusGpsParent> busGpsParentList) {
        this.busGpsParentList = busGpsParentList;
        this.context = context;
        // The highlight color is resolved once, here, and reused for every bind.
        this.keyColor = context.getResources().getColor(R.color.red_search);
    }

    @Override
    public BusSearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bus_search_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BusSearchAdapter.ViewHolder holder, int position) {

        String title = busGpsParentList.get(position).getMarkerTitle();
        // Builds a styled copy of the title in which the parts matching searchKey are colored with
        // keyColor.
        SpannableString ssTitle = KeywordUtil.matcherSearchTitle(keyColor, title, searchKey);
        holder.buslicplateTv.setText(ssTitle);

        // The click handler is attached only if a listener was set before this row was bound.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.itemClick(v, position);
                }
            });
        }
    }

    /**
     * Returns the list currently held, so positions from itemClick index into it directly.
     */
    public List<BusGpsParent> getBusGpsParentList() {
        return busGpsParentList;
    }

    @Override
    public int getItemCount() {
        return busGpsParentList == null ? 0 : busGpsParentList.size();
    }


    /**
     * The key is stored before notifyDataSetChanged, so every rebound row highlights against the
     * new key.
     */
    public void setBusGpsParentList(List<BusGpsParent> busGpsParentList, String searchKey) {
        this.busGpsParentList = busGpsParentList;
        this.searchKey = searchKey;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void itemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView buslicplateTv;

        public ViewHolder(View itemView) {
            super(itemView);
            buslicplateTv = itemView.findViewById(R.id.buslicplateTv);

        }
    }

}

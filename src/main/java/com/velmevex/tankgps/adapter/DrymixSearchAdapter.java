/*
 * Lists pot records as search results, one vehicle label per row, with the search key passed to
 * KeywordUtil for styling. setDrymixPotList swaps in a new result list and key together and
 * redraws every row. Row taps report only the adapter position to an optional listener, and
 * callers can fetch the row's record from getDrymixPotinfoList.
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
import com.velmevex.tankgps.model.DrymixPotinfo;
import com.velmevex.tankgps.utils.KeywordUtil;

import java.util.List;

public class DrymixSearchAdapter extends RecyclerView.Adapter<DrymixSearchAdapter.ViewHolder>{

    private Context context;
    private List<DrymixPotinfo> drymixPotinfoList;
    private String searchKey = "";
    /**
     * The highlight colour is resolved once from resources in the constructor and reused for every
     * bind.
     */
    private int keyColor = 0;
    private OnItemClickListener onItemClickListener;

    public DrymixSearchAdapter(Context context, List<DrymixPotinfo> trackInfoList) {
        this.drymixPotinfoList = trackInfoList;
        this.context = context;
        keyColor = context.getResources().getColor(R.color.red_search);
    }

    @Override
    public DrymixSearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.drymix_search_item, parent,false);
        return new DrymixSearchAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final DrymixSearchAdapter.ViewHolder holder, final int position) {
        final DrymixPotinfo potinfo = drymixPotinfoList.get(position);
        // The label shows the plate alone when it equals the owner code. Otherwise it becomes
        // owner code followed by the plate in brackets, so owner "A12" with plate "B34" shows
        // "A12(B34)".
        String buslicplate = "";
        if (potinfo.getBusLicPlate().equals(potinfo.getBusOwnerCode())){
            buslicplate = potinfo.getBusLicPlate();
        }else{
            buslicplate = potinfo.getBusOwnerCode() + "(" + potinfo.getBusLicPlate() + ")";
        }
        // KeywordUtil builds the styled text from the key colour, the label and the current search
        // key.
        SpannableString titleString = KeywordUtil.matcherSearchTitle(keyColor, buslicplate, searchKey);
        holder.buslicplateTv.setText(titleString);
        // As in the project adapter, the handler is attached only if a listener was set before
        // this row was bound.
        if (onItemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is reported. It indexes the list held
                    // when the row was bound.
                    onItemClickListener.itemClick(v, position);
                }
            });
        }
    }

    /**
     * Returns the same list object the adapter reads from, so a reported position can be resolved
     * to its record.
     */
    public List<DrymixPotinfo> getDrymixPotinfoList(){
        return drymixPotinfoList;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return drymixPotinfoList == null ? 0 : drymixPotinfoList.size();
    }

    /**
     * The list and key are replaced together before the full refresh, so every visible row is
     * redrawn with the new key.
     */
    public void setDrymixPotList(List<DrymixPotinfo> drymixPotinfoList, String searchKey) {
        this.drymixPotinfoList = drymixPotinfoList;
        this.searchKey = searchKey;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.onItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener{
        void itemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView buslicplateTv;
        public ViewHolder(View itemView) {
            super(itemView);
            buslicplateTv = itemView.findViewById(R.id.buslicplateTv);
        }
    }
}

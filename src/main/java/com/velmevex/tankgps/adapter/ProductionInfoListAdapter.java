/*
 * Binds a list of ProductionInfo records to rows of an AdapterView, with one inflated
 * production_info_item row per record. getCount takes its size from the supplied list. getView
 * reuses recycled rows through a ViewHolder kept in each row's tag, then copies five fields into
 * the row's text views. The list is held by reference, so the adapter shows later changes to it
 * only once notifyDataSetChanged is called.
 */
package com.velmevex.tankgps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmevex.tankgps.R;
import com.velmevex.tankgps.bean.ProductionInfo;

import java.util.List;

public class ProductionInfoListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ProductionInfo> productionInfos;

    public ProductionInfoListAdapter(Context context, List<ProductionInfo> productionInfos) {
        inflater = LayoutInflater.from(context);
        this.productionInfos = productionInfos;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows and getView is not reached
        // with it.
        return productionInfos == null ? 0 : productionInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductionInfo productionInfo = productionInfos.get(position);

        ViewHolder viewHolder;
        // Only a fresh row pays for inflation and the five findViewById lookups; a recycled row
        // already carries its ViewHolder in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.production_info_item, null);
            viewHolder.sgrade = convertView.findViewById(R.id.sgrade);
            viewHolder.time = convertView.findViewById(R.id.time);
            viewHolder.pline = convertView.findViewById(R.id.pline);
            viewHolder.prjname = convertView.findViewById(R.id.prjname);
            viewHolder.weightTv = convertView.findViewById(R.id.weightTv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Concatenating with "" turns each value into text; the double from getW prints in Java's
        // default form, so 12 shows as "12.0" and 12.5 as "12.5".
        viewHolder.sgrade.setText(productionInfo.getQ()+"");
        viewHolder.time.setText(productionInfo.getO()+"");
        viewHolder.pline.setText(productionInfo.getBajarid()+"");
        viewHolder.prjname.setText(productionInfo.getPrjname()+"");
        viewHolder.weightTv.setText(productionInfo.getW()+"");
        return convertView;
    }

    /**
     * Holds one row's five text views so that rebinding a recycled row skips the lookups.
     */
    class ViewHolder {
        public TextView sgrade;
        public TextView time;
        public TextView pline;
        public TextView prjname;
        public TextView weightTv;
    }

}

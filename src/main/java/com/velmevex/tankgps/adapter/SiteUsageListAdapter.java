/*
 * Fills site_usage_list_item rows from a list of SiteUsage records for an AdapterView. getCount
 * reports the list size and treats a null list as empty. getView either inflates a new row and
 * caches its seven text views in a ViewHolder stored as the view's tag, or reuses that holder from
 * a recycled row. Every displayed value comes straight from a SiteUsage getter; pointid and rq are
 * not shown.
 */
package com.velmevex.tankgps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmevex.tankgps.R;
import com.velmevex.tankgps.bean.SiteUsage;

import java.util.List;

public class SiteUsageListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SiteUsage> siteUsages;

    public SiteUsageListAdapter(Context context, List<SiteUsage> siteUsages) {
        inflater = LayoutInflater.from(context);
        this.siteUsages = siteUsages;
    }

    @Override
    public int getCount() {
        return siteUsages == null ? 0 : siteUsages.size();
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
        SiteUsage siteUsage = siteUsages.get(position);

        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle; the holder is built once per
        // inflated row and then travels with it through setTag, so later rebinds skip the
        // findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.site_usage_list_item, null);
            viewHolder.pname = convertView.findViewById(R.id.pname);
            viewHolder.wTv = convertView.findViewById(R.id.wTv);
            viewHolder.uwTv = convertView.findViewById(R.id.uwTv);
            viewHolder.mwTv = convertView.findViewById(R.id.mwTv);
            viewHolder.type = convertView.findViewById(R.id.type);
            viewHolder.qTv = convertView.findViewById(R.id.qTv);
            viewHolder.potnos = convertView.findViewById(R.id.potnos);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All seven getters return Strings; the +"" concatenation hands setText a String in every
        // case, including when a field was never set.
        viewHolder.pname.setText(siteUsage.getPname()+"");
        viewHolder.wTv.setText(siteUsage.getW()+"");
        viewHolder.uwTv.setText(siteUsage.getUw()+"");
        viewHolder.mwTv.setText(siteUsage.getMw()+"");
        viewHolder.type.setText(siteUsage.getType()+"");
        viewHolder.qTv.setText(siteUsage.getQ()+"");
        viewHolder.potnos.setText(siteUsage.getPotnos()+"");
        return convertView;
    }

    /**
     * Holder for one row's text views, created once per inflated row and reused on each rebind.
     */
    class ViewHolder {
        public TextView pname;
        public TextView wTv;
        public TextView uwTv;
        public TextView mwTv;
        public TextView type;
        public TextView qTv;
        public TextView potnos;
    }

}

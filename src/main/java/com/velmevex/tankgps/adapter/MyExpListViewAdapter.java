/*
 * An ExpandableListView adapter in which each group is a Site, labelled with its project name and
 * mortar count, and each child is one Mortar tank of that site. A child row shows the tank code,
 * owner, remaining and maximum weight, time and fill percentage, plus a tank image chosen by fill
 * decile. Offline tanks, those with status 1, use the offline drawable list and red text. Both
 * drawable lists are indexed 0 to 9, so each needs at least ten entries.
 */
package com.velmevex.tankgps.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmevex.tankgps.R;
import com.velmevex.tankgps.bean.Mortar;
import com.velmevex.tankgps.bean.Site;

import java.text.DecimalFormat;
import java.util.List;

public class MyExpListViewAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<Site> sites;
    private LayoutInflater inflater;
    private List<Drawable> tankDrawables, tankDrawables_offline;

    /**
     * The constructor limits nf to at most two fraction digits.
     */
    DecimalFormat nf = new DecimalFormat();
    /**
     * df always prints two decimals and at least one integer digit, so 5.5 becomes "5.50" and
     * 0.333 becomes "0.33".
     */
    DecimalFormat df = new DecimalFormat("######0.00");

    private int black_overlay;

    public MyExpListViewAdapter(Context context, List<Site> sites, List<Drawable> tankDrawables, List<Drawable> tankDrawables_offline) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.tankDrawables = tankDrawables;
        this.tankDrawables_offline = tankDrawables_offline;
        this.sites = sites;
        nf.setMaximumFractionDigits(2);
        black_overlay = context.getResources().getColor(R.color.black_overlay);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.exp_group_item, null);
        }
        // The group view keeps no holder, so the label is looked up on every bind.
        TextView text = view.findViewById(R.id.groupText);
        // A site with three mortars shows, for example, "Site A(3)". This requires a non-null
        // mortar list.
        text.setText(sites.get(groupPosition).getProjectname() + "(" + sites.get(groupPosition).getMortars().size() + ")");
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {

        //获取搅拌罐信息
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();

            view = inflater.inflate(R.layout.exp_child_item, null);

            viewHolder.tank_id = view.findViewById(R.id.tank_id);
            viewHolder.imgLayout = view.findViewById(R.id.left_layout);
            viewHolder.tank_img = view.findViewById(R.id.tank_img);
            viewHolder.tankNoText = view.findViewById(R.id.tankNoText);
            viewHolder.tankWeightText = view.findViewById(R.id.tankWeightText);
            viewHolder.tankPlaceText = view.findViewById(R.id.tankPlaceText);
            viewHolder.tankTimeText = view.findViewById(R.id.tankTimeText);
            viewHolder.tankSurplusText = view.findViewById(R.id.tankSurplusText);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // If the lookup throws, for example on a bad index or a null list, the trace is printed
        // and the view comes back with whatever it showed before.
        Mortar mortar = null;
        try {
            mortar = sites.get(groupPosition).getMortars().get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mortar != null) {
            viewHolder.tank_id.setText(mortar.getBusid() + "");
            // Every colour is reset to the normal one first, so a recycled row that last showed an
            // offline tank does not stay red.
            viewHolder.tankTimeText.setTextColor(black_overlay);
            viewHolder.tankNoText.setTextColor(black_overlay);
            viewHolder.tankWeightText.setTextColor(black_overlay);
            viewHolder.tankPlaceText.setTextColor(black_overlay);
            viewHolder.tankSurplusText.setTextColor(black_overlay);

            viewHolder.tankNoText.setText("罐号:" + mortar.getOwncode());
            // Remaining weight is labelled in kilograms, while maximum weight is labelled in
            // tonnes.
            viewHolder.tankWeightText.setText("剩余重量:" + mortar.getWeight() + "(kg);最大重量:" + mortar.getMweight() + "(吨)");
            viewHolder.tankPlaceText.setText("所属用户:" + mortar.getCustomername());
            viewHolder.tankTimeText.setText("时间:" + mortar.getFormtTime());
            viewHolder.tankSurplusText.setText(df.format(mortar.getPercentDouble()) + "%");

            // The percentage is turned into a decile by truncating: 57.3 gives 5, 100 gives 10 and
            // is clamped to 9, and -15 gives -1 and is clamped to 0.
            int index = (int) (mortar.getPercentDouble() / 10);

            if (index > 9) {
                index = 9;
            }
            if (index < 0) {
                index = 0;
            }
            if (mortar.getStatus() == 1) {//离线
                viewHolder.tankTimeText.setTextColor(Color.RED);
                viewHolder.tankNoText.setTextColor(Color.RED);
                viewHolder.tankWeightText.setTextColor(Color.RED);
                viewHolder.tankPlaceText.setTextColor(Color.RED);
                viewHolder.tankSurplusText.setTextColor(Color.RED);
                viewHolder.tank_img.setImageDrawable(tankDrawables_offline.get(index));
                // Offline rows show the raw time with a marker, not the formatted time used above.
                viewHolder.tankTimeText.setText("时间:" + mortar.getTime() + "(离线)");
                // The same Drawable instance is also set on tank_img, so its bounds are shared
                // between the two uses.
                Drawable drawable = tankDrawables_offline.get(index);
                /// 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.tankSurplusText.setCompoundDrawables(null, drawable, null, null);//画在上边
            } else {
                // An online tank uses the normal drawable for the same decile.
                viewHolder.tank_img.setImageDrawable(tankDrawables.get(index));
                Drawable drawable = tankDrawables.get(index);
                /// 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.tankSurplusText.setCompoundDrawables(null, drawable, null, null);//画在上边
            }
        }
        return view;
    }

    @Override
    public int getGroupCount() {
        return sites == null ? 0 : sites.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // This assumes each site's mortar list is non-null.
        return sites.get(groupPosition).getMortars().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return sites.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return sites.get(groupPosition).getMortars().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions, which is consistent with hasStableIds returning false below.
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    private class ViewHolder {
        TextView tank_id;//搅拌罐编号
        ImageView tank_img;
        RelativeLayout imgLayout;
        TextView tankNoText;//罐号
        TextView tankWeightText;//重量
        TextView tankPlaceText;//位置
        TextView tankTimeText;//时间
        TextView tankSurplusText;//百分比
    }


}

/*
 * Builds the rows of a checkable tree list in a RecyclerView on top of TreeRecyclerAdapter, which
 * receives the nodes, context and expand level and handles checking through setChecked. Each row
 * is inflated from one layout, and MyHoder keeps its four views. onBindViewHolder then fills the
 * checkbox, label and two images from the Node and the bean it carries. Pot rows (DrymixPotinfo
 * beans on nodes without an icon) get a marker chosen by fill percent from an online or offline
 * table and a label with code and weight. Project rows switch between open and closed folder
 * images by expansion state, and both constructors fill the marker tables once through
 * initDrawable after the superclass constructor.
 */
package com.velmevex.tankgps.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.tankgps.R;
import com.velmevex.tankgps.model.DrymixPotinfo;
import com.velmevex.tankgps.model.DrymixProject;
import com.velmevex.tankgps.tree.Node;
import com.velmevex.tankgps.tree.TreeRecyclerAdapter;
import com.velmevex.tankgps.view.AutoSizeTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DrymixTreeAdapter extends TreeRecyclerAdapter {
    private static final String TAG = "DrymixTreeAdapter";
    /**
     * Pattern "0.00" always prints two decimals and at least one integer digit, so 0.5 becomes
     * "0.50" and 12.34 stays "12.34".
     */
    private DecimalFormat decimalFormat2 = new DecimalFormat("0.00");
    /**
     * Marker resources for online pots, indexed directly by a clamped percent. It must hold 101
     * entries (indices 0 to 100) or onBindViewHolder will index past its end.
     */
    private List<Integer> mortarDrawables = new ArrayList<Integer>();
    /**
     * Offline counterpart of mortarDrawables, with the same 101-entry layout so that one percent
     * index works for both tables.
     */
    private List<Integer> mortarDrawables_offline = new ArrayList<Integer>();

    /**
     * Passes everything to the superclass unchanged, then fills the marker tables so they are
     * ready before any row is bound.
     */
    public DrymixTreeAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
        super(mTree, context, datas, defaultExpandLevel);
        initDrawable();
    }

    /**
     * Same as the first constructor, but it also hands the expand and no-expand icon resources to
     * the superclass.
     */
    public DrymixTreeAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel,
                             int iconExpand,
                             int iconNoExpand) {
        super(mTree, context, datas, defaultExpandLevel, iconExpand, iconNoExpand);
        // Both constructors fill the marker tables that onBindViewHolder reads for pot nodes
        // without an icon.
        initDrawable();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this layout whatever viewType is. The null root means the inflated view
        // gets no layout params from the RecyclerView at this point.
        View convertView = View.inflate(mContext, R.layout.tree_list_item, null);
        MyHoder viewHolder = new MyHoder(convertView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final Node node, RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns MyHoder.
        final MyHoder viewHolder = (MyHoder) holder;
        // A new listener is set on every bind so that a recycled row acts on the node it now
        // shows, not on the one it showed before. On a click it passes the box's new state to the
        // superclass's setChecked.
        viewHolder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(node, viewHolder.cb.isChecked());
            }
        });
        // Setting the state in code does not fire the OnClickListener, because that only reacts to
        // user clicks, so binding does not call setChecked back on the node.
        viewHolder.cb.setChecked(node.isChecked());
        // The node's name first: a pot's label below replaces it with its code and weight.
        viewHolder.label.setText(node.getName());

        // 设置Node的图标
        if (node.getIcon() == -1) {
            // Nodes without their own icon hide the icon view but keep its space, since INVISIBLE
            // still takes part in layout; folderImg then shows a pot marker or a plain folder.
            viewHolder.icon.setVisibility(View.INVISIBLE);
            if (node.bean instanceof DrymixPotinfo) {
                DrymixPotinfo potInfo = (DrymixPotinfo) node.bean;
                // The cast truncates toward zero, so 57.9 becomes 57 and -0.5 becomes 0; a NaN
                // weight also becomes 0.
                int percent = (int) potInfo.getPersentWeight();
                // Clamping keeps the index inside the 101-entry tables: -12 becomes 0 and 130
                // becomes 100, which would otherwise throw IndexOutOfBoundsException.
                if (percent < 0) {
                    percent = 0;
                }
                if (percent > 100) {
                    percent = 100;
                }
                // The online flag alone chooses the table, and the same percent indexes either
                // one, so 57 gives marker_tank_56 online and marker_tank_offline_56 offline.
                if (potInfo.isOnline()) {
                    viewHolder.folderImg.setImageResource(mortarDrawables.get(percent));
                } else {
                    viewHolder.folderImg.setImageResource(mortarDrawables_offline.get(percent));
                }
                // This overwrites the node name set earlier. The weight is divided by 1000 and
                // shown with two decimals: code "A1" with weight 12340 gives "A1(12.34t)".
                String text = potInfo.getBusOwnerCode() + "(" + decimalFormat2.format(potInfo.getWeight() / 1000.0) + "t)";
                viewHolder.label.setText(text);
            } else {
                // Icon-less nodes that are not pots show the closed folder image.
                viewHolder.folderImg.setImageResource(R.drawable.ic_folder);
            }
        } else {
            // Visibility is set in both branches so that a recycled row hidden by the branch above
            // becomes visible again here.
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(node.getIcon());
            // Only project beans switch folder images by expand state; other nodes with icons keep
            // whatever folderImg already showed.
            if (node.bean instanceof DrymixProject) {
                if (node.isExpand()) {
                    viewHolder.folderImg.setImageResource(R.drawable.ic_folder_open);
                } else
                    viewHolder.folderImg.setImageResource(R.drawable.ic_folder);
            }
        }
    }

    /**
     * Fills both tables in step, each with 101 entries, so that entry i matches fill percent i.
     * Entries 0 to 3 all use the _2 image, and from 4 on, entry i uses the image for i rounded
     * down to an even number: 4 and 5 give _4, 57 gives _56, 99 gives _98, and only 100 gives
     * _100. Calling this a second time would append another 101 entries, which would shift nothing
     * but double the list sizes.
     */
    private void initDrawable() {
        // Online table, indices 0 through 100 in order: adding, removing or reordering a line
        // shifts every later percent onto a different image.
        mortarDrawables.add(R.drawable.marker_tank_2);
        mortarDrawables.add(R.drawable.marker_tank_2);
        mortarDrawables.add(R.drawable.marker_tank_2);
        mortarDrawables.add(R.drawable.marker_tank_2);
        mortarDrawables.add(R.drawable.marker_tank_4);
        mortarDrawables.add(R.drawable.marker_tank_4);
        mortarDrawables.add(R.drawable.marker_tank_6);
        mortarDrawables.add(R.drawable.marker_tank_6);
        mortarDrawables.add(R.drawable.marker_tank_8);
        mortarDrawables.add(R.drawable.marker_tank_8);
        mortarDrawables.add(R.drawable.marker_tank_10);
        mortarDrawables.add(R.drawable.marker_tank_10);
        mortarDrawables.add(R.drawable.marker_tank_12);
        mortarDrawables.add(R.drawable.marker_tank_12);
        mortarDrawables.add(R.drawable.marker_tank_14);
        mortarDrawables.add(R.drawable.marker_tank_14);
        mortarDrawables.add(R.drawable.marker_tank_16);
        mortarDrawables.add(R.drawable.marker_tank_16);
        mortarDrawables.add(R.drawable.marker_tank_18);
        mortarDrawables.add(R.drawable.marker_tank_18);
        mortarDrawables.add(R.drawable.marker_tank_20);
        mortarDrawables.add(R.drawable.marker_tank_20);
        mortarDrawables.add(R.drawable.marker_tank_22);
        mortarDrawables.add(R.drawable.marker_tank_22);
        mortarDrawables.add(R.drawable.marker_tank_24);
        mortarDrawables.add(R.drawable.marker_tank_24);
        mortarDrawables.add(R.drawable.marker_tank_26);
        mortarDrawables.add(R.drawable.marker_tank_26);
        mortarDrawables.add(R.drawable.marker_tank_28);
        mortarDrawables.add(R.drawable.marker_tank_28);
        mortarDrawables.add(R.drawable.marker_tank_30);
        mortarDrawables.add(R.drawable.marker_tank_30);
        mortarDrawables.add(R.drawable.marker_tank_32);
        mortarDrawables.add(R.drawable.marker_tank_32);
        mortarDrawables.add(R.drawable.marker_tank_34);
        mortarDrawables.add(R.drawable.marker_tank_34);
        mortarDrawables.add(R.drawable.marker_tank_36);
        mortarDrawables.add(R.drawable.marker_tank_36);
        mortarDrawables.add(R.drawable.marker_tank_38);
        mortarDrawables.add(R.drawable.marker_tank_38);
        mortarDrawables.add(R.drawable.marker_tank_40);
        mortarDrawables.add(R.drawable.marker_tank_40);
        mortarDrawables.add(R.drawable.marker_tank_42);
        mortarDrawables.add(R.drawable.marker_tank_42);
        mortarDrawables.add(R.drawable.marker_tank_44);
        mortarDrawables.add(R.drawable.marker_tank_44);
        mortarDrawables.add(R.drawable.marker_tank_46);
        mortarDrawables.add(R.drawable.marker_tank_46);
        mortarDrawables.add(R.drawable.marker_tank_48);
        mortarDrawables.add(R.drawable.marker_tank_48);
        mortarDrawables.add(R.drawable.marker_tank_50);
        mortarDrawables.add(R.drawable.marker_tank_50);
        mortarDrawables.add(R.drawable.marker_tank_52);
        mortarDrawables.add(R.drawable.marker_tank_52);
        mortarDrawables.add(R.drawable.marker_tank_54);
        mortarDrawables.add(R.drawable.marker_tank_54);
        mortarDrawables.add(R.drawable.marker_tank_56);
        mortarDrawables.add(R.drawable.marker_tank_56);
        mortarDrawables.add(R.drawable.marker_tank_58);
        mortarDrawables.add(R.drawable.marker_tank_58);
        mortarDrawables.add(R.drawable.marker_tank_60);
        mortarDrawables.add(R.drawable.marker_tank_60);
        mortarDrawables.add(R.drawable.marker_tank_62);
        mortarDrawables.add(R.drawable.marker_tank_62);
        mortarDrawables.add(R.drawable.marker_tank_64);
        mortarDrawables.add(R.drawable.marker_tank_64);
        mortarDrawables.add(R.drawable.marker_tank_66);
        mortarDrawables.add(R.drawable.marker_tank_66);
        mortarDrawables.add(R.drawable.marker_tank_68);
        mortarDrawables.add(R.drawable.marker_tank_68);
        mortarDrawables.add(R.drawable.marker_tank_70);
        mortarDrawables.add(R.drawable.marker_tank_70);
        mortarDrawables.add(R.drawable.marker_tank_72);
        mortarDrawables.add(R.drawable.marker_tank_72);
        mortarDrawables.add(R.drawable.marker_tank_74);
        mortarDrawables.add(R.drawable.marker_tank_74);
        mortarDrawables.add(R.drawable.marker_tank_76);
        mortarDrawables.add(R.drawable.marker_tank_76);
        mortarDrawables.add(R.drawable.marker_tank_78);
        mortarDrawables.add(R.drawable.marker_tank_78);
        mortarDrawables.add(R.drawable.marker_tank_80);
        mortarDrawables.add(R.drawable.marker_tank_80);
        mortarDrawables.add(R.drawable.marker_tank_82);
        mortarDrawables.add(R.drawable.marker_tank_82);
        mortarDrawables.add(R.drawable.marker_tank_84);
        mortarDrawables.add(R.drawable.marker_tank_84);
        mortarDrawables.add(R.drawable.marker_tank_86);
        mortarDrawables.add(R.drawable.marker_tank_86);
        mortarDrawables.add(R.drawable.marker_tank_88);
        mortarDrawables.add(R.drawable.marker_tank_88);
        mortarDrawables.add(R.drawable.marker_tank_90);
        mortarDrawables.add(R.drawable.marker_tank_90);
        mortarDrawables.add(R.drawable.marker_tank_92);
        mortarDrawables.add(R.drawable.marker_tank_92);
        mortarDrawables.add(R.drawable.marker_tank_94);
        mortarDrawables.add(R.drawable.marker_tank_94);
        mortarDrawables.add(R.drawable.marker_tank_96);
        mortarDrawables.add(R.drawable.marker_tank_96);
        mortarDrawables.add(R.drawable.marker_tank_98);
        mortarDrawables.add(R.drawable.marker_tank_98);
        mortarDrawables.add(R.drawable.marker_tank_100);

        // Offline table, built with exactly the same index layout as the online one above so that
        // a single clamped percent selects matching images in both.
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_2);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_2);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_2);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_2);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_4);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_4);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_6);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_6);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_8);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_8);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_10);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_10);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_12);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_12);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_14);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_14);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_16);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_16);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_18);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_18);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_20);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_20);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_22);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_22);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_24);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_24);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_26);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_26);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_28);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_28);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_30);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_30);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_32);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_32);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_34);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_34);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_36);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_36);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_38);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_38);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_40);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_40);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_42);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_42);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_44);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_44);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_46);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_46);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_48);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_48);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_50);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_50);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_52);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_52);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_54);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_54);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_56);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_56);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_58);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_58);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_60);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_60);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_62);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_62);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_64);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_64);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_66);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_66);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_68);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_68);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_70);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_70);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_72);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_72);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_74);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_74);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_76);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_76);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_78);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_78);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_80);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_80);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_82);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_82);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_84);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_84);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_86);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_86);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_88);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_88);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_90);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_90);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_92);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_92);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_94);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_94);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_96);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_96);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_98);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_98);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_100);
    }

    /**
     * Holds the four child views of one tree_list_item row so that binding does not look them up
     * again. As an inner class it keeps a reference to the adapter that created it.
     */
    class MyHoder extends RecyclerView.ViewHolder {

        public CheckBox cb;
        public AutoSizeTextView label;
        public ImageView icon;
        public ImageView folderImg;

        /**
         * The ids must exist in tree_list_item, or findViewById returns null and the first bind
         * fails when it uses that view.
         */
        public MyHoder(View convertView) {
            super(convertView);
            cb = convertView.findViewById(R.id.cb_select_tree);
            label = convertView.findViewById(R.id.id_treenode_label);
            icon = convertView.findViewById(R.id.icon);
            folderImg = convertView.findViewById(R.id.folderImg);
        }
    }
}

/*
 * Renders a tree of nodes in a RecyclerView as single-choice rows, built on TreeRecyclerAdapter,
 * which hands each node to onBindViewHolder. Nodes of type 3 show a radio button whose click
 * passes the node to setSingleChoice, and the button's checked state is re-read from
 * node.isChecked() on every bind. Rows whose node has no icon (-1) and carries a DrymixPotinfo
 * show a tank marker and a label with the code and weight in tonnes. The marker comes from one of
 * two 101-entry drawable tables, picked by the online flag and indexed by the clamped fill
 * percent. Other rows show a folder image, which for a DrymixProject is open or closed according
 * to its expand state.
 */
package com.velmevex.tankgps.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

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

/**
 * Keeps no selection state of its own: which node is checked is read from each Node and changed
 * only through the base class's setSingleChoice.
 */
public class DrymixTreeSingleChoiceAdapter extends TreeRecyclerAdapter {

    private static final String TAG = "DrymixTreeSingleChoiceAdapter";
    /**
     * One formatter with exactly two decimals serves every bind, so 12.3 prints as "12.30" and 12
     * as "12.00".
     */
    private DecimalFormat decimalFormat2 = new DecimalFormat("0.00");
    /**
     * Index i holds the online marker for fill percent i. After initDrawable the list has 101
     * entries, indices 0 to 100, which matches the clamp in onBindViewHolder, so get never leaves
     * the range.
     */
    private List<Integer> mortarDrawables = new ArrayList<>();
    /**
     * Offline counterpart with the same 101-entry layout. Both lists must keep the same length and
     * the same percent-to-index mapping, because only the online flag decides which one is read.
     */
    private List<Integer> mortarDrawables_offline = new ArrayList<>();
    /**
     * Both constructors fill the online and offline drawable lists.
     */
    public DrymixTreeSingleChoiceAdapter (RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
        // Field initializers run as soon as super returns, so both lists already exist, empty,
        // when initDrawable fills them.
        super(mTree, context, datas, defaultExpandLevel);
        initDrawable();
    }

    /**
     * Same as the constructor above, but it also forwards the expand and collapse icon resources
     * to the base class.
     */
    public DrymixTreeSingleChoiceAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel, int iconExpand, int iconNoExpand) {
        super(mTree, context, datas, defaultExpandLevel, iconExpand, iconNoExpand);
        initDrawable();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this one single-choice layout, since no other view type is created.
        MyHoder holder = new MyHoder(View.inflate(mContext, R.layout.tree_list_item_single,null));
        return holder;
    }

    @Override
    public void onBindViewHolder(Node node, RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever builds MyHoder instances.
        MyHoder holder = (MyHoder) viewHolder;

        // only pot nodes (type 3) can be selected
        if (node.getType() == 3){
            holder.radioBtn.setVisibility(View.VISIBLE);
        }else {
            holder.radioBtn.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind because holders are recycled. The inner class
        // captures this bind's node, so a listener left over from an earlier bind would point at a
        // different node.
        holder.radioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSingleChoice(node);
            }
        });
        // This runs after the listener is set. setChecked does not fire an OnClickListener, so
        // restoring the state here never calls setSingleChoice. The button only mirrors the node,
        // so any selection has to be stored on the nodes for it to survive scrolling.
        holder.radioBtn.setChecked(node.isChecked());

        // An icon of -1 means the node has no expand or collapse icon. INVISIBLE, unlike GONE,
        // keeps the icon's space, so these labels line up with rows that do show an icon.
        if (node.getIcon() == -1) {
            holder.icon.setVisibility(View.INVISIBLE);
            String label = "";
            if (node.bean instanceof DrymixPotinfo) {
                DrymixPotinfo potinfo = (DrymixPotinfo)node.bean;
                // The int cast drops any fraction, so 57.9 becomes 57. The next two lines clamp
                // the value: -3 becomes 0 and 130 becomes 100, which keeps it inside the index
                // range of both tables.
                int percent = (int)potinfo.getPersentWeight();
                percent = percent >= 0 ? percent : 0;
                percent = percent > 100 ? 100 : percent;

                // The online flag picks the table and percent is the index. For example, percent
                // 57 reads index 57, which holds marker_tank_56, and percent 2 reads
                // marker_tank_2.
                if(potinfo.isOnline()) {
                    holder.folderImg.setImageResource(mortarDrawables.get(percent));
                } else{
                    holder.folderImg.setImageResource(mortarDrawables_offline.get(percent));
                }


                // The weight is divided by 1000 and formatted to two decimals, so a weight of
                // 12340 gives the code followed by "(12.34t)".
                label = potinfo.getBusOwnerCode() + "(" + decimalFormat2.format(potinfo.getWeight() / 1000d) + "t)";
                holder.label.setText(label);
            }else{
                // A node without an icon whose bean is not a DrymixPotinfo falls back to a closed
                // folder and its plain node name.
                holder.folderImg.setImageResource(R.drawable.ic_folder);
                holder.label.setText(node.getName());
            }

        } else {
            // Here the node's own icon resource is shown and made visible again, since a recycled
            // holder may have hidden it in the branch above.
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(node.getIcon());
            // Only DrymixProject beans switch between the open and closed folder images, following
            // the node's current expand state.
            if(node.bean instanceof DrymixProject) {
                if (node.isExpand()) {
                    holder.folderImg.setImageResource(R.drawable.ic_folder_open);
                } else {
                    holder.folderImg.setImageResource(R.drawable.ic_folder);
                }
            }
            holder.label.setText(node.getName());
        }
    }

    /**
     * Looks up the four row views once per holder, so binding only sets values and never searches
     * the layout.
     */
    class MyHoder extends RecyclerView.ViewHolder {
        public AutoSizeTextView label;
        public ImageView icon;
        public ImageView folderImg;
        public RadioButton radioBtn;

        public MyHoder(View view) {
            super(view);
            radioBtn = view.findViewById(R.id.radioBtn);
            label = view.findViewById(R.id.id_treenode_label);
            icon = view.findViewById(R.id.icon);
            folderImg = view.findViewById(R.id.folderImg);
        }
    }
    /**
     * Fills both tables in the same pattern. Indices 0 to 3 map to the 2 marker, each even step
     * from 4 to 98 covers two consecutive indices, and index 100 alone maps to the 100 marker.
     * That gives 4 + 96 + 1 = 101 entries per list. Calling this more than once would append a
     * further 101 entries after index 100.
     */
    private void initDrawable(){
        // online
        mortarDrawables.add(R.drawable.marker_tank_2);
        mortarDrawables.add(R.drawable.marker_tank_2);
        mortarDrawables.add(R.drawable.marker_tank_2);
        mortarDrawables.add(R.drawable.marker_tank_2);

        // Indices 4 and 5. From here on, any index n up to 99 holds the marker for n rounded down
        // to an even number, so indices 56 and 57 both give marker_tank_56.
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

        // Index 100 is the only slot for the full marker, and only a percent clamped to exactly
        // 100 reaches it.
        mortarDrawables.add(R.drawable.marker_tank_100);

        // offline
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_2);
        // The offline table starts the same way, with indices 0 to 3 all using the offline 2
        // marker, so percents 0 to 3 look alike.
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

        // Index 100 of the offline table. This brings it to 101 entries, the same count as the
        // online table, so the same clamped percent is valid in both.
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_100);
    }
}

/*
 * Shows tree nodes as rows with a radio button, an expand icon, a folder or vehicle image and a
 * name. The inherited tree adapter calls onBindViewHolder with each Node. Only type 3 nodes can be
 * picked: clicking their radio button passes the node to the inherited setSingleChoice, and every
 * bind redraws the checked state from the node.
 */
package com.velmevex.tankgps.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.tankgps.R;
import com.velmevex.tankgps.model.BusGpsParent;
import com.velmevex.tankgps.model.Company;
import com.velmevex.tankgps.tree.Node;
import com.velmevex.tankgps.tree.TreeRecyclerAdapter;
import com.velmevex.tankgps.view.AutoSizeTextView;

import java.util.List;

public class BusTreeSingleChoiceAdapter extends TreeRecyclerAdapter {
    private static final String TAG = "BusTreeSingleChoiceAdapter";

    public BusTreeSingleChoiceAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel, int iconExpand, int iconNoExpand) {
        super(mTree, context, datas, defaultExpandLevel, iconExpand, iconNoExpand);
    }

    public BusTreeSingleChoiceAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
        super(mTree, context, datas, defaultExpandLevel);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // The int argument is RecyclerView's view type, not a position, and it is ignored because
        // all rows share one layout.
        return new MyHoder(View.inflate(mContext, R.layout.tree_list_item_single, null));
    }

    @Override
    public void onBindViewHolder(final Node node, RecyclerView.ViewHolder holder, int position) {
        MyHoder myHoder = (MyHoder) holder;
        // GONE rather than INVISIBLE lets rows without a radio button reclaim its space.
        if (node.getType() == 3) {
            myHoder.radioBtn.setVisibility(View.VISIBLE);
        } else {
            myHoder.radioBtn.setVisibility(View.GONE);
        }

        //单选选择
        myHoder.radioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSingleChoice(node);
            }
        });
        // This runs after the listener is set, and setChecked does not fire a click listener, so
        // it only syncs the button's look with the node.
        myHoder.radioBtn.setChecked(node.isChecked());

        //设置图标
        if (node.getIcon()==-1){
            myHoder.icon.setVisibility(View.INVISIBLE);
            if (node.bean instanceof BusGpsParent){
                BusGpsParent bgi=(BusGpsParent)node.bean;
                if (bgi.isOnline()){
                    // An online vehicle only counts as moving above speed 1, so speed 1 shows the
                    // stop image and speed 2 the online image.
                    if (bgi.getSpeed()>1){
                        myHoder.folderImg.setImageResource(R.drawable.ic_tree_bus_online);
                    }else {
                        myHoder.folderImg.setImageResource(R.drawable.ic_tree_bus_stop);
                    }
                }else {
                    myHoder.folderImg.setImageResource(R.drawable.ic_tree_bus_offline);
                }
            }else {
                myHoder.folderImg.setImageResource(R.drawable.ic_folder);
            }
        }else {
            myHoder.icon.setVisibility(View.VISIBLE);
            myHoder.icon.setImageResource(node.getIcon());
            // Among nodes with an icon, only Company nodes get a folder image, open or closed
            // according to their expand state.
            if (node.bean instanceof Company){
                if (node.isExpand()){
                    myHoder.folderImg.setImageResource(R.drawable.ic_folder_open);
                }else {
                    myHoder.folderImg.setImageResource(R.drawable.ic_folder);
                }
            }
        }

        //设置选项文字
        myHoder.label.setText(node.getName());
    }

    class MyHoder extends RecyclerView.ViewHolder{
        public RadioButton radioBtn;
        public ImageView icon;
        public ImageView folderImg;
        public AutoSizeTextView label;

        public MyHoder(@NonNull View itemView) {
            super(itemView);

            radioBtn=itemView.findViewById(R.id.radioBtn);
            label=itemView.findViewById(R.id.id_treenode_label);
            icon=itemView.findViewById(R.id.icon);
            folderImg=itemView.findViewById(R.id.folderImg);
        }
    }
}

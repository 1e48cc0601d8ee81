/*
 * Keeps two lists. allNodes is the whole tree, sorted once by TreeHelper in the constructor;
 * visibleNodes is rebuilt from it by refresh every time a node expands or collapses. Rows index
 * visibleNodes, so row positions shift after each expand or collapse. Checking nodes changes only
 * their flags and redraws, without touching visibility.
 */
package com.velmevex.tankgps.tree;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.tankgps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree shown as a list: each row indented by its depth; a tap on a row expands or collapses
 * its node, then tells the listener. Subclasses make and fill the rows.
 */
public abstract class TreeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected RecyclerView mTree;
    private final List<Node> allNodes;
    private final List<Node> visibleNodes = new ArrayList<>();
    private final int iconExpand;
    private final int iconNoExpand;
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public TreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel, int iconExpand, int iconNoExpand) {
        this.mTree = mTree;
        this.mContext = context;
        this.iconExpand = iconExpand;
        this.iconNoExpand = iconNoExpand;
        // The tree is sorted once, here; nodes added to or removed from datas later do not reach
        // allNodes.
        allNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);
        refresh();
    }

    public TreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
        // By default an expanded node shows a down arrow and a collapsed one a right arrow.
        this(mTree, context, datas, defaultExpandLevel, R.drawable.ic_arrow_down, R.drawable.ic_arrow_right);
    }

    private void refresh() {
        visibleNodes.clear();
        for (Node node : allNodes) {
            // A leaf gets -1 (no arrow); a parent gets the arrow for its current expand state.
            node.setIcon(node.isLeaf() ? -1 : node.isExpand() ? iconExpand : iconNoExpand);
            // A node is kept only when all its ancestors are expanded; because allNodes is in tree
            // order, visibleNodes stays in display order.
            if (node.isVisible()) {
                visibleNodes.add(node);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    public List<Node> getAllNodes() {
        return allNodes;
    }

    /**
     * Checks or unchecks the node and every node below it.
     */
    public void setChecked(Node node, boolean checked) {
        node.setChecked(checked);
        for (Node child : node.getChildren()) {
            setChecked(child, checked);
        }
        notifyDataSetChanged();
    }

    /**
     * Checks this node alone.
     */
    public void setSingleChoice(Node node) {
        for (Node n : allNodes) {
            // Clears every other node, including the chosen node's own parent and children.
            n.setChecked(n == node);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Node node = visibleNodes.get(position);
        // The indent is 24 dp per level, converted to pixels and truncated: a level-2 node at
        // density 2.0 gets 96 px of left padding.
        int indent = (int) (node.getLevel() * 24 * mContext.getResources().getDisplayMetrics().density);
        holder.itemView.setPadding(indent, holder.itemView.getPaddingTop(), holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
        holder.itemView.setOnClickListener(v -> {
            // Only nodes with children toggle; a tap on a leaf goes straight to the listener.
            if (!node.isLeaf()) {
                node.setExpand(!node.isExpand());
                refresh();
            }
            if (onTreeNodeClickListener != null) {
                // Read at tap time, after any refresh; while the layout from notifyDataSetChanged
                // is still pending, RecyclerView can return NO_POSITION here.
                onTreeNodeClickListener.onClick(node, holder.getAdapterPosition());
            }
        });
        // Runs after the padding and click listener are set, so a subclass that sets its own click
        // listener on itemView replaces the expand toggle.
        onBindViewHolder(node, holder, position);
    }

    public abstract void onBindViewHolder(Node node, RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return visibleNodes.size();
    }
}

package com.velmevex.tankgps.tree;

import java.util.ArrayList;
import java.util.List;

public class TreeHelper {

    /**
     * Links each node to its parent, the node whose id is its pId, and returns the nodes in tree
     * order, roots first, each followed by its subtree. Units (type 3) are never parents, so a
     * unit and a group that share an id stay apart. Nodes above defaultExpandLevel start expanded.
     */
    public static List<Node> getSortedNodes(List<Node> datas, int defaultExpandLevel) {
        List<Node> roots = new ArrayList<>();
        for (Node node : datas) {
            node.setParent(null);
            node.getChildren().clear();
        }
        for (Node node : datas) {
            Node parent = null;
            for (Node candidate : datas) {
                if (candidate != node && candidate.getType() < 3 && candidate.getId().equals(node.getpId())) {
                    parent = candidate;
                    break;
                }
            }
            if (parent == null) {
                roots.add(node);
            } else {
                node.setParent(parent);
                parent.getChildren().add(node);
            }
        }
        List<Node> sorted = new ArrayList<>();
        for (Node root : roots) {
            addSubtree(sorted, root, defaultExpandLevel);
        }
        return sorted;
    }

    private static void addSubtree(List<Node> sorted, Node node, int defaultExpandLevel) {
        sorted.add(node);
        if (node.getLevel() < defaultExpandLevel) {
            node.setExpand(true);
        }
        for (Node child : node.getChildren()) {
            addSubtree(sorted, child, defaultExpandLevel);
        }
    }

    /**
     * Every node below the given one with that type.
     */
    public static List<Node> getNodeByType(Node node, int type) {
        List<Node> found = new ArrayList<>();
        for (Node child : node.getChildren()) {
            if (child.getType() == type) {
                found.add(child);
            }
            found.addAll(getNodeByType(child, type));
        }
        return found;
    }
}

package com.velmevex.tankgps.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a tree list: its id and its parent's id, its type (1 root, 2 group, 3 unit), its
 * label, the object it stands for, and whether it is checked and expanded.
 */
public class Node {

    private final String id;
    private final String pId;
    private final int type;
    private String name;
    public Object bean;
    private boolean checked;
    private boolean expand;
    private int icon = -1;
    private Node parent;
    private final List<Node> children = new ArrayList<>();

    public Node(String id, String pId, int type, String name, Object bean, boolean checked) {
        this.id = id;
        this.pId = pId;
        this.type = type;
        this.name = name;
        this.bean = bean;
        this.checked = checked;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    /**
     * The expand or collapse image, or -1 for a node without children.
     */
    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /**
     * Shown while every node above it is expanded.
     */
    public boolean isVisible() {
        return parent == null || (parent.isExpand() && parent.isVisible());
    }
}

/*
 * Called after each row tap, with the tapped node and the row's adapter position.
 */
package com.velmevex.tankgps.tree;

public interface OnTreeNodeClickListener {

    void onClick(Node node, int position);
}

/*
 * Holds the image view of an icon cell; this holder has no bind method, so the adapter sets the
 * image on the view directly.
 */
package com.velmevex.tankgps.tableview.holder;

import android.view.View;
import android.widget.ImageView;

import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.velmevex.tankgps.R;

/**
 * A cell that shows the unit's marker image.
 */
public class MoodCellViewHolder extends AbstractViewHolder {

    public final ImageView cell_image;

    public MoodCellViewHolder(View itemView) {
        super(itemView);
        cell_image = itemView.findViewById(R.id.cell_image);
    }
}

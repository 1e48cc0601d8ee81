/*
 * Renders the header row of one project group: its title, an online count, and an arrow that shows
 * whether the group is open. The expandable framework calls expand and collapse to swap the arrow
 * image between its right and down forms. setGroupTitle derives the count text from the group's
 * child records each time the header is bound.
 */
package com.velmevex.tankgps.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmevex.tankgps.R;
import com.velmevex.tankgps.expandablerecyclerview.models.ExpandableGroup;
import com.velmevex.tankgps.expandablerecyclerview.viewholders.GroupViewHolder;
import com.velmevex.tankgps.model.DrymixPotinfo;
import com.velmevex.tankgps.model.DrymixProjectGroup;

import java.util.List;

public class DrymixProjectViewHolder extends GroupViewHolder {

    private static final String TAG = "ProjectViewHolder";

    private ImageView arrow;

    private ImageView icon;

    private TextView genreName;

    private TextView onlineNumTv;

    public DrymixProjectViewHolder(View itemView) {
        super(itemView);
        genreName = itemView.findViewById(R.id.list_item_genre_name);
        arrow = itemView.findViewById(R.id.list_item_genre_arrow);
        icon = itemView.findViewById(R.id.list_item_genre_icon);
        onlineNumTv = itemView.findViewById(R.id.drymixOnlineNumTv);
    }


    /**
     * Only DrymixProjectGroup instances update the views; any other group type leaves the title
     * and count as they were.
     */
    public void setGroupTitle(ExpandableGroup group) {
        if (group instanceof DrymixProjectGroup){
            genreName.setText(group.getTitle());
            List<DrymixPotinfo> potinfoList = ((DrymixProjectGroup) group).getItems();
            // The count is rebuilt from the child records on every bind. For example, five pots
            // with three online display "3/5", and an empty group displays "0/0".
            int onlineNum = 0;
            for (DrymixPotinfo drymixPotinfo : potinfoList){
                if (drymixPotinfo.isOnline()){
                    onlineNum++;
                }
            }
            onlineNumTv.setText(onlineNum + "/" + potinfoList.size());
        }
    }

    /**
     * This only swaps the arrow image; no rotation is started here.
     */
    @Override
    public void expand() {
        arrow.setImageResource(R.drawable.ic_arrow_down);
    }

    @Override
    public void collapse() {
        arrow.setImageResource(R.drawable.ic_arrow_right);
    }

    /**
     * Builds a 300 ms rotation from 360 to 180 degrees around the arrow's centre. setFillAfter
     * keeps the arrow at the final angle after the rotation ends.
     */
    private void animateExpand() {
        RotateAnimation rotate =
                new RotateAnimation(360, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        arrow.setAnimation(rotate);
    }

    /**
     * This is the reverse rotation, from 180 back to 360 degrees, with the same duration and
     * pivot.
     */
    private void animateCollapse() {
        RotateAnimation rotate =
                new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        arrow.setAnimation(rotate);
    }
}

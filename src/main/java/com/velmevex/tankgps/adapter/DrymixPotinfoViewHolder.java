/*
 * Shows one DrymixPotinfo record in a child row of an expandable list: the bus owner code, the
 * weight divided by 1000 with a "t" suffix, the load percentage, and a tank marker image picked by
 * that percentage. The constructor first fills two lookup lists of drawable ids, one for online
 * and one for offline, and then finds the row's four views. After that, setDrymixPotinfo can be
 * called any number of times, for example each time the row is rebound, and it reads only those
 * lists and views. It truncates the percentage to an int and clamps it to 0..100. The clamped
 * value is then used directly as an index into the list that matches the record's online flag.
 */
package com.velmevex.tankgps.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmevex.tankgps.R;
import com.velmevex.tankgps.expandablerecyclerview.viewholders.ChildViewHolder;
import com.velmevex.tankgps.model.DrymixPotinfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Each holder builds its own two lists and its own formatter, so nothing is shared between rows.
 * The lists are filled once per holder, not on every bind, and nothing changes them later.
 */
public class DrymixPotinfoViewHolder extends ChildViewHolder {
    private TextView busOwnerCodeTv;//混车牌
    private TextView weithTv;//载重
    private TextView persentTv;//载荷
    /**
     * The pattern 0.00 always prints two decimals and at least one integer digit, so a raw weight
     * of 500 shows as 0.50 and 12000 as 12.00.
     */
    private DecimalFormat decimalFormat2 = new DecimalFormat("0.00");

    private ImageView mortarImg;//罐车图片
    //在线罐车图
    private List<Integer> mortarDrawables = new ArrayList<>();
    //离线罐车图
    private List<Integer> mortarDrawables_offline = new ArrayList<>();

    /**
     * initDrawable runs before any bind can happen, so both lists are complete when
     * setDrymixPotinfo first indexes them. findViewById returns null when the inflated layout
     * lacks one of these ids, and that would only fail later, at the first setText or
     * setImageResource call on that view.
     */
    public DrymixPotinfoViewHolder(View itemView) {
        super(itemView);
        initDrawable();

        busOwnerCodeTv = itemView.findViewById(R.id.busOwnerCodeTv);
        weithTv = itemView.findViewById(R.id.weithTv);
        persentTv = itemView.findViewById(R.id.persentTv);
        mortarImg = itemView.findViewById(R.id.mortarImg);
    }

    /**
     * Fills all three texts and the image from one record. It keeps no state from earlier calls,
     * so rebinding a recycled holder fully replaces the previous row's content. A null record
     * fails on the first getter.
     */
    public void setDrymixPotinfo(DrymixPotinfo drymixPotinfo) {
        busOwnerCodeTv.setText(drymixPotinfo.getBusOwnerCode());
        // getWeight is divided by the float 1000, so integer weights are not truncated. For
        // example, 23450 becomes 23.45 and is shown as 23.45t.
        weithTv.setText(decimalFormat2.format(drymixPotinfo.getWeight() /1000.f)+"t");
        // The cast to int truncates toward zero, so 67.9 becomes 67 and -0.4 becomes 0. NaN also
        // becomes 0, and values beyond the int range become Integer.MAX_VALUE or MIN_VALUE, which
        // the clamps below then handle.
        int persent = (int) drymixPotinfo.getPersentWeight();
        // The text is set before clamping, so it shows the unclamped value. A percentage of 130
        // reads "130%" while the image shows a full tank, and -5 reads "-5%" while the image shows
        // the lowest level.
        persentTv.setText(persent + "%");
        // Both lists hold exactly 101 entries with indices 0..100. Without these two clamps, get
        // would throw IndexOutOfBoundsException for any value outside that range.
        if(persent < 0){
            persent = 0;
        }
        if(persent >100){
            persent = 100;
        }
        // Only the drawable set depends on the online flag. The index is the same in both
        // branches, which is why the two lists must keep the same length and the same order.
        if(drymixPotinfo.isOnline()){//在线
                // For example, a clamped percentage of 57 reads index 57, which holds
                // marker_tank_56, because odd percentages share the image of the even value just
                // below them.
                mortarImg.setImageResource(mortarDrawables.get(persent));
        }
        else{
            mortarImg.setImageResource(mortarDrawables_offline.get(persent));
        }
    }

    /**
     * Appends in a fixed order, and the list position is the percentage. Indices 0 to 3 map to the
     * _2 image. From 4 to 99, an even index p and the odd index p+1 both map to the _p image.
     * Index 100 alone maps to _100. Calling this twice would double both lists and shift nothing,
     * but every index would then still resolve within the first 101 entries.
     */
    private void initDrawable() {
        //下标为载荷百分比 0~100，共 101 张图
        mortarDrawables.add(R.drawable.marker_tank_2);
        mortarDrawables.add(R.drawable.marker_tank_2);
        mortarDrawables.add(R.drawable.marker_tank_2);
        mortarDrawables.add(R.drawable.marker_tank_2);
        // From 4% on, the pairing starts: indices 4 and 5 both use _4, then 6 and 7 use _6, and so
        // on.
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
        // Index 40 is the first of its pair, so both 40% and 41% show _40.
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
        // Indices 80 and 81 both map to _80. Inserting or removing a line anywhere above would
        // shift every later percentage onto the wrong image.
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
        // Indices 98 and 99 both use _98, so a 99% load still shows the 98 image.
        mortarDrawables.add(R.drawable.marker_tank_98);
        mortarDrawables.add(R.drawable.marker_tank_98);
        // The only entry at index 100. It is reached by an exact 100% load, or by any larger value
        // after clamping.
        mortarDrawables.add(R.drawable.marker_tank_100);

        // The offline list repeats the online mapping entry for entry with the offline drawables.
        // It must stay at 101 entries in the same order, because setDrymixPotinfo reads it with
        // the same clamped index.
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_2);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_2);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_2);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_2);
        // As in the online list, offline indices 0 to 3 use _2, and pairing starts here at index 4
        // with offline_4.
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
        // Indices 50 and 51 both map to offline_50, matching online indices 50 and 51.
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
        // Offline indices 98 and 99 share offline_98.
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_98);
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_98);
        // Final offline entry, index 100. It is reached only by a full or over-full load.
        mortarDrawables_offline.add(R.drawable.marker_tank_offline_100);
    }
}

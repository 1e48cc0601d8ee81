/*
 * Sorts every tank of the application's sites into five fill bands and shows them in an expandable
 * list, one group per band. Each band is a Site whose project name is the band label and whose
 * mortars are the tanks in that band. dividePercent refills the list shared with the adapter when
 * the view is created, and again each time the map screen's poll broadcasts an update. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.velmevex.tankgps;

import static com.velmevex.tankgps.app.Constants.action_data_update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.velmevex.tankgps.adapter.MyExpListViewAdapter;
import com.velmevex.tankgps.app.MyApplication;
import com.velmevex.tankgps.bean.Mortar;
import com.velmevex.tankgps.bean.Site;

import java.util.ArrayList;
import java.util.List;

public class MortarPercentFragment extends Fragment {
    private static final String TAG = "MortarPercentFragment";
    private ExpandableListView percentExpListView;
    /**
     * The adapter holds this instance, so it is refilled in place rather than replaced.
     */
    private List<Site> sites;
    /**
     * Index i stands for the band from i*10 to i*10+10 percent, as in the map screen; both lists
     * are passed to the adapter.
     */
    private List<Drawable> mortarDrawables = new ArrayList<>();//10,20,30,40,50,60,70,80,90,100
    private List<Drawable> mortarDrawables_offline = new ArrayList<>();//10,20,30,40,50,60,70,80,90,100
    private MyExpListViewAdapter myExpListViewAdapter;
    private UpdateBroadcastReceiver broadcastReceiver;






    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the adapter, which keeps this reference.
        sites=new ArrayList<>();
        initDrawable();
        myExpListViewAdapter = new MyExpListViewAdapter(getActivity(),sites,mortarDrawables,mortarDrawables_offline);
        broadcastReceiver = new UpdateBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(action_data_update);
        // Registered on the activity, so it must be unregistered in onDestroy. The map fragment
        // sends this action after each poll.
        getActivity().registerReceiver(broadcastReceiver, filter);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mortar_percent, container, false);
        percentExpListView = view.findViewById(R.id.percentExpListView);
        percentExpListView.setAdapter(myExpListViewAdapter);
        // Groups are built here, each time the view is created, and again on each poll.
        dividePercent();
        myExpListViewAdapter.notifyDataSetChanged();
        return view;
    }

    /**
     * Rebuilds the five groups from scratch, and the tens of the percent picks a band of twenty
     * points. E.g. 35.2% gives 3 and lands in group 1 (20%-40%); 100% gives 10, falls to the
     * default and lands in group 4; 5% gives 0 and lands in group 0.
     */
    private void dividePercent() {
        // Read again on each call, so a regroup sees the latest values held in the site list.
        List<Site> siteList=MyApplication.getInstance().getCompanyResult().getSites();
        sites.clear();
        // Five labels give five groups, and the switch below writes only indices 0 to 4.
        String[] percentLabels={"0.1%-20%","20%-40%","40%-60%","60%-80%","80%-100%"};

        for (int i = 0; i <percentLabels.length; i++) {
            Site s=new Site();
            s.setProjectname(percentLabels[i]);
            s.setMortars(new ArrayList<Mortar>());
            sites.add(s);
        }
        for(Site site:siteList){
            for(Mortar m:site.getMortars()){
                // The cast truncates toward zero: 19.9 gives 1 and -5 gives 0.
                switch ((int) (m.getPercentDouble()/10)){
                    case 0://0-10,10-20
                        sites.get(0).getMortars().add(m);
                        break;
                    case 1:
                        sites.get(0).getMortars().add(m);
                        break;
                    case 2://20-30,30-40
                        sites.get(1).getMortars().add(m);
                        break;
                    case 3:
                        sites.get(1).getMortars().add(m);
                        break;
                    case 4://40-50,50-60
                        sites.get(2).getMortars().add(m);
                        break;
                    case 5:
                        sites.get(2).getMortars().add(m);
                        break;
                    case 6://60-70,70-80
                        sites.get(3).getMortars().add(m);
                        break;
                    case 7:
                        sites.get(3).getMortars().add(m);
                        break;
                    case 8://80-90,90-100
                        sites.get(4).getMortars().add(m);
                        break;
                    case 9:
                        sites.get(4).getMortars().add(m);
                        break;
                    default:
                        sites.get(4).getMortars().add(m);
                            //其余情况归入最后一组
                        break;
                }
            }
        }
    }

    /**
     * Kept in the same order as the map fragment's lists, because the index stands for the band.
     */
    private void initDrawable() {
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_10));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_20));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_30));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_40));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_50));

        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_60));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_70));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_80));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_90));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_100));

        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_10_offline));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_20_offline));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_30_offline));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_40_offline));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_50_offline));

        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_60_offline));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_70_offline));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_80_offline));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_90_offline));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_100_offline));
    }


    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");

        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver stays active for the fragment's
        // whole life and not only while its tab is visible.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and may update the
     * adapter directly.
     */
    class UpdateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(myExpListViewAdapter!=null) {
                // a tank whose fill crossed a band moves to its new group
                dividePercent();
                myExpListViewAdapter.notifyDataSetChanged();
            }
        }
    }
}

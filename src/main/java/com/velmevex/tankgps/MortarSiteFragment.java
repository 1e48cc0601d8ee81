/*
 * Shows the company's sites in an expandable list and redraws that list whenever a data-update
 * broadcast arrives. onCreate loads two ten-entry marker drawable lists, builds the adapter over
 * the site list from the application's company result, and registers the receiver on the host
 * activity. onCreateView then binds that adapter to the inflated list view, so the adapter must
 * already exist when the view is created. The receiver stays registered from onCreate until
 * onDestroy.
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

import java.util.ArrayList;
import java.util.List;

public class MortarSiteFragment extends Fragment {

    private static final String TAG = "MortarSiteFragment";
    private ExpandableListView siteExpListView;

    /**
     * Built once in onCreate and kept while the view is torn down and rebuilt, so each new view
     * reuses the same adapter.
     */
    private MyExpListViewAdapter myExpListViewAdapter;

    /**
     * Registered with the activity in onCreate and unregistered in onDestroy; both calls must use
     * this same instance for the unregister to find it.
     */
    private UpdateBroadcastReceiver broadcastReceiver;

    /**
     * Ten marker drawables in each list, filled by initDrawable in the same order, so one index
     * picks the matching online or offline image; both lists are handed to the adapter.
     */
    private List<Drawable> mortarDrawables = new ArrayList<>();
    private List<Drawable> mortarDrawables_offline = new ArrayList<>();

    public MortarSiteFragment() {
        // Required empty public constructor
        Log.d(TAG, "MortarSiteFragment: ");
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        initDrawable();
        // The adapter receives the site list from the application's company result together with
        // the two drawable lists filled just above.
        myExpListViewAdapter = new MyExpListViewAdapter(getActivity(), MyApplication.getInstance().getCompanyResult().getSites(), mortarDrawables, mortarDrawables_offline);

        broadcastReceiver = new UpdateBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action_data_update);
        // Registered on the activity rather than tied to the view, so broadcasts can arrive while
        // no view exists; onReceive checks the adapter for null before using it.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        View view = inflater.inflate(R.layout.fragment_mortar_site, container, false);
        siteExpListView = view.findViewById(R.id.siteExpListView);
        // The adapter was built in onCreate, which runs before onCreateView.
        siteExpListView.setAdapter(myExpListViewAdapter);
        return view;
    }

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

        // The offline variants follow the same order as the ten entries above.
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

    /**
     * A non-static inner class, so it can reach the fragment's adapter. Any intent matching
     * action_data_update triggers a redraw, and the intent's extras are not read.
     */
    class UpdateBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (myExpListViewAdapter != null) {
                myExpListViewAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach: ");

    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        getActivity().unregisterReceiver(broadcastReceiver);
    }
}

/*
 * Builds a home menu of three grids for monitoring, queries and info, each a list of FunctionMenu
 * entries that ties a label and icon to an activity class. onCreate builds the lists and their
 * adapters once, and onCreateView binds each adapter to its RecyclerView in a three-column grid,
 * so the adapters must exist before the view is created. A tap on a cell looks up the entry at the
 * clicked position in that same list and starts its activity. In the query grid, the two "use"
 * reports also get an operType extra of 2.
 */
package com.velmevex.tankgps.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.tankgps.BusMileageActivity;
import com.velmevex.tankgps.BusTrackActivity;
import com.velmevex.tankgps.Constants;
import com.velmevex.tankgps.DrymixCustomerListActivity;
import com.velmevex.tankgps.DrymixPotOprationActivity;
import com.velmevex.tankgps.DrymixPotinfoListActivity;
import com.velmevex.tankgps.DrymixProjectListActivity;
import com.velmevex.tankgps.DrymixReportDailyActivity;
import com.velmevex.tankgps.DrymixReportMonthActivity;
import com.velmevex.tankgps.DrymixUnlockListActivity;
import com.velmevex.tankgps.DrymixWeightLineActivity;
import com.velmevex.tankgps.R;
import com.velmevex.tankgps.RemoteSetActivity;
import com.velmevex.tankgps.adapter.FunctionMenuAdapter;
import com.velmevex.tankgps.adapter.RecyclerSpace;
import com.velmevex.tankgps.model.FunctionMenu;

import java.util.ArrayList;

public class MenuFragment extends Fragment {
    /**
     * The three grids, looked up in onCreateView from the fragment_menu layout.
     */
    private RecyclerView monitorRecyclerView;
    private RecyclerView queryRecyclerView;
    private RecyclerView infoRecyclerView;
    /**
     * Adapters built in initMenus; each one wraps the same list that its click handler reads from,
     * so adapter positions line up with list indexes.
     */
    private FunctionMenuAdapter monitorMenuAdapter;
    private FunctionMenuAdapter queryMenuAdapter;
    private FunctionMenuAdapter infoMenuAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the adapters are ready to attach; the fragment is already
        // attached to its activity at this point, which makes getActivity() usable.
        initMenus();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        monitorRecyclerView = view.findViewById(R.id.monitorRecyclerView);
        queryRecyclerView = view.findViewById(R.id.queryRecyclerView);
        infoRecyclerView = view.findViewById(R.id.infoRecyclerView);

        monitorRecyclerView.setAdapter(monitorMenuAdapter);
        // Three columns: the five monitoring entries lay out as a row of three and a row of two.
        monitorRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Each RecyclerView gets its own RecyclerSpace decoration built with the gray divider
        // color.
        monitorRecyclerView.addItemDecoration(new RecyclerSpace(1, getResources().getColor(R.color.divider_gray), 1));

        queryRecyclerView.setAdapter(queryMenuAdapter);
        queryRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        queryRecyclerView.addItemDecoration(new RecyclerSpace(1, getResources().getColor(R.color.divider_gray), 1));

        infoRecyclerView.setAdapter(infoMenuAdapter);
        infoRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        infoRecyclerView.addItemDecoration(new RecyclerSpace(1, getResources().getColor(R.color.divider_gray), 1));

        return view;
    }

    /**
     * 生成主界面数据
     */
    private void initMenus() {
        // The order in each list is the order of the grid cells, and the click handlers index into
        // these lists by adapter position.
        ArrayList<FunctionMenu> monitorMenus = new ArrayList<>();
        monitorMenus.add(new FunctionMenu(DrymixWeightLineActivity.class, "余量变化", R.drawable.home_menu_ylcx));
        monitorMenus.add(new FunctionMenu(DrymixPotOprationActivity.class, "加用料", R.drawable.home_menu_pot_opration));
        monitorMenus.add(new FunctionMenu(RemoteSetActivity.class, "远程校正", R.drawable.home_menu_ycjz));
        monitorMenus.add(new FunctionMenu(DrymixUnlockListActivity.class, "离线异常", R.drawable.home_menu_unlock));
        monitorMenus.add(new FunctionMenu(BusTrackActivity.class, "轨迹回放", R.drawable.home_menu_gjhf));
        monitorMenuAdapter = new FunctionMenuAdapter(getActivity(), monitorMenus);
        monitorMenuAdapter.setOnItemClickLitener((view, position) -> {
            Intent intent = new Intent();
            // The lambda captures monitorMenus, so position 4 yields BusTrackActivity, the fifth
            // entry added above.
            Class<?> clazz = monitorMenus.get(position).getClazz();
            intent.setClass(getActivity(), clazz);
            startActivity(intent);
        });

        ArrayList<FunctionMenu> queryMenus = new ArrayList<>();
        // Both daily reports share one activity class, as do both monthly reports; only the
        // operType extra set in the click handler tells add from use.
        queryMenus.add(new FunctionMenu(DrymixReportDailyActivity.class, "加料日报表", R.drawable.home_menu_rept_daily_add));
        queryMenus.add(new FunctionMenu(DrymixReportDailyActivity.class, "用料日报表", R.drawable.home_menu_rept_daily_use));
        queryMenus.add(new FunctionMenu(BusMileageActivity.class, "里程查询", R.drawable.home_menu_lcxx));
        queryMenus.add(new FunctionMenu(DrymixReportMonthActivity.class, "加料月报表", R.drawable.home_menu_rept_month_add));
        queryMenus.add(new FunctionMenu(DrymixReportMonthActivity.class, "用料月报表", R.drawable.home_menu_rept_month_use));
        queryMenuAdapter = new FunctionMenuAdapter(getActivity(), queryMenus);
        queryMenuAdapter.setOnItemClickLitener((view, position) -> {
            Intent intent = new Intent();
            Class<?> clazz = queryMenus.get(position).getClazz();
            intent.setClass(getActivity(), clazz);
            // Chosen by the menu label: the 用料 entries get operType 2, while the 加料 entries and
            // 里程查询 start with no extra. For example, position 1 matches 用料日报表 and opens
            // DrymixReportDailyActivity with operType 2.
            if ("用料日报表".equals(queryMenus.get(position).getMenuName())) {
                intent.putExtra(Constants.operType, 2);
            }
            // Checked separately from the daily label; at most one of the two tests matches a
            // given entry.
            if ("用料月报表".equals(queryMenus.get(position).getMenuName())) {
                intent.putExtra(Constants.operType, 2);
            }
            startActivity(intent);
        });

        ArrayList<FunctionMenu> infoMenus = new ArrayList<>();
        // Info entries carry no extras; the tank entry uses a map marker drawable as its icon.
        infoMenus.add(new FunctionMenu(DrymixPotinfoListActivity.class, "砂浆罐信息", R.drawable.marker_tank_100));
        infoMenus.add(new FunctionMenu(DrymixProjectListActivity.class, "工地信息", R.drawable.home_menu_project));
        infoMenus.add(new FunctionMenu(DrymixCustomerListActivity.class, "客户管理", R.drawable.home_menu_customer));
        infoMenuAdapter = new FunctionMenuAdapter(getActivity(), infoMenus);
        infoMenuAdapter.setOnItemClickLitener((view, position) -> {
            Intent intent = new Intent();
            Class<?> clazz = infoMenus.get(position).getClazz();
            intent.setClass(getActivity(), clazz);
            startActivity(intent);
        });
    }


}

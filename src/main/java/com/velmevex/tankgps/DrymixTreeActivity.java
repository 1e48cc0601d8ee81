package com.velmevex.tankgps;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.tankgps.adapter.DrymixTreeAdapter;
import com.velmevex.tankgps.model.DrymixPotinfo;
import com.velmevex.tankgps.model.DrymixProject;
import com.velmevex.tankgps.tree.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Tanks to tick, grouped by site: a root (type 1), sites (type 2) and tanks (type 3). Confirming
 * writes each tank's tick to its checked flag in Constants.mortarList, which the caller reads.
 */
public class DrymixTreeActivity extends BaseActivity {

    private DrymixTreeAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_tree_single_choice);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RecyclerView recyclerView = findViewById(R.id.busGpsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DrymixTreeAdapter(recyclerView, this, drymixNodes(), 1, R.drawable.ic_arrow_down, R.drawable.ic_arrow_right);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * The tank tree's nodes, tanks checked as their flag says.
     */
    static List<Node> drymixNodes() {
        List<Node> nodes = new ArrayList<>();
        nodes.add(new Node("0", "-1", 1, "全部砂浆罐", new DrymixProject(), false));
        for (DrymixProject project : Constants.projectList) {
            nodes.add(new Node("" + project.getProjectID(), "0", 2, project.getProjectName(), project, false));
        }
        for (DrymixPotinfo potinfo : Constants.mortarList) {
            nodes.add(new Node("" + potinfo.getBusID(), "" + potinfo.getProjectID(), 3, potinfo.getBusOwnerCode(), potinfo, potinfo.isChecked()));
        }
        return nodes;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bus_gsp_tree_menu, menu);
        menu.findItem(R.id.menu_search).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_bus_selected) {
            for (Node node : mAdapter.getAllNodes()) {
                if (node.bean instanceof DrymixPotinfo) {
                    ((DrymixPotinfo) node.bean).setChecked(node.isChecked());
                }
            }
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

package com.velmevex.tankgps;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velmevex.tankgps.adapter.DrymixTreeSingleChoiceAdapter;
import com.velmevex.tankgps.model.DrymixPotinfo;
import com.velmevex.tankgps.tree.Node;

/**
 * One tank to pick from the tank tree, or from the tank search; the result carries it as JSON
 * under "drymixPotinfoJson".
 */
public class DrymixTreeSingleChoiceActivity extends BaseActivity {

    private static final int reqSearchDrymix = 1000;
    private DrymixTreeSingleChoiceAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_tree_single_choice);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RecyclerView recyclerView = findViewById(R.id.busGpsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DrymixTreeSingleChoiceAdapter(recyclerView, this, DrymixTreeActivity.drymixNodes(), 1, R.drawable.ic_arrow_down, R.drawable.ic_arrow_right);
        for (Node node : mAdapter.getAllNodes()) {
            node.setChecked(false);
        }
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnTreeNodeClickListener((node, position) -> {
            if (node.getType() == 3) {
                mAdapter.setSingleChoice(node);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bus_gsp_tree_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_bus_selected) {
            for (Node node : mAdapter.getAllNodes()) {
                if (node.isChecked() && node.bean instanceof DrymixPotinfo) {
                    finishWith(new Gson().toJson(node.bean));
                    return true;
                }
            }
            showToastText("请选择砂浆罐");
            return false;
        } else if (itemId == R.id.menu_search) {
            startActivityForResult(new Intent(this, DrymixSearchActivity.class), reqSearchDrymix);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void finishWith(String drymixPotinfoJson) {
        Intent intent = new Intent();
        intent.putExtra(Constants.drymixPotinfoJson, drymixPotinfoJson);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == reqSearchDrymix) {
            finishWith(data.getStringExtra(Constants.drymixPotinfoJson));
        }
    }
}

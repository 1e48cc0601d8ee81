package com.velmevex.tankgps;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmevex.tankgps.adapter.BusColumnSetAdapter;
import com.velmevex.tankgps.model.TableViewColumn;
import com.velmevex.tankgps.tableview.BusTableViewModel;
import com.velmevex.tankgps.utils.SpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The bus table's columns: drag to reorder, tick to show. Confirming stores them in
 * Constants.busColumnList and the preferences, and returns RESULT_OK.
 */
public class BusColumnSetActivity extends BaseActivity {

    private BusColumnSetAdapter busColumnSetAdapter;
    private List<TableViewColumn> busColumnList;
    private AlertDialog helpDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_column_set);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView columnSetRecyclerView = findViewById(R.id.columnSetRecyclerView);
        String busColumnListJson = SpUtils.getInstance(this).getString(Constants.busColumnListJson, null);
        if (busColumnListJson != null) {
            busColumnList = new Gson().fromJson(busColumnListJson, new TypeToken<List<TableViewColumn>>() {
            }.getType());
        } else {
            busColumnList = new ArrayList<>();
            new BusTableViewModel().initDefaultColumn(busColumnList);
        }
        busColumnSetAdapter = new BusColumnSetAdapter(this, busColumnList);
        columnSetRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        columnSetRecyclerView.setAdapter(busColumnSetAdapter);
        helper.attachToRecyclerView(columnSetRecyclerView);
        Toast.makeText(this, "长按拖动列显示顺序", Toast.LENGTH_SHORT).show();
        helpDialog = new AlertDialog.Builder(this)
                .setMessage("1,长按后上下拖动调整列显示顺序;\n" + "2,右侧勾选可设置是否显示;")
                .setTitle("操作说明").create();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bus_column_set_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_bus_column_set) {
            Constants.busColumnList = busColumnList;
            String json = new Gson().toJson(busColumnList);
            SpUtils.getInstance(this).putString(Constants.busColumnListJson, json);
            setResult(RESULT_OK, new Intent().putExtra(Constants.busColumnListJson, json));
            finish();
            return true;
        } else if (itemId == R.id.menu_column_help_set) {
            helpDialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A long press drags a column up or down; every column's index follows its new place.
     */
    ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            for (int i = from; i != to; i += from < to ? 1 : -1) {
                Collections.swap(busColumnList, i, from < to ? i + 1 : i - 1);
            }
            for (int i = 0; i < busColumnList.size(); i++) {
                busColumnList.get(i).setIndex(i);
            }
            busColumnSetAdapter.notifyItemMoved(from, to);
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(Color.RED);
                ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(70);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setBackgroundColor(0);
            busColumnSetAdapter.notifyDataSetChanged();
        }
    });
}

/*
 * Lets the user reorder the drymix table columns by long-press drag and open a help dialog, then
 * saves the list. The list loads from the JSON in SpUtils, or falls back to the defaults from
 * DrymixTableViewModel. An ItemTouchHelper callback swaps entries in drymixColumnList while a row
 * moves and renumbers each column's index. The save item writes the same list to Constants, to
 * preferences and to the result intent.
 */
package com.velmevex.tankgps;

import android.content.Context;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmevex.tankgps.adapter.DrymixColumnSetAdapter;
import com.velmevex.tankgps.model.TableViewColumn;
import com.velmevex.tankgps.tableview.DrymixTableViewModel;
import com.velmevex.tankgps.utils.SpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DrymixColumnSetActivity extends BaseActivity {

    private RecyclerView columnSetRecyclerView;
    private DrymixColumnSetAdapter drymixColumnSetAdapter;
    /**
     * The adapter gets this same list, so the swaps made in onMove are what it shows.
     */
    private List<TableViewColumn> drymixColumnList;
    private AlertDialog helpDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the bus column layout.
        setContentView(R.layout.activity_bus_column_set);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        columnSetRecyclerView = findViewById(R.id.columnSetRecyclerView);
        // A null default tells "never saved" apart from a saved list.
        String drymixColumnListJson = SpUtils.getInstance(this).getString(Constants.drymixColumnListJson, null);
        if (drymixColumnListJson != null) {
            drymixColumnList = new Gson().fromJson(drymixColumnListJson, new TypeToken<List<TableViewColumn>>() {
            }.getType());
        } else {
            drymixColumnList = new ArrayList<>();
            DrymixTableViewModel drymixTableViewModel = new DrymixTableViewModel();
            // Defaults are filled into the empty list passed in.
            drymixTableViewModel.initDefaultColumn(drymixColumnList);
        }

        drymixColumnSetAdapter = new DrymixColumnSetAdapter(DrymixColumnSetActivity.this, drymixColumnList);
        columnSetRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        columnSetRecyclerView.setAdapter(drymixColumnSetAdapter);

        // helper is a field initialized when the activity is constructed, so it already exists
        // here. Attaching it enables the drag.
        helper.attachToRecyclerView(columnSetRecyclerView);
        Toast.makeText(DrymixColumnSetActivity.this, "长按拖动列显示顺序", Toast.LENGTH_SHORT).show();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("1,长按后上下拖动调整列显示顺序;\n" +
                "2,右侧勾选可设置是否显示;");
        builder.setTitle("操作说明");
        // Built once here and only shown from the menu.
        helpDialog = builder.create();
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
            // Constants gets this same list object, and the stored JSON and the result JSON come
            // from it, so all three agree.
            Constants.drymixColumnList = drymixColumnList;
            SpUtils.getInstance(DrymixColumnSetActivity.this).putString(Constants.drymixColumnListJson, new Gson().toJson(drymixColumnList));
            Intent intent = new Intent();
            intent.putExtra(Constants.drymixColumnListJson, new Gson().toJson(drymixColumnList));
            setResult(RESULT_OK, intent);
            finish();
            return true;
        } else if (itemId == R.id.menu_column_help_set) {
            helpDialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Drag-only callback working on drymixColumnList.
     */
    ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        //监听移动事件 告诉它移动的方向长按拖动
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            //如果是网格布局GridLayoutManager 则监听四方向的移动
            int moveflag = 0;
            // This screen uses a LinearLayoutManager, so only up and down apply. Swipe flags are
            // 0, so swiping is off.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager)
                moveflag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                //如果时线性布局LinearLayoutManager 则监听上下移动
            else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager)
                moveflag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return makeMovementFlags(moveflag, 0);
        }

        //当有拖拽移动时调用
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            //取出不同布局时ViewHolder的position
            //当用户拖动某一个item时，从from变到to位置，在集合中相应地改变它们的位置
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            //如果是向下拖动 最终处于顶部的数字其实是开始拖动的数字
            if (from < to) {
                // Moving one step at a time keeps the others in order. Dragging B from 1 to 3 in
                // [A,B,C,D] gives A,C,B,D then A,C,D,B.
                for (int i = from; i < to; i++) {
                    //交换数据
                    Collections.swap(drymixColumnList, i, i + 1);
                }
                //向上拖动 最终处于顶部的数字其实是最后拖动的数字
            } else {
                // Mirror case: dragging D from 3 to 1 in [A,B,C,D] gives A,B,D,C then A,D,B,C.
                for (int i = from; i > to; i--) {
                    Collections.swap(drymixColumnList, i, i - 1);
                }
            }
            // After each move every column's index is set to its list position, so in the A,C,D,B
            // example B gets 3.
            for (int i = 0; i < drymixColumnList.size(); i++) {
                TableViewColumn tableViewColumn = drymixColumnList.get(i);
                tableViewColumn.setIndex(i);
            }
            //通知适配器数据的进出位置
            drymixColumnSetAdapter.notifyItemMoved(from, to);

            // True tells ItemTouchHelper the move was applied so it keeps tracking the drag.
            return true;
        }

        //当用户左右滑动时调用，此处不处理
        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public boolean isLongPressDragEnabled() {
            //长按拖动
            return true;
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            //如果当前状态是支持拖拽
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                //拿到当前选中的ViewHolder 设置拖拽时背景色
                viewHolder.itemView.setBackgroundColor(Color.RED);
                //震动 一下
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // 70 ms buzz as feedback that the drag started.
                vibrator.vibrate(70);
            }
            super.onSelectedChanged(viewHolder, actionState);

        }

        //当手指释放时调用 相当于 ACTION_UP 取消背景色
        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Colour 0 is transparent, clearing the red drag highlight; the full refresh after it
            // rebinds rows in the new order.
            viewHolder.itemView.setBackgroundColor(0);
            //重新根据position 更新Adapter
            drymixColumnSetAdapter.notifyDataSetChanged();
        }
    });

}

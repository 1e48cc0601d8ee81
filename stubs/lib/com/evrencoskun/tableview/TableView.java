/*
 * Stand-in for the TableView library (not served here): a corner, a frozen row of column headers,
 * a frozen column of row headers and the cell grid. Columns are as wide as their widest content;
 * a sideways drag scrolls the headers and the cells together, the rows scroll up and down with
 * their headers. Taps, double taps and long presses go to the ITableViewListener.
 */
package com.evrencoskun.tableview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.evrencoskun.tableview.handler.SelectionHandler;
import com.evrencoskun.tableview.listener.ITableViewListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TableView extends FrameLayout implements ITableView {

    /**
     * The selected row is highlighted in this fixed color. The library instead takes the selected
     * color from the view's selected_color attribute.
     */
    private static final int SELECTED_COLOR = 0xFFBBDEFB;
    private static final long DOUBLE_TAP_MILLIS = 300;

    private final SelectionHandler selectionHandler = new SelectionHandler();
    private final LinearLayout top;
    private final FrameLayout corner;
    private final HorizontalScrollView columnHeaderScroll;
    private final LinearLayout columnHeaders;
    private final RecyclerView rows;
    private final RowAdapter rowAdapter = new RowAdapter();
    private final List<AbstractViewHolder> columnHeaderHolders = new ArrayList<>();
    @SuppressWarnings("rawtypes")
    private AbstractTableAdapter adapter;
    private ITableViewListener listener;
    private int[] columnWidths = new int[0];
    private int rowHeaderWidth, rowHeight, headerHeight;
    private int scrollX;
    private float downX, downY, lastX;
    private boolean dragging;
    private long lastTapTime;
    private String lastTapKey;

    public TableView(Context context) {
        this(context, null);
    }

    /**
     * The attribute set only reaches FrameLayout. Table attributes that the library reads from it,
     * such as row_header_width, column_header_height and the selected and unselected colors, have
     * no effect in this stub.
     */
    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        top = new LinearLayout(context);
        corner = new FrameLayout(context);
        top.addView(corner);
        columnHeaderScroll = frozenScroll(context);
        columnHeaders = new LinearLayout(context);
        columnHeaderScroll.addView(columnHeaders);
        top.addView(columnHeaderScroll, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(top);
        rows = new RecyclerView(context);
        rows.setLayoutManager(new LinearLayoutManager(context));
        rows.setAdapter(rowAdapter);
        rows.setItemAnimator(null);
        root.addView(rows, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private static HorizontalScrollView frozenScroll(Context context) {
        HorizontalScrollView scroll = new HorizontalScrollView(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return false;
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return false;
            }
        };
        scroll.setHorizontalScrollBarEnabled(false);
        return scroll;
    }

    @SuppressWarnings("rawtypes")
    public void setAdapter(AbstractTableAdapter adapter) {
        this.adapter = adapter;
        adapter.setTableView(this);
        corner.removeAllViews();
        corner.addView(adapter.onCreateCornerView(corner));
        refresh();
    }

    public void setTableViewListener(ITableViewListener listener) {
        this.listener = listener;
    }

    @Override
    public SelectionHandler getSelectionHandler() {
        return selectionHandler;
    }

    /**
     * Selects the row and shows it highlighted.
     */
    public void setSelectedRow(int row) {
        selectionHandler.setSelectedRowPosition(row);
        rowAdapter.notifyDataSetChanged();
    }

    public void scrollToRowPosition(int row, int offset) {
        ((LinearLayoutManager) rows.getLayoutManager()).scrollToPositionWithOffset(row, offset);
    }

    static void setViewType(RecyclerView.ViewHolder holder, int viewType) {
        try {
            Field field = RecyclerView.ViewHolder.class.getDeclaredField("mItemViewType");
            field.setAccessible(true);
            field.setInt(holder, viewType);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int measuredWidth(View view) {
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    /**
     * Binds the headers again and fits the columns to the widest header or cell.
     */
    @SuppressWarnings("unchecked")
    public void refresh() {
        if (adapter == null) {
            return;
        }
        List<?> headers = adapter.getColumnHeaderItems();
        List<?> rowHeaders = adapter.getRowHeaderItems();
        List<List<?>> cells = adapter.getCellItems();
        int columns = headers.size();
        columnWidths = new int[columns];
        if (columnHeaderHolders.size() != columns) {
            columnHeaders.removeAllViews();
            columnHeaderHolders.clear();
            for (int c = 0; c < columns; c++) {
                AbstractViewHolder holder = adapter.onCreateColumnHeaderViewHolder(columnHeaders, adapter.getColumnHeaderItemViewType(c));
                setViewType(holder, adapter.getColumnHeaderItemViewType(c));
                columnHeaderHolders.add(holder);
                columnHeaders.addView(holder.itemView);
                int column = c;
                listen(holder, "h" + c, () -> listener.onColumnHeaderClicked(holder, column),
                        () -> listener.onColumnHeaderDoubleClicked(holder, column), () -> listener.onColumnHeaderLongPressed(holder, column));
            }
        }
        headerHeight = 0;
        for (int c = 0; c < columns; c++) {
            AbstractViewHolder holder = columnHeaderHolders.get(c);
            adapter.onBindColumnHeaderViewHolder(holder, headers.get(c), c);
            columnWidths[c] = measuredWidth(holder.itemView);
            headerHeight = Math.max(headerHeight, holder.itemView.getMeasuredHeight());
        }
        rowHeaderWidth = measuredWidth(corner.getChildAt(0));
        rowHeight = 0;
        AbstractViewHolder rowHeaderProbe = null;
        for (int r = 0; r < rowHeaders.size(); r++) {
            if (rowHeaderProbe == null) {
                rowHeaderProbe = adapter.onCreateRowHeaderViewHolder(rows, adapter.getRowHeaderItemViewType(r));
            }
            setViewType(rowHeaderProbe, adapter.getRowHeaderItemViewType(r));
            adapter.onBindRowHeaderViewHolder(rowHeaderProbe, rowHeaders.get(r), r);
            rowHeaderWidth = Math.max(rowHeaderWidth, measuredWidth(rowHeaderProbe.itemView));
            rowHeight = Math.max(rowHeight, rowHeaderProbe.itemView.getMeasuredHeight());
        }
        List<AbstractViewHolder> cellProbes = new ArrayList<>();
        List<Integer> probeTypes = new ArrayList<>();
        for (int r = 0; r < cells.size(); r++) {
            for (int c = 0; c < Math.min(columns, cells.get(r).size()); c++) {
                int type = adapter.getCellItemViewType(c);
                int index = probeTypes.indexOf(type);
                if (index < 0) {
                    AbstractViewHolder probe = adapter.onCreateCellViewHolder(rows, type);
                    setViewType(probe, type);
                    cellProbes.add(probe);
                    probeTypes.add(type);
                    index = cellProbes.size() - 1;
                }
                AbstractViewHolder probe = cellProbes.get(index);
                adapter.onBindCellViewHolder(probe, cells.get(r).get(c), c, r);
                columnWidths[c] = Math.max(columnWidths[c], measuredWidth(probe.itemView));
                rowHeight = Math.max(rowHeight, probe.itemView.getMeasuredHeight());
            }
        }
        corner.setLayoutParams(new LinearLayout.LayoutParams(rowHeaderWidth, headerHeight));
        for (int c = 0; c < columns; c++) {
            columnHeaderHolders.get(c).itemView.setLayoutParams(new LinearLayout.LayoutParams(columnWidths[c], headerHeight));
        }
        rowAdapter.notifyDataSetChanged();
        scrollBy(0);
    }

    private void listen(RecyclerView.ViewHolder holder, String key, Runnable click, Runnable doubleClick, Runnable longPress) {
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            boolean second = key.equals(lastTapKey) && now - lastTapTime < DOUBLE_TAP_MILLIS;
            lastTapKey = second ? null : key;
            lastTapTime = now;
            click.run();
            if (second) {
                doubleClick.run();
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) {
                longPress.run();
            }
            return listener != null;
        });
    }

    private int contentWidth() {
        int width = 0;
        for (int w : columnWidths) {
            width += w;
        }
        return width;
    }

    private void scrollBy(int dx) {
        int max = Math.max(0, contentWidth() - (getWidth() - rowHeaderWidth));
        scrollX = Math.max(0, Math.min(max, scrollX + dx));
        columnHeaderScroll.scrollTo(scrollX, 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            RowHolder holder = (RowHolder) rows.getChildViewHolder(rows.getChildAt(i));
            holder.cellScroll.scrollTo(scrollX, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
                if (dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > dy) {
                    dragging = true;
                    lastX = ev.getX();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A sideways drag moves the columns only while the finger moves, with no fling after
        // release. In the library, the column header and the cell rows are horizontal
        // RecyclerViews that keep flinging.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragging) {
            scrollBy((int) (lastX - ev.getX()));
            lastX = ev.getX();
        }
        return dragging || super.onTouchEvent(ev);
    }

    private class RowHolder extends RecyclerView.ViewHolder {
        final LinearLayout row;
        final FrameLayout rowHeaderFrame;
        final HorizontalScrollView cellScroll;
        final LinearLayout cellLine;
        AbstractViewHolder rowHeader;
        final List<AbstractViewHolder> cells = new ArrayList<>();

        RowHolder(LinearLayout row) {
            super(row);
            this.row = row;
            rowHeaderFrame = new FrameLayout(row.getContext());
            row.addView(rowHeaderFrame);
            cellScroll = frozenScroll(row.getContext());
            cellLine = new LinearLayout(row.getContext());
            cellScroll.addView(cellLine);
            row.addView(cellScroll, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private class RowAdapter extends RecyclerView.Adapter<RowHolder> {

        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RowHolder(row);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            List<?> cells = (List<?>) adapter.getCellItems().get(position);
            int headerType = adapter.getRowHeaderItemViewType(position);
            if (holder.rowHeader == null || holder.rowHeader.getItemViewType() != headerType) {
                holder.rowHeader = adapter.onCreateRowHeaderViewHolder(holder.rowHeaderFrame, headerType);
                setViewType(holder.rowHeader, headerType);
                holder.rowHeaderFrame.removeAllViews();
                holder.rowHeaderFrame.addView(holder.rowHeader.itemView);
            }
            AbstractViewHolder rowHeader = holder.rowHeader;
            adapter.onBindRowHeaderViewHolder(rowHeader, adapter.getRowHeaderItems().get(position), position);
            rowHeader.itemView.setLayoutParams(new FrameLayout.LayoutParams(rowHeaderWidth, rowHeight));
            listen(rowHeader, "r" + position, () -> listener.onRowHeaderClicked(rowHeader, position),
                    () -> listener.onRowHeaderDoubleClicked(rowHeader, position), () -> listener.onRowHeaderLongPressed(rowHeader, position));
            int columns = Math.min(columnWidths.length, cells.size());
            for (int c = 0; c < columns; c++) {
                int type = adapter.getCellItemViewType(c);
                if (holder.cells.size() <= c || holder.cells.get(c).getItemViewType() != type) {
                    AbstractViewHolder cell = adapter.onCreateCellViewHolder(holder.cellLine, type);
                    setViewType(cell, type);
                    if (holder.cells.size() <= c) {
                        holder.cells.add(cell);
                        holder.cellLine.addView(cell.itemView);
                    } else {
                        holder.cells.set(c, cell);
                        holder.cellLine.removeViewAt(c);
                        holder.cellLine.addView(cell.itemView, c);
                    }
                }
                AbstractViewHolder cell = holder.cells.get(c);
                adapter.onBindCellViewHolder(cell, cells.get(c), c, position);
                cell.itemView.setLayoutParams(new LinearLayout.LayoutParams(columnWidths[c], rowHeight));
                int column = c;
                listen(cell, "c" + c + "," + position, () -> listener.onCellClicked(cell, column, position),
                        () -> listener.onCellDoubleClicked(cell, column, position), () -> listener.onCellLongPressed(cell, column, position));
            }
            while (holder.cells.size() > columns) {
                holder.cells.remove(holder.cells.size() - 1);
                holder.cellLine.removeViewAt(holder.cellLine.getChildCount() - 1);
            }
            holder.row.setBackgroundColor(position == selectionHandler.getSelectedRowPosition() ? SELECTED_COLOR : 0);
            holder.cellScroll.post(() -> holder.cellScroll.scrollTo(scrollX, 0));
        }

        @Override
        public int getItemCount() {
            return adapter == null ? 0 : adapter.getCellItems().size();
        }
    }
}

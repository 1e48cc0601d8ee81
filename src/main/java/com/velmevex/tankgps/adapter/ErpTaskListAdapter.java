/*
 * Binds a list of ErpTask records to list-view rows, one row per task with six text fields.
 * getCount sizes the list, and getView inflates the erp_task_item layout only when no recycled row
 * is passed in, keeping its views in a ViewHolder stored as the row's tag so later rebinds skip
 * the lookups.
 */
package com.velmevex.tankgps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmevex.tankgps.R;
import com.velmevex.tankgps.bean.ErpTask;
import com.velmevex.tankgps.view.AutoSizeTextView;

import java.util.List;

/**
 * @Description: Erp 任务列表适配器
 */
public class ErpTaskListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, and may be null, which getCount treats as an empty list.
     */
    private List<ErpTask> erpTasks;

    public ErpTaskListAdapter(Context context, List<ErpTask> erpTasks) {
        inflater = LayoutInflater.from(context);
        this.erpTasks = erpTasks;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ErpTask item = erpTasks.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.erp_task_item, null);
            holder.taskId = convertView.findViewById(R.id.taskId);
            holder.pSWeigh = convertView.findViewById(R.id.pSWeigh);
            holder.headTime = convertView.findViewById(R.id.headTime);
            holder.proName = convertView
                    .findViewById(R.id.proName);
            holder.conName = convertView
                    .findViewById(R.id.conName);
            holder.strengthGrade = convertView
                    .findViewById(R.id.strengthGrade);
            // The tag lets a recycled row be rebound in the else branch without searching its view
            // tree again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Appending an empty string turns each value into text, so a null field other than
        // strength grade shows as the word null.
        holder.taskId.setText(item.getTaskId() + "");
        holder.pSWeigh.setText(item.getPSWeigh() + "");
        holder.headTime.setText(item.getHeadTime() + "");
        holder.proName.setText(item.getProName() + "");
        holder.conName.setText(item.getConName() + "");
        holder.strengthGrade.setText(item.getStrengthGrade() + "");
        return convertView;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for one.
        return erpTasks == null ? 0 : erpTasks.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow a task when the list changes.
        return position;
    }

    class ViewHolder {

        public TextView taskId;
        public TextView pSWeigh;
        public AutoSizeTextView headTime;
        public AutoSizeTextView proName;
        public AutoSizeTextView conName;
        public AutoSizeTextView strengthGrade;
    }

}

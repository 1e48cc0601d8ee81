/*
 * Lists table columns as rows with a one-based index, a title and a checkbox. Checkbox changes are
 * written straight back into the TableViewColumn objects of the list passed in. The caller keeps
 * that list and reads each column's checked flag afterwards.
 */
package com.velmevex.tankgps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.tankgps.R;
import com.velmevex.tankgps.model.TableViewColumn;
import com.velmevex.tankgps.view.AutoSizeTextView;

import java.util.List;

public class DrymixColumnSetAdapter extends RecyclerView.Adapter<DrymixColumnSetAdapter.ViewHolder> {
    private List<TableViewColumn> busColumnList;
    private Context context;

    public DrymixColumnSetAdapter(Context context,List<TableViewColumn> busColumnList) {
        this.busColumnList = busColumnList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_columnset_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final TableViewColumn busColumn = busColumnList.get(position);

        holder.titleTv.setText(busColumn.getTitle());
        // getIndex is zero-based here, so index 0 shows as "1". Concatenating with an empty string
        // turns the int into text, because setText with an int would be read as a string resource
        // id.
        holder.indexTv.setText((busColumn.getIndex()+1)+"");

        holder.showCkBox.setChecked(busColumn.isChecked());
        // The click has already toggled the box, so its new state is stored in the captured
        // column. The setChecked call above does not trigger this listener, and no notify call
        // follows.
        holder.showCkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                busColumn.setChecked(holder.showCkBox.isChecked());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return (busColumnList == null ? 0 : busColumnList.size());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        AutoSizeTextView indexTv; // 索引
        TextView titleTv; // 标题
        CheckBox showCkBox; // 是否显示

        public ViewHolder(@NonNull View view) {
            super(view);

            indexTv = view.findViewById(R.id.indexTv);
            titleTv = view.findViewById(R.id.titleTv);
            showCkBox = view.findViewById(R.id.showCkBox);
        }
    }
}

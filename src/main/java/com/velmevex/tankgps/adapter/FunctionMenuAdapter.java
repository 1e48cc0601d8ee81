package com.velmevex.tankgps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.tankgps.R;
import com.velmevex.tankgps.model.FunctionMenu;

import java.util.ArrayList;

/**
 * The menu's tiles: each menu entry's image above its name; a tap tells the listener its position.
 */
public class FunctionMenuAdapter extends RecyclerView.Adapter<FunctionMenuAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<FunctionMenu> menus;
    private OnItemClickLitener onItemClickLitener;

    public FunctionMenuAdapter(Context context, ArrayList<FunctionMenu> menus) {
        this.context = context;
        this.menus = menus;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.function_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FunctionMenu menu = menus.get(position);
        holder.menuImg.setImageResource(menu.getMenuImgResoourceId());
        holder.menuNameTv.setText(menu.getMenuName());
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickLitener != null) {
                onItemClickLitener.onItemClick(holder.itemView, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView menuImg;
        final TextView menuNameTv;

        ViewHolder(View itemView) {
            super(itemView);
            menuImg = itemView.findViewById(R.id.menuImg);
            menuNameTv = itemView.findViewById(R.id.menuNameTv);
        }
    }
}

/*
 * A ListView adapter that binds each OrderInfo to a recycled row, caching the row's views in a
 * holder stored in the view tag. Each row's detail section follows the entry's isShowInfo flag, so
 * changing that flag and refreshing the list expands or collapses that row. Weights carry a tonnes
 * suffix, and the other fields are shown as plain text.
 */
package com.velmevex.tankgps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmevex.tankgps.R;
import com.velmevex.tankgps.bean.OrderInfo;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private List<OrderInfo> orderInfos;

    public OrderListAdapter(Context context, List<OrderInfo> orderInfos) {
        this.inflater = LayoutInflater.from(context);
        this.orderInfos = orderInfos;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The entry is read first, so position must be below getCount.
        OrderInfo orderInfo = orderInfos.get(position);
        ViewHolder viewHolder = null;
        // A new row is inflated with a null parent and its views are looked up once. A recycled
        // row gets its holder back from the tag instead.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.order_list_item, null);

            viewHolder.wTv = view.findViewById(R.id.wTv);
            viewHolder.mwTv = view.findViewById(R.id.mwTv);
            viewHolder.rqTv = view.findViewById(R.id.rqTv);
            viewHolder.atten = view.findViewById(R.id.atten);
            viewHolder.contact = view.findViewById(R.id.contact);
            viewHolder.pcomname = view.findViewById(R.id.pcomname);
            viewHolder.orderno = view.findViewById(R.id.orderno);
            viewHolder.potnos = view.findViewById(R.id.potnos);
            viewHolder.qtv = view.findViewById(R.id.qtv);
            viewHolder.pname = view.findViewById(R.id.pname);
            viewHolder.moreLayout = view.findViewById(R.id.moreLayout);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }
        // Visibility is set in both branches because recycled rows keep whatever the previous
        // entry set.
        if (orderInfo.isShowInfo()) {
            viewHolder.moreLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.moreLayout.setVisibility(View.GONE);
        }
        viewHolder.wTv.setText(orderInfo.getW() + "吨");
        viewHolder.mwTv.setText(orderInfo.getMw() + "吨");
        // Appending "" converts the value to text, so a null is displayed as "null".
        viewHolder.rqTv.setText(orderInfo.getRq() + "");
        viewHolder.atten.setText(orderInfo.getAtten() + "");
        viewHolder.contact.setText(orderInfo.getContact() + "");
        viewHolder.pcomname.setText(orderInfo.getPcomname() + "");
        viewHolder.orderno.setText(orderInfo.getOrderno() + "");
        viewHolder.potnos.setText(orderInfo.getPotnos() + "");
        viewHolder.qtv.setText(orderInfo.getQ() + "");
        viewHolder.pname.setText(orderInfo.getPname() + "");
        return view;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return orderInfos == null ? 0 : orderInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // This returns the position and not the OrderInfo, so callers look up the entry in their
        // own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {

        /**
         * These references are filled once per inflated row and reused on every later bind.
         */
        public TextView wTv,mwTv,rqTv,atten, contact, pcomname, orderno, potnos, qtv, pname;
        public LinearLayout moreLayout;
    }
}

/*
 * A ListView adapter that turns each DeliverStream into a row, reusing recycled rows through a
 * view holder stored in the row's tag. Each row has a detail section that is shown or hidden
 * according to the entry's isShowInfo flag, so toggling that flag and refreshing the list expands
 * or collapses a single row. Weight fields are shown with a tonnes suffix, and every other field
 * is shown as plain text.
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
import com.velmevex.tankgps.bean.DeliverStream;

import java.util.List;

public class DeliverStreamListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<DeliverStream> deliverStreams;

    /**
     * The list is kept by reference, so edits the caller makes to it appear after the adapter is
     * notified.
     */
    public DeliverStreamListAdapter(Context context, List<DeliverStream> deliverStreams) {
        this.inflater = LayoutInflater.from(context);
        this.deliverStreams = deliverStreams;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The entry is read before the view is prepared, so position must be below getCount.
        DeliverStream deliverStream = deliverStreams.get(position);
        ViewHolder viewHolder = null;
        // On a first use the row is inflated and its views are looked up once and cached in the
        // tag. A recycled row reads the cached holder back, which skips the repeated findViewById
        // calls.
        if (view == null) {
            viewHolder = new ViewHolder();
            // Because it is inflated with a null parent, any layout parameters on the item
            // layout's root element are ignored.
            view = inflater.inflate(R.layout.deliver_stream_list_item, null);

            viewHolder.wTv2 = view.findViewById(R.id.wTv2);
            viewHolder.wTv = view.findViewById(R.id.wTv);
            viewHolder.uwTv = view.findViewById(R.id.uwTv);
            viewHolder.mwTv = view.findViewById(R.id.mwTv);
            viewHolder.rqTv = view.findViewById(R.id.rqTv);
            viewHolder.atten = view.findViewById(R.id.atten);
            viewHolder.contact = view.findViewById(R.id.contact);
            viewHolder.pcomname = view.findViewById(R.id.pcomname);
            viewHolder.licp = view.findViewById(R.id.licp);
            viewHolder.orderno = view.findViewById(R.id.orderno);
            viewHolder.sbTv = view.findViewById(R.id.sbTv);
            viewHolder.potnos = view.findViewById(R.id.potnos);
            viewHolder.qtv = view.findViewById(R.id.qtv);
            viewHolder.pname = view.findViewById(R.id.pname);
            viewHolder.moreLayout = view.findViewById(R.id.moreLayout);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }
        // Visibility is set in both branches because a recycled row keeps the state from the entry
        // it showed last.
        if (deliverStream.isShowInfo()) {
            viewHolder.moreLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.moreLayout.setVisibility(View.GONE);
        }
        // The same weight is written to two separate views.
        viewHolder.wTv2.setText(deliverStream.getW() + "吨");
        viewHolder.wTv.setText(deliverStream.getW() + "吨");
        viewHolder.uwTv.setText(deliverStream.getUw() + "吨");
        viewHolder.mwTv.setText(deliverStream.getMw() + "吨");
        // Appending "" turns each value into text, so a null field is displayed as "null".
        viewHolder.rqTv.setText(deliverStream.getRq() + "");
        viewHolder.atten.setText(deliverStream.getAtten() + "");
        viewHolder.contact.setText(deliverStream.getContact() + "");
        viewHolder.pcomname.setText(deliverStream.getPcomname() + "");
        viewHolder.licp.setText(deliverStream.getLicp() + "");
        viewHolder.orderno.setText(deliverStream.getOrderno() + "");
        viewHolder.sbTv.setText(deliverStream.getSn() + "");
        viewHolder.potnos.setText(deliverStream.getPotnos() + "");
        viewHolder.qtv.setText(deliverStream.getQ() + "");
        viewHolder.pname.setText(deliverStream.getPname() + "");
        return view;
    }

    @Override
    public int getCount() {
        return deliverStreams == null ? 0 : deliverStreams.size();
    }

    @Override
    public Object getItem(int position) {
        // This returns the position itself and not the DeliverStream, so callers must index the
        // list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the row's view references so each bind can skip the lookups.
     */
    class ViewHolder {
        public TextView wTv;
        public TextView uwTv;
        public TextView mwTv;
        public TextView wTv2;
        public TextView rqTv;
        public TextView atten;
        public TextView contact;
        public TextView pcomname;
        public TextView licp;
        public TextView orderno;
        public TextView sbTv;
        public TextView potnos;
        public TextView qtv;
        public TextView pname;
        public LinearLayout moreLayout;
    }
}

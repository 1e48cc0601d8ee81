/*
 * A ListView adapter that lists cars with a code and plate, speed and time, drawing the time in
 * red when the car is not monitored. It also implements Filterable: the filter searches the full
 * list kept in carsBack for plates that contain the typed text, then swaps the matches into cars,
 * which is the list that getCount and getView display. Callers should therefore read rows through
 * getCars, because positions refer to the filtered list.
 */
package com.velmevex.tankgps.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.velmevex.tankgps.R;
import com.velmevex.tankgps.bean.Car;

import java.util.ArrayList;
import java.util.List;

public class MyCasGpsInfoListAdapter extends BaseAdapter implements Filterable {
    private LayoutInflater inflater;

    private List<Car> cars;

    /**
     * This is the full, unfiltered list. It stays the search source, so running one filter after
     * another never loses cars.
     */
    private List<Car> carsBack;

    private MyFilter myFilter;

    private int textColor = 0;
    private Context context;

    public MyCasGpsInfoListAdapter(Context context, List<Car> cars) {
        this.context = context;
        this.cars = cars;
        this.inflater = LayoutInflater.from(context);
        // The normal time colour is resolved once here, instead of on every bind.
        textColor = context.getResources().getColor(R.color.black_overlay);
        // This is the same list object as cars until the first filter result replaces cars.
        carsBack = cars;
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Car car = cars.get(position);
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.list_item_my_cars_gps_info, null);

            viewHolder.bus_plate_id = view.findViewById(R.id.bus_plate_id);
            viewHolder.bus_speed_id = view.findViewById(R.id.bus_speed_id);
            viewHolder.bus_time_id = view.findViewById(R.id.bus_time_id);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.bus_plate_id.setText(car.getOwncode() + "\n" + car.getLicp());
        viewHolder.bus_speed_id.setText(car.getSpeed() + "km/h");
        viewHolder.bus_time_id.setText(car.getFormtTime());
        // Both branches set the colour because a recycled row may still be red from an earlier
        // car.
        if (car.isMonitor()) {
            viewHolder.bus_time_id.setTextColor(textColor);
        } else {
            viewHolder.bus_time_id.setTextColor(Color.RED);
        }
        return view;
    }

    @Override
    public int getCount() {
        return cars == null ? 0 : cars.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        if (myFilter == null) {
            myFilter = new MyFilter();
        }
        return myFilter;
    }

    class ViewHolder {
        public TextView bus_plate_id;
        public TextView bus_speed_id;
        public TextView bus_time_id;
    }

    class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            List list = new ArrayList<Car>();
            // An empty String constraint gives an empty result rather than the full list. For
            // example, "12" against plates "A123" and "B45" keeps only "A123", and the match is
            // case-sensitive.
            if (!"".equals(constraint)) {
                for (Car car : carsBack) {
                    if (car.getLicp().contains(constraint)) {
                        list.add(car);
                    }
                }
            }
            filterResults.values = list;
            filterResults.count = list.size();
            Log.d("MyCasGpsInfoListAdapter", "performFiltering: filterResults:" + filterResults.values);
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // From here on, the filtered matches are what the adapter displays.
            cars = (List<Car>) results.values;
            if (results.count > 0) {
                // When nothing matches, the list is invalidated instead of refreshed.
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Returns the currently displayed, possibly filtered list, so a clicked position indexes into
     * this list and not into carsBack.
     */
    public List<Car> getCars() {
        return cars;
    }
}

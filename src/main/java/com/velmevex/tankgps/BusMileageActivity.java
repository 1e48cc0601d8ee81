package com.velmevex.tankgps;

import com.velmevex.tankgps.adapter.BusMileageAdapter;
import com.velmevex.tankgps.model.BusMileage;
import com.velmevex.tankgps.model.RestResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A bus's mileage: the track screen's bus and range, asked day by day, one row per day.
 */
public class BusMileageActivity extends BusTrackActivity {

    private final List<BusMileage> busMileageList = new ArrayList<>();
    private BusMileageAdapter busMileageAdapter;

    @Override
    protected void initList() {
        busMileageAdapter = new BusMileageAdapter(this, busMileageList);
        recyclerView.setAdapter(busMileageAdapter);
    }

    @Override
    protected void query() {
        busMileageList.clear();
        busMileageAdapter.notifyDataSetChanged();
        queryDay((Calendar) calendarStart.clone());
    }

    /**
     * Asks for the day that starts at dayStart (the range's own start and end at its ends), then
     * the next, until the range's end.
     */
    private void queryDay(Calendar dayStart) {
        Calendar dayEnd = (Calendar) dayStart.clone();
        dayEnd.set(Calendar.HOUR_OF_DAY, 23);
        dayEnd.set(Calendar.MINUTE, 59);
        dayEnd.set(Calendar.SECOND, 59);
        if (dayEnd.after(calendarEnd)) {
            dayEnd = (Calendar) calendarEnd.clone();
        }
        Calendar next = (Calendar) dayEnd.clone();
        next.add(Calendar.SECOND, 1);
        gpsService.selectMileageByBusID(params(dayStart, dayEnd)).enqueue(new Callback<RestResult<BusMileage>>() {
            @Override
            public void onResponse(Call<RestResult<BusMileage>> call, Response<RestResult<BusMileage>> response) {
                busMileageList.add(response.body().getData());
                busMileageAdapter.notifyDataSetChanged();
                if (next.before(calendarEnd)) {
                    queryDay(next);
                } else {
                    dismissDialog();
                    showSearch(false);
                }
            }

            @Override
            public void onFailure(Call<RestResult<BusMileage>> call, Throwable t) {
                dismissDialog();
                showToastText("查询出错!");
            }
        });
    }
}

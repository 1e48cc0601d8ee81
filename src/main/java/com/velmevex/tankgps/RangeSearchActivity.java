package com.velmevex.tankgps;

import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmevex.tankgps.mdatepicker.MDatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A query screen's search panel: its start and end times picked in the date dialog, and the panel
 * sliding in and out by the search menu item.
 */
public abstract class RangeSearchActivity extends BaseActivity {

    protected SimpleDateFormat dateFormat;
    protected Calendar calendarStart, calendarEnd;
    protected LinearLayout searchLayout;
    private TextView startTimeTv, endTimeTv;
    private MDatePickerDialog startDialog, endDialog;

    /**
     * Finds the panel and sets the range from so many days back to now, shown in the pattern.
     */
    protected void initRange(int daysBack, String pattern) {
        searchLayout = findViewById(R.id.searchLayout);
        startTimeTv = findViewById(R.id.startTimeTv);
        endTimeTv = findViewById(R.id.endTimeTv);
        dateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        calendarEnd = Calendar.getInstance();
        calendarStart = Calendar.getInstance();
        calendarStart.add(Calendar.DATE, -daysBack);
        startTimeTv.setText(dateFormat.format(calendarStart.getTime()));
        endTimeTv.setText(dateFormat.format(calendarEnd.getTime()));
    }

    private MDatePickerDialog picker(Calendar calendar, TextView textView) {
        return new MDatePickerDialog.Builder(this)
                .setDataFormatType(MDatePickerDialog.TYPE_DATE_TIME)
                .setGravity(Gravity.BOTTOM)
                .setCanceledTouchOutside(true)
                .setOnDateResultListener(millis -> {
                    calendar.setTimeInMillis(millis);
                    textView.setText(dateFormat.format(calendar.getTime()));
                }).build();
    }

    public void selectStartTime(View view) {
        if (startDialog == null) {
            startDialog = picker(calendarStart, startTimeTv);
        }
        startDialog.show();
    }

    public void selectEndTime(View view) {
        if (endDialog == null) {
            endDialog = picker(calendarEnd, endTimeTv);
        }
        endDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bus_mileage_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The search item slides the panel in or out.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            showSearch(!searchLayout.isShown());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void showSearch(boolean show) {
        (show ? showAnimation : hiddenAnimation).setDuration(300);
        searchLayout.startAnimation(show ? showAnimation : hiddenAnimation);
        searchLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Whether the end is not before the start and the range spans maxDays at most; if not, says
     * why in a snackbar.
     */
    protected boolean rangeOk(View view, int maxDays) {
        if (calendarEnd.before(calendarStart)) {
            showSnackbar(view, "结束时间不能早于开始时间");
            return false;
        }
        if (calendarEnd.getTimeInMillis() - calendarStart.getTimeInMillis() > maxDays * 24L * 3600 * 1000) {
            showSnackbar(view, "查询时间段不能超过" + maxDays + "天");
            return false;
        }
        return true;
    }
}

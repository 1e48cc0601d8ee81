package com.velmevex.tankgps.mdatepicker;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import com.velmevex.tankgps.R;

import java.util.Calendar;

/**
 * A date dialog on the platform's pickers: type 1 picks a year and month (the date picker keeps
 * its day, only hidden), type 5 a date and a time. Confirming tells the listener the chosen
 * moment in milliseconds.
 */
public class MDatePickerDialog extends Dialog {

    public static final int TYPE_YEAR_MONTH = 1;
    public static final int TYPE_DATE_TIME = 5;

    private final Builder builder;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public interface OnDateResultListener {
        void onDateResult(long date);
    }

    private MDatePickerDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_mdate_picker);
        setCanceledOnTouchOutside(builder.canceledTouchOutside);
        Window window = getWindow();
        window.setGravity(builder.gravity);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        datePicker = findViewById(R.id.datePicker);
        timePicker = findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        if (builder.dataFormatType == TYPE_YEAR_MONTH) {
            timePicker.setVisibility(View.GONE);
            View day = datePicker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
            if (day != null) {
                day.setVisibility(View.GONE);
            }
        }
        findViewById(R.id.cancelBtn).setOnClickListener(v -> dismiss());
        findViewById(R.id.confirmBtn).setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            if (builder.dataFormatType == TYPE_YEAR_MONTH) {
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            } else {
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getHour(), timePicker.getMinute(), 0);
            }
            dismiss();
            if (builder.listener != null) {
                builder.listener.onDateResult(calendar.getTimeInMillis());
            }
        });
    }

    public static class Builder {
        private final Context context;
        private int dataFormatType = TYPE_DATE_TIME;
        private int gravity;
        private boolean canceledTouchOutside;
        private OnDateResultListener listener;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder setDataFormatType(int dataFormatType) {
            this.dataFormatType = dataFormatType;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setCanceledTouchOutside(boolean canceledTouchOutside) {
            this.canceledTouchOutside = canceledTouchOutside;
            return this;
        }

        public Builder setOnDateResultListener(OnDateResultListener listener) {
            this.listener = listener;
            return this;
        }

        public MDatePickerDialog build() {
            return new MDatePickerDialog(this);
        }
    }
}

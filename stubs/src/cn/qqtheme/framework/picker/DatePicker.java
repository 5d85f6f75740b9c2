/*
 * Stand-in for AndroidPicker (not served): picks a day between a start and an end date and hands
 * back year, month and day as texts ("1990", "01", "05").
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Locale;

/**
 * This date picker draws Android's own date picker with a confirm button, where AndroidPicker
 * draws year, month and day wheels.
 */
public class DatePicker extends WheelPicker {
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();
    private OnYearMonthDayPickListener listener;

    public DatePicker(Activity activity) {
        super(activity);
        start.set(1900, 0, 1);
    }

    public void setRangeStart(int year, int month, int day) {
        start.set(year, month - 1, day);
    }

    public void setRangeEnd(int year, int month, int day) {
        end.set(year, month - 1, day);
    }

    public void setSelectedItem(int year, int month, int day) {
        selected.set(year, month - 1, day);
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected View makeContentView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        android.widget.DatePicker picker = new android.widget.DatePicker(activity);
        picker.setMinDate(start.getTimeInMillis());
        picker.setMaxDate(end.getTimeInMillis());
        picker.updateDate(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        Button confirm = new Button(activity);
        confirm.setTag("confirm");
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onDatePicked(String.valueOf(picker.getYear()),
                        String.format(Locale.US, "%02d", picker.getMonth() + 1),
                        String.format(Locale.US, "%02d", picker.getDayOfMonth()));
            }
        });
        layout.addView(picker);
        layout.addView(confirm);
        return layout;
    }

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    /** The listener's shorter name. */
    public interface OnYMDPickListener extends OnYearMonthDayPickListener {
    }
}

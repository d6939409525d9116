/*
 * Asks for a date, then a time. The date dialog's result becomes the time dialog's starting value,
 * and only the final combined Date reaches the listener.
 */
package cn.evsario.core.widget.time;

import android.app.Activity;

import java.util.Date;

/**
 * 日期和时间选择：先选日期，再选时间
 */
public class DateTimePicker {

    private final Activity activity;

    public DateTimePicker(Activity activity) {
        this.activity = activity;
    }

    public void show(OnDatePickerListener listener, Date date, String pattern, String timerName) {
        // Cancelling either dialog means the listener is never called.
        new IndexControlView(activity).show(day -> new TimePicker(activity).show(listener::onResult, day, pattern, timerName),
                date, pattern, timerName);
    }

    public interface OnDatePickerListener {
        void onResult(Date date);
    }
}

/*
 * Shows a 24-hour time dialog preset from the given Date and reports that Date with the picked
 * hour and minute.
 */
package cn.evsario.core.widget.time;

import android.app.Activity;
import android.app.TimePickerDialog;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择（时分），日期保持初始值
 */
public class TimePicker {

    private final Activity activity;

    public TimePicker(Activity activity) {
        this.activity = activity;
    }

    public void show(OnDatePickerListener listener, Date date, String pattern, String timerName) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        TimePickerDialog dialog = new TimePickerDialog(activity, (view, hour, minute) -> {
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            // Seconds are reset to 0, but milliseconds from the initial Date remain.
            calendar.set(Calendar.SECOND, 0);
            listener.onResult(calendar.getTime());
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dialog.setTitle(timerName);
        dialog.show();
    }

    public interface OnDatePickerListener {
        void onResult(Date date);
    }
}

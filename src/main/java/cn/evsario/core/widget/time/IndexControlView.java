/*
 * Shows a date dialog preset from the given Date and reports a Date with the picked year, month
 * and day.
 */
package cn.evsario.core.widget.time;

import android.app.Activity;
import android.app.DatePickerDialog;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择（年月日），时分秒保持初始值
 */
public class IndexControlView {

    private final Activity activity;

    public IndexControlView(Activity activity) {
        this.activity = activity;
    }

    public void show(OnDatePickerListener listener, Date date, String pattern, String timerName) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        DatePickerDialog dialog = new DatePickerDialog(activity, (view, year, month, day) -> {
            // Only year, month and day change, so hour, minute, second and milliseconds of the
            // initial Date carry over. The dialog's month is zero-based, as Calendar expects.
            calendar.set(year, month, day);
            listener.onResult(calendar.getTime());
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The timerName argument is used as the dialog title.
        dialog.setTitle(timerName);
        dialog.show();
    }

    public interface OnDatePickerListener {
        void onResult(Date date);
    }
}

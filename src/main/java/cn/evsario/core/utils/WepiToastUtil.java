package cn.evsario.core.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.evsario.core.R;

public class WepiToastUtil {
    private static Toast toast = null;

    private static void show(Context context, String content, int duration) {
        if (StringUtils.isEmpty(content)){

        }else {
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.layout_custom_toast, null);
            // The inflated layout must contain tv_toast_content, or setText below fails.
            TextView tvContent = (TextView) layout.findViewById(R.id.tv_toast_content);
            tvContent.setText(content);
            // Cancel the previous toast so rapid calls replace the message instead of queueing
            // behind it.
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            // The application context keeps the static toast from holding the caller's Activity.
            toast = new Toast(context.getApplicationContext());
            toast.setDuration(duration);
            toast.setView(layout);
            toast.show();
        }
    }

    public static void showLong(Context context, String content) {
        show(context, content, Toast.LENGTH_LONG);
    }

    public static void showShort(Context context, String content) {
        show(context, content, Toast.LENGTH_SHORT);
    }
}

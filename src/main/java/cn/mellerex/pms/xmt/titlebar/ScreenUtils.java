/*
 * Toggles the translucent status flag on an activity window and reads the status bar height.
 */
package cn.mellerex.pms.xmt.titlebar;

import android.app.Activity;
import android.view.WindowManager;

public class ScreenUtils {

    public static void setTranslucentStatus(Activity activity, boolean on) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static int getStatusBarHeightNew(Activity activity) {
        // The height comes from the system dimen resource; if that resource is not found, 0 is
        // returned.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}

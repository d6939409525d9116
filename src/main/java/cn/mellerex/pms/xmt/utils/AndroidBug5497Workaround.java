/*
 * On each layout pass, sets the content child's height to the visible area while the keyboard
 * covers more than a quarter of the root height.
 */
package cn.mellerex.pms.xmt.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 全屏（透明状态栏）时 adjustResize 不生效：键盘弹出时按可见区域调整内容的高度
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        final View child = content.getChildAt(0);
        if (child == null) {
            return;
        }
        final int[] previous = {0};
        child.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            child.getWindowVisibleDisplayFrame(r);
            int usable = r.bottom - r.top;
            if (usable > 0 && usable != previous[0]) {
                int full = child.getRootView().getHeight();
                int keyboard = full - usable;
                // With a root of 2000 px and 1200 visible, the keyboard is 800, which is more than
                // 500, so the height becomes 1200; with 1900 visible it is 100 and the height
                // returns to 2000.
                child.getLayoutParams().height = keyboard > full / 4 ? full - keyboard : full;
                child.requestLayout();
                previous[0] = usable;
            }
        });
    }
}

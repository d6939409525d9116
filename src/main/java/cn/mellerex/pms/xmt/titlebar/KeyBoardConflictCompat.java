package cn.mellerex.pms.xmt.titlebar;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 透明状态栏下软键盘弹出时，把内容的高度缩到可见区域，使输入框不被遮挡
 */
public class KeyBoardConflictCompat {

    public static void assistActivity(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        final View child = content.getChildAt(0);
        if (child == null) {
            return;
        }
        final int[] usableHeight = {0};
        child.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            child.getWindowVisibleDisplayFrame(visible);
            int height = visible.bottom;
            if (height > 0 && height != usableHeight[0]) {
                usableHeight[0] = height;
                child.getLayoutParams().height = height;
                child.requestLayout();
            }
        });
    }
}

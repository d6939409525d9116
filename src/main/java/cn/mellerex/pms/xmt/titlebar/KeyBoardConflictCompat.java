/*
 * Passes the activity to AndroidBug5497Workaround, which resizes its content view while the
 * keyboard is shown.
 */
package cn.mellerex.pms.xmt.titlebar;

import android.app.Activity;

import cn.mellerex.pms.xmt.utils.AndroidBug5497Workaround;

/**
 * 透明状态栏下软键盘弹出时，把内容的高度缩到可见区域，使输入框不被遮挡
 */
public class KeyBoardConflictCompat {

    public static void assistActivity(Activity activity) {
        AndroidBug5497Workaround.assistActivity(activity);
    }
}

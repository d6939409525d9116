/*
 * Keeps one shared ProgressDialog in a static field: showing replaces whatever dialog the field
 * holds, and dismissing closes it and drops the reference.
 */
package cn.mellerex.pms.xmt.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 页面加载时的进度框，同一时间只有一个
 */
public class ProgressDialogUtil {

    private static ProgressDialog dialog;

    public static void showProgressDialog(Context context, String message, boolean cancelable) {
        // Must run before the field is overwritten, or the old dialog would stay on screen with
        // nothing left to close it.
        dismissProgressDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void dismissProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared even when the dialog was already hidden, so a later dismiss does nothing.
            dialog = null;
        }
    }
}

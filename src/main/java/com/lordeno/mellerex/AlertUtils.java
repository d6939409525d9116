/*
 * Static helpers that show long-duration toasts and alert dialogs, skipping the call when the
 * given context is an Activity that is finishing. The shorter dialog overload forwards to the full
 * one with cancelable set to true, and the full one builds the dialog step by step. A context that
 * is not an Activity is never treated as finished, so the toast or dialog is always attempted for
 * it.
 */
package com.lordeno.mellerex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class AlertUtils {

    public static void showToast(Context ctx, String str) {
        if (!isActivityFinished(ctx)) {
            Toast.makeText(ctx, str, Toast.LENGTH_LONG).show();
        }
    }

    public static void showToast(Context ctx, int strRes) {
        if (!isActivityFinished(ctx)) {
            Toast.makeText(ctx, strRes, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 普通对话框
     */
    public static void showDialog(Context ctx,
                                  String title, String msg, String okText,
                                  DialogInterface.OnClickListener okListener, boolean showCancelButton,
                                  String noText, DialogInterface.OnClickListener noListener) {
        // Passes cancelable as true, so the back key can dismiss the dialog.
        showDialog(ctx, title, msg, okText, okListener, showCancelButton, noText, noListener, true);
    }

    /**
     * 普通对话框
     */
    public static void showDialog(Context ctx,
                                  String title, String msg, String okText,
                                  DialogInterface.OnClickListener okListener, boolean showCancelButton,
                                  String noText, DialogInterface.OnClickListener noListener, boolean cancelable) {
        if (!isActivityFinished(ctx)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setPositiveButton(okText, okListener);
            // When showCancelButton is false, noText and noListener are ignored and only the
            // positive button appears.
            if (showCancelButton) {
                builder.setNegativeButton(noText, noListener);
            }
            builder.setCancelable(cancelable);

            // Checked again right before show, so the dialog is not attached to an activity that
            // began finishing after the first check.
            if (!isActivityFinished(ctx)) {
                builder.show();
            }
        }
    }

    /**
     * True only for an Activity whose isFinishing is true; an Application or any other context
     * gives false.
     */
    private static boolean isActivityFinished(Context ctx) {
        return ctx instanceof Activity && ((Activity) ctx).isFinishing();
    }
}

/*
 * Thin wrapper over android.util.Log at info and error level; String.valueOf turns a null message
 * into "null".
 */
package cn.evsario.integration;

import android.util.Log;

/**
 * 应用日志
 */
public class LogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

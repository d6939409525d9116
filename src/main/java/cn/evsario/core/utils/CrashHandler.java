/*
 * Process-wide uncaught-exception hook. init records the current default handler and installs this
 * singleton, which logs each crash and then passes it on.
 */
package cn.evsario.core.utils;

import android.content.Context;

import cn.evsario.core.utils.logger.Log;

/**
 * 未捕获异常的处理：记录日志后交给系统原有的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("CrashHandler", "未捕获异常: " + thread.getName(), ex);
        // When no handler was installed before init, the exception is only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}

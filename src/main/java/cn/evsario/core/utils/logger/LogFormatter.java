/*
 * Turns a log call into the text Log prints; the IDE formatter prefixes a clickable caller
 * location and appends any throwable's stack trace.
 */
package cn.evsario.core.utils.logger;

/**
 * 日志格式化器
 */
public interface LogFormatter {

    String format(Log.LEVEL level, String tag, String msg, Throwable tr);

    /**
     * 在日志前加上调用处的 (File.java:line)，IDE 中可点击跳转
     */
    class IDEAFormatter implements LogFormatter {
        @Override
        public String format(Log.LEVEL level, String tag, String msg, Throwable tr) {
            String caller = "";
            // A fresh stack trace is walked from the innermost frame. Frames whose class name
            // starts with the logger package name, which also matches subpackages, are skipped, so
            // the first other frame is the code that called Log. If none is found, the prefix
            // stays empty.
            for (StackTraceElement e : new Throwable().getStackTrace()) {
                if (!e.getClassName().startsWith(Log.class.getPackage().getName())) {
                    caller = "(" + e.getFileName() + ":" + e.getLineNumber() + ") ";
                    break;
                }
            }
            // A throwable's stack trace follows on a new line; without one, only the prefix and
            // message are returned.
            return caller + msg + (tr == null ? "" : '\n' + android.util.Log.getStackTraceString(tr));
        }
    }
}

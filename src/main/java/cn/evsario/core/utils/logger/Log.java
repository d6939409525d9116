/*
 * Static logging facade: each call passes through every registered filter, is formatted once, then
 * goes to the platform console and, if enabled and a path generator is set, is appended to a file.
 * Configuration is global static state shared by all callers.
 */
package cn.evsario.core.utils.logger;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 日志门面：经过过滤器和格式化器后输出到控制台（android.util.Log）和可选的日志文件
 */
public final class Log {

    public enum LEVEL {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }

    /**
     * Copy-on-write lets filters be added while another thread is iterating in log().
     */
    private static final List<LogFilter> filters = new CopyOnWriteArrayList<>();
    private static LogFormatter formatter = new LogFormatter.IDEAFormatter();
    private static FilePathGenerator filePathGenerator;
    private static boolean log2Console = true;
    private static boolean log2File = false;

    private Log() {
    }

    public static void setLogFormatter(LogFormatter logFormatter) {
        formatter = logFormatter;
    }

    public static void setLog2ConsoleEnabled(boolean enabled) {
        log2Console = enabled;
    }

    public static void setLog2FileEnabled(boolean enabled) {
        log2File = enabled;
    }

    public static void setFilePathGenerator(FilePathGenerator generator) {
        filePathGenerator = generator;
    }

    public static void addLogFilter(LogFilter filter) {
        filters.add(filter);
    }

    public static void d(String tag, String msg) {
        log(LEVEL.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        log(LEVEL.DEBUG, tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        log(LEVEL.WARN, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(LEVEL.ERROR, tag, msg, tr);
    }

    /**
     * Any single filter returning false drops the message, so filters combine as AND.
     */
    private static void log(LEVEL level, String tag, String msg, Throwable tr) {
        for (LogFilter filter : filters) {
            if (!filter.isLoggable(level, tag)) {
                return;
            }
        }
        String text = formatter.format(level, tag, msg, tr);
        if (log2Console) {
            // Relies on LEVEL declaring its constants in the same order as the platform
            // priorities: WARN has ordinal 3, and 2 + 3 gives 5, android.util.Log.WARN. Reordering
            // the enum shifts every priority.
            int priority = android.util.Log.VERBOSE + level.ordinal();
            android.util.Log.println(priority, tag, text);
        }
        if (log2File && filePathGenerator != null) {
            // The class lock serializes appends from different threads. The file is reopened in
            // append mode for each message, so the current path is always honoured, and write
            // failures are silently dropped.
            synchronized (Log.class) {
                try (PrintWriter out = new PrintWriter(new FileWriter(filePathGenerator.getPath(), true))) {
                    // The file line carries level and tag, which the formatted text lacks, e.g.
                    // "WARN/Net: (Foo.java:12) msg".
                    out.println(level + "/" + tag + ": " + text);
                } catch (IOException ignored) {
                }
            }
        }
    }
}

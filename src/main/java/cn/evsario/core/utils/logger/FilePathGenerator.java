/*
 * Supplies the log file path that Log asks for each time it writes to a file. The date-based
 * subclass produces one file per calendar day in a fixed directory.
 */
package cn.evsario.core.utils.logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志文件路径生成器
 */
public abstract class FilePathGenerator {

    public abstract String getPath();

    /**
     * 每天一个文件：dir/filename + yyyyMMdd + suffix
     */
    public static class DateFilePathGenerator extends FilePathGenerator {
        private final String dir;
        private final String filename;
        private final String suffix;

        public DateFilePathGenerator(String dir, String filename, String suffix) {
            this.dir = dir;
            this.filename = filename;
            this.suffix = suffix;
        }

        @Override
        public String getPath() {
            // The date is formatted again on every call, so writes after midnight go to a new
            // file; the US locale keeps the digits ASCII. Example: dir "/sdcard/log", filename
            // "app_", suffix ".log" gives "/sdcard/log/app_" followed by the eight date digits and
            // ".log".
            String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            return new File(dir, filename + date + suffix).getPath();
        }
    }
}

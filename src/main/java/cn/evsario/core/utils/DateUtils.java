/*
 * Formats epoch milliseconds with a new SimpleDateFormat on each call, using the Chinese locale
 * and the default time zone.
 */
package cn.evsario.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}

/*
 * One static check for text that should count as blank.
 */
package com.lordeno.mellerex;

public class StringUtils {

    /**
     * null、空串或只有空白，以及文字 "null"，都算空
     */
    public static boolean isEmpty2(String text) {
        // trim() only removes whitespace at the ends, so "  Null " counts as empty but "nullx"
        // does not.
        return text == null || text.trim().isEmpty() || "null".equalsIgnoreCase(text.trim());
    }
}

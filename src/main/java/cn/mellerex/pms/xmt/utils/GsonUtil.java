/*
 * Builds Gson instances whose JSON output keeps characters such as <, > and & as they are instead
 * of escaping them.
 */
package cn.mellerex.pms.xmt.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {

    /**
     * 不转义 HTML 字符的 Gson，输出可直接放进页面的 JavaScript
     */
    public static Gson creatSipmleGson() {
        return new GsonBuilder().disableHtmlEscaping().create();
    }
}

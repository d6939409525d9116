/*
 * Delegates to MD5.digestByMd5 and lets its exceptions propagate.
 */
package cn.mellerex.pms.xmt.base;

import cn.evsario.core.utils.MD5;

public class MD5Util {

    public static String md5Digest(String text) throws Exception {
        return MD5.digestByMd5(text);
    }
}

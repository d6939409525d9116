/*
 * Derives storage key names by hashing them with the core library's MD5 helper.
 */
package com.lordeno.mellerex;

import cn.evsario.core.utils.MD5;

public class Tools {

    /**
     * 存储用的键名：原名的 MD5 摘要
     */
    public static String encryptClient(String name) {
        return MD5.digestByMd5(name);
    }
}

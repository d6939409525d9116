/*
 * Decodes Base64 text with Android's default flags and reads the resulting bytes as UTF-8.
 */
package cn.evsario.core.utils;

import java.nio.charset.StandardCharsets;

/**
 * Base64 文本解码为 UTF-8 字符串
 */
public class Base64 {

    public static String decodeString(String text) {
        return new String(android.util.Base64.decode(text, android.util.Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}

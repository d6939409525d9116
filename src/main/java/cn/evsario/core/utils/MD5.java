/*
 * Hex MD5 digests of raw bytes, or of strings taken as UTF-8.
 */
package cn.evsario.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    public static String digestByMd5(String text) {
        return digestByMd5(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * @return 32 位小写十六进制摘要
     */
    public static String digestByMd5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                // %02x keeps leading zeros, so each of the 16 digest bytes gives two digits, even
                // negative ones; for example, byte 0x0a gives 0a.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

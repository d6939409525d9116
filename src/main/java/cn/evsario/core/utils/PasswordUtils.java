/*
 * Accepts a password of 8 to 16 characters that contains at least two of three character classes.
 */
package cn.evsario.core.utils;

public class PasswordUtils {

    /**
     * 密码的最低要求：8-16位，至少包含数字、字母、特殊字符中的两种
     */
    public static boolean lowerQuest(String password) {
        if (password == null || password.length() < 8 || password.length() > 16) {
            return false;
        }
        int kinds = 0;
        if (password.matches(".*[0-9].*")) {
            kinds++;
        }
        if (password.matches(".*[a-zA-Z].*")) {
            kinds++;
        }
        // Any character that is not an ASCII letter or digit counts as special, including spaces
        // and Chinese characters; for example, abcdefg1 passes with two classes.
        if (password.matches(".*[^0-9a-zA-Z].*")) {
            kinds++;
        }
        return kinds >= 2;
    }
}

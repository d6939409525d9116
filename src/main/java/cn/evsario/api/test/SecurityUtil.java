/*
 * Returns the lowercase hex MD5 of the password's UTF-8 bytes.
 */
package cn.evsario.api.test;

import cn.evsario.core.utils.MD5;

/**
 * 密码上传前的加密：与服务端约定为 MD5 摘要
 */
public class SecurityUtil {

    public static String encryptPassword(String password) {
        return MD5.digestByMd5(password);
    }
}

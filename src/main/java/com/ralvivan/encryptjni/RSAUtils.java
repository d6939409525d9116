package com.ralvivan.encryptjni;

import cn.com.senter.sdkupdate.b;

public class RSAUtils {
    static {
        try {
            // This loads the same fsscse library as AESUtils. A second load in the same class
            // loader is ignored.
            if (!b.a().a("armeabi-v7a", "fsscse")) {
                System.loadLibrary("fsscse");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成RSA密钥对
     *
     * @return generated data
     */
    public native byte[] genKeyPair();

    /**
     * 使用私钥解密
     *
     * @param afterData need decode data
     * @param mode      decryption mode
     * @return decrypted data
     */
    public native byte[] decryptByPrivateKey(byte[] afterData, int mode);

}

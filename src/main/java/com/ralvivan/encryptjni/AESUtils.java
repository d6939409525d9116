/*
 * Loads the native library fsscse when the class initializes, skipped if b.a().a returns true, and
 * exposes native byte-array encrypt and decrypt.
 */
package com.ralvivan.encryptjni;

import cn.com.senter.sdkupdate.b;

public class AESUtils {
    static {
        try {
            if (!b.a().a("armeabi-v7a", "fsscse")) {
                System.loadLibrary("fsscse");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public native byte[] encrypt(byte[] preData, byte[] key, int mode);

    public native byte[] decrypt(byte[] afterData, byte[] key, int mode);
}

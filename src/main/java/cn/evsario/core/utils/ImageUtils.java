/*
 * Compresses a bitmap to JPEG at quality 80 and returns the bytes as one-line Base64 text.
 */
package cn.evsario.core.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    /**
     * 图片压缩为 JPEG 后的 Base64 文本
     */
    public static String PicToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}

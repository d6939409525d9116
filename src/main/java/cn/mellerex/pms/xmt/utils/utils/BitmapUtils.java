/*
 * Image helpers: shrink a bitmap so its longer side is at most 1024 px, encode it as JPEG Base64
 * text, decode Base64 text (with or without a data-URL prefix) back to a bitmap, and insert a
 * bitmap into the system gallery. The zoom and encode steps are independent and can be chained.
 */
package cn.mellerex.pms.xmt.utils.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * Upper bound in pixels for the longer side.
     */
    private static final int MAX_SIDE = 1024;

    /**
     * 缩小到最长边不超过 1024 像素
     */
    public static Bitmap zoomBitmap(Bitmap bitmap) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= MAX_SIDE) {
            return bitmap;
        }
        // Both sides share one factor, which keeps the aspect ratio; for 4000x3000 the scale is
        // 1024/4000 = 0.256, giving 1024x768.
        float scale = (float) MAX_SIDE / side;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * JPEG 压缩后的 Base64 文本
     */
    public static String imageToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 80 of 100; any alpha channel is lost, because JPEG has none.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // NO_WRAP keeps the text on one line with no line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Base64 文本（可带 data:image/...;base64, 前缀）解码为图片
     */
    public static Bitmap base64ToFile(String base64) {
        // With no comma indexOf gives -1, so substring(0) keeps the whole text; with a
        // "data:...;base64," prefix, everything up to and including the first comma is dropped.
        String data = base64.substring(base64.indexOf(',') + 1);
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not an image it can decode.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 保存到系统相册
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        // The title has the "xmt_" prefix plus the current milliseconds, so repeated saves get
        // different names.
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "xmt_" + System.currentTimeMillis(), null);
    }
}

/*
 * Stand-in for lib_zxing's CaptureActivity (com.uuzuche:lib_zxing, not served by any registry).
 * The camera is a device: the frame comes from the image file that the system property
 * "xmt.scan.image" names. It is decoded with zxing core and returned the way the app reads it:
 * RESULT_OK with "result_type" (1 decoded, 2 not decoded) and "result_string".
 */
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class CaptureActivity extends Activity {

    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        String text = decode(System.getProperty("xmt.scan.image"));
        result.putExtra(RESULT_TYPE, text == null ? RESULT_FAILED : RESULT_SUCCESS);
        result.putExtra(RESULT_STRING, text == null ? "" : text);
        setResult(RESULT_OK, result);
        finish();
    }

    private static String decode(String path) {
        Bitmap frame = path == null ? null : BitmapFactory.decodeFile(path);
        if (frame == null) {
            return null;
        }
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(frame.getWidth(), frame.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}

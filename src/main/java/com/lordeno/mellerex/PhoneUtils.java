/*
 * Returns the screen size in pixels as a two-element array, width at index 0 and height at index
 * 1, taken from the resources' display metrics.
 */
package com.lordeno.mellerex;

import android.content.Context;
import android.util.DisplayMetrics;

public class PhoneUtils {

    /**
     * @return 屏幕的宽和高（像素）
     */
    public static int[] getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}

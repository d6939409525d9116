/*
 * Holds the library's shared constants and a few static values that other code reads and writes at
 * run time: API and HTTP success codes, HTTP timeouts, OS identity, the debug and diagnosis flags,
 * and the screen size. DEBUG stays null until something first resolves it. DEV_WIDTH and
 * DEV_HEIGHT keep their 480 by 720 defaults until init runs.
 */
package cn.evsario.core;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 基础库配置
 *
 */
public class Config {

    /**
     * body "code" 字段是"0"表示成功
     */
    public static final String API_RESULT_SUCCESS = "0";

    /**
     * http 网络状态是 200 表示成功
     */
    public static final String HTTP_STATUS_OK = "200";

    /**
     * Values are milliseconds; WePiEEApplication passes them with TimeUnit.MILLISECONDS when it
     * builds the shared OkHttpClient.
     */
    public static final int HTTP_READ_TIMEOUT = 15000;
    public static final int HTTP_WRITE_TIMEOUT = 15000;
    public static final int HTTP_CONNECT_TIMEOUT = 5000;

    public static final String LOG_DIR = "logs";

    public static final String OS_NAME = "android";
    /**
     * Concatenating with an empty string turns the int SDK level into its decimal text.
     */
    public static final String OS_VER = Build.VERSION.SDK_INT + "";

    /**
     * 用于标识apk的构建状态
     */
    public static Boolean DEBUG = null;
    public static int DEV_WIDTH = 480;
    public static int DEV_HEIGHT = 720;

    // 用于标识是否处于诊断调试模式
    public static boolean DIAGNOSED = false;
    public static final String FLAG_DIAGNOSED = "FLAG_DIAGNOSED";



    public static String CAMERA_IMAGE_URI = "CORDOVAL_CAMERA_IMAGE_URI";
    public static String CAMERA_CROPPED_URI = "CORDOVAL_CAMERA_CROPPED_URI";

    /**
     * Takes the size from the default display's metrics in pixels, for the orientation in effect
     * when this is called.
     */
    public static void init(Application app) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        DEV_HEIGHT = dm.heightPixels;
        DEV_WIDTH = dm.widthPixels;
    }

}

/*
 * Static helpers that read device facts from Android system services and the file system. These
 * cover build strings, telephony identifiers, screen size, memory and external storage sizes,
 * network state and CPU core count. Other helpers register or remove phone-state listeners and
 * broadcast receivers on a caller's context. The methods keep no state between calls, and every
 * Context-taking method except isNetworkAvailable uses the context without a null check. Both
 * storage-size methods go through getExternalStoragePath and report 0 when it gives null.
 */
package cn.evsario.core.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * 一些基础的系统信息获取工具，如获取IMEI,IMSI,SDK Version等
 */
public class AndroidDeviceUtils {

    /**
     * Log tag used only by getCoreNumOfCPU.
     */
    private static final String TAG = "AndroidDeviceUtils";

    /**
     * Android platform release version
     */
    public static final String PLATVERSION = Build.VERSION.RELEASE;
    /**
     * Device Uid = Model
     */
    public static final String UID = Build.MODEL;

    /**
     * @return String SDK版本
     */
    public static final String getSDKVer() {
        // Build.VERSION.SDK is the API level as a string, such as "19", not as an int.
        return Build.VERSION.SDK;
    }

    /**
     * SD卡是否可用
     */
    public static boolean isSDCardAvaiable() {
        // Only the fully mounted state counts here, so read-only storage gives false, unlike
        // getExternalStoragePath, which accepts it.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        return sdCardExist;
    }

    /**
     * @return imei  IMEI标识
     */
    public static final String getIMEI(Context context) {
        // The TelephonyManager getters used here and in the methods below may return null, for
        // example on a device with no SIM.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getDeviceId();
    }

    /**
     *
     * @return String imsi
     */
    public static final String getIMSI(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSubscriberId();
    }

    /**
     * 获取手机的电话号码
     *
     * @return String
     */
    public static final String getMobileNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getLine1Number();
    }

    /**
     * getSimSerialNum
     */
    public static final String getSimSerialNum(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimSerialNumber();
    }

    /**
     * 屏幕高宽获取
     *
     * @return ScreenMetrics
     */
    public static final ScreenMetrics getMetrics(Context context) {
        // The metrics object starts empty and is filled in place by getMetrics on the default
        // display.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wMgr.getDefaultDisplay().getMetrics(dm);

        // The screen's size in pixels.
        int width = dm.widthPixels;
        // Width and height follow the current orientation, so they swap when the device is
        // rotated.
        int height = dm.heightPixels;
        return new ScreenMetrics(width, height);
    }

    /**
     * 获得机器全部内存, 这里单位是byte
     *
     * @return long
     */
    public static final long getMemoryTotalSize(Context context) {
        // Sizes come from the system's memory information, in bytes.
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    /**
     * 获得机器可用内存, 同上
     *
     * @return long
     */
    public static final long getMemoryAvailable(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        // availMem is the memory the system sees as free at this moment, so it changes from call
        // to call.
        return memoryInfo.availMem;
    }

    /**
     * 获得SD卡总大小, 单位是byte; SD卡不可用时返回0
     *
     * @return long
     */
    public static final long getSDCardTotalSize() {
        // Read-only mounted storage still yields a path, so a size is reported for it too.
        String filePath = getExternalStoragePath();
        if (filePath == null) {
            return 0;
        }
        StatFs statFs = new StatFs(filePath);
        long blocSize = statFs.getBlockSize();
        long totalBlocks = statFs.getBlockCount();
        // Both factors are longs, so the product is computed in long and does not overflow int:
        // 4096-byte blocks × 7,000,000 blocks = 28,672,000,000 bytes.
        return blocSize * totalBlocks;
    }

    /**
     * 获取SDCard剩余大小, 单位是byte; SD卡不可用时返回0
     *
     * @return long
     */
    public static final long getSDCardAvailableSize() {
        String filePath = getExternalStoragePath();
        long size = 0;
        if (filePath == null) {
            size = 0;
        } else {

            StatFs statFs = new StatFs(filePath);
            long blocSize = statFs.getBlockSize();
            long availaBlock = statFs.getAvailableBlocks();
            // Same block arithmetic as the total size, but counting only blocks free to the app:
            // 4096 × 250,000 = 1,024,000,000 bytes.
            size = blocSize * availaBlock;

        }
        return size;
    }

    /**
     * 获得SDCard路径
     *
     * @return String
     */
    public static final String getExternalStoragePath() {
        String state = Environment.getExternalStorageState();
        // Mounted and read-only mounted both count as usable; every other storage state gives
        // null.
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        return null;
    }

    /**
     * 获取指定类型的网络信息
     *
     * @return NetworkInfo
     */
    public static final NetworkInfo getActiveNetStateInfo(Context context, int networkType) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null when the device has no network of the requested type, so
        // callers must check the result before using it.
        NetworkInfo info = cm.getNetworkInfo(networkType);
        return info;
    }

    /**
     * 网络是否可用
     *
     * @return true or false
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean available = false;
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo(); // 获得网络连接信息
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        // One network in the CONNECTED state is enough to return true; networks
                        // that are still connecting do not count.
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            available = true;
                            break;
                        }
                    }
                }
            }
        }
        return available;
    }

    /**
     * 接进通话电话的状态
     *
     * @param listener [参数说明]
     */
    public static final void listenCallStateChanged(Context context, PhoneStateListener listener) {
        ((TelephonyManager) (context.getSystemService(Context.TELEPHONY_SERVICE))).listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * 监听电话位置改变
     *
     * @param listener [参数说明]
     */
    public static final void listenLocationChanged(Context context, PhoneStateListener listener) {
        ((TelephonyManager) (context.getSystemService(Context.TELEPHONY_SERVICE))).listen(listener,
                PhoneStateListener.LISTEN_CELL_LOCATION);
    }

    /**
     * 取消监听,可能是电话状态也可能是电话位置
     *
     * @param listener [参数说明]
     */
    public static final void unListenChanged(Context context, PhoneStateListener listener) {
        ((TelephonyManager) (context.getSystemService(Context.TELEPHONY_SERVICE))).listen(listener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * 注册电池改变的广播
     *
     * @param context - Context
     * @param receiver - BroadcastReceiver
     */
    public static final void registBatteryChanged(Context context, BroadcastReceiver receiver) {
        // The caller owns the receiver and must unregister it from the same context. Battery
        // change is a sticky broadcast, so the receiver gets the latest value as soon as it is
        // registered.
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * 注册屏幕Screen的广播
     *
     * @param context - Context
     * @param receiver - BroadcastReceiver
     */
    public static final void registScreenChanged(Context context, BroadcastReceiver receiver) {
        // One receiver is registered twice with separate filters, so its onReceive must check the
        // intent action to tell screen off from screen on.
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
    }

    /**
     * Gets the number of cores available in this device, across all processors. Requires: Ability to peruse the filesystem at
     * "/sys/devices/system/cpu"
     *
     * @return The number of cores, or 1 if failed to get result
     */
    public static int getCoreNumOfCPU() {
        // Starts at 1 so that a failed directory scan still reports one core.
        int numOfCPU = 1;
        // If the directory cannot be listed, listFiles gives null and the first files.length
        // throws, which lands in the catch and keeps the result at 1.
        try {
            // Private Class to display only CPU devices in the directory listing
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    // Check if filename is "cpu", followed by one or more digits
                    if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                        // Accepts names such as cpu0 or cpu12 but rejects cpufreq or cpuidle,
                        // which sit in the same directory.
                        return true;
                    }
                    return false;
                }
            }

            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            // Return the number of cores (virtual CPU devices)
            Log.d(TAG, "CPU Count: " + files.length);
            // For example, with cpu0 through cpu7 present the count is 8.
            numOfCPU = files.length;

        } catch (Exception e) {
            // Print exception
            numOfCPU = 1;
            Log.d(TAG, "CPU Count: Failed.");
            e.printStackTrace();
        }
        return numOfCPU;
    }


    /**
     * Immutable pair of pixel sizes built by getMetrics, where X is the width and Y is the height.
     */
    public static class ScreenMetrics {
        private int mMetricsX;
        private int mMetricsY;
        public ScreenMetrics(int mx, int my) {
            mMetricsX = mx;
            mMetricsY = my;
        }
        public int getMetricsX() {
            return mMetricsX;
        }
        public int getMetricsY() {
            return mMetricsY;
        }
    }
}

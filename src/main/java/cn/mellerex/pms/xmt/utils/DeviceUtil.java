/*
 * Device helpers: a camera availability check and opening the SMS composer.
 */
package cn.mellerex.pms.xmt.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

public class DeviceUtil {

    /**
     * 设备有相机，并且有应用能拍照
     */
    public static boolean isCameraAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        // Returns true when either the device reports any camera or some app handles the capture
        // intent.
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
                || new Intent(MediaStore.ACTION_IMAGE_CAPTURE).resolveActivity(pm) != null;
    }

    /**
     * 打开短信界面，收件人和内容已填好
     */
    public static void sendMSG(Activity activity, String phone, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", text);
        // Throws ActivityNotFoundException if no app handles the smsto intent.
        activity.startActivity(intent);
    }
}

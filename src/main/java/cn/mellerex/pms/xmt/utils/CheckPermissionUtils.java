/*
 * Finds which of the given runtime permissions are not yet granted, and either calls back or asks
 * the user for those.
 */
package cn.mellerex.pms.xmt.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class CheckPermissionUtils {

    /**
     * @return 尚未授予的权限，全部已授予时为空数组
     */
    public static String[] checkPermission(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // The result keeps the input order; an empty input gives an empty array.
        return denied.toArray(new String[0]);
    }

    /**
     * 权限都已授予时回调，否则以 requestCode 申请尚未授予的权限
     */
    public static void checkPermission(Activity activity, String[] permissions, int requestCode,
                                       CheckPermissionCallBack callBack) {
        String[] denied = checkPermission(activity, permissions);
        if (denied.length == 0) {
            callBack.hasPermission();
        } else {
            // The callback is not called on this path; the answer arrives in the activity's
            // onRequestPermissionsResult with the same requestCode.
            ActivityCompat.requestPermissions(activity, denied, requestCode);
        }
    }
}

/*
 * Checks the system-app flag and launches the platform installer for an APK file.
 */
package cn.evsario.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class PackageUtils {

    private static final String FILE_PROVIDER = "cn.mellerex.pms.xmt.fileProvider";

    public static boolean isSystemApplication(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * 交给系统安装器安装 APK
     *
     * @return 文件不存在时为 false
     */
    public static boolean installNormal(Context context, String filePath) {
        File file = new File(filePath);
        // A missing file, a directory or an empty file returns false before any intent is built.
        if (!file.isFile() || file.length() <= 0) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From Android 7, handing a file Uri to another app throws, so the file is shared through
        // a FileProvider content Uri with read permission granted. The authority must match a
        // provider declared in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
        return true;
    }
}

/*
 * Checks whether the device can locate itself at all, by asking the system LocationManager about
 * its two standard providers.
 */
package cn.mellerex.pms.xmt.utils;

import android.content.Context;
import android.location.LocationManager;

public class LocationUtils {

    /**
     * 系统的定位服务（GPS 或网络定位）是否打开
     */
    public static boolean isSystemLocationEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as disabled, and either the GPS or the network
        // provider being on is enough to return true.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}

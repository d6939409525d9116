/*
 * Reports whether any network connection exists, based on the core library's network type check.
 */
package com.lordeno.mellerex;

import android.content.Context;

import cn.evsario.core.utils.NetworkUtils;

public class NetIOUtils {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.getNetworkType(context) != NetworkUtils.NETWORK_NONE;
    }
}

/*
 * Stand-in for the Baidu location SDK and its reverse geocoding service (com.baidu.*), a device
 * and an outside service that no registry serves. It answers from the position that a run sets
 * in the system properties xmt.location.latitude, xmt.location.longitude and xmt.location.address.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

/** Reverse geocoding: the address of a position is the one set for the run. */
public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, System.getProperty("xmt.location.address"));
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetReverseGeoCodeResult(result));
        return true;
    }
}

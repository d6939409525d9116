/*
 * Stand-in for the Baidu location SDK and its reverse geocoding service (com.baidu.*), a device
 * and an outside service that no registry serves. It answers from the position that a run sets
 * in the system properties xmt.location.latitude, xmt.location.longitude and xmt.location.address.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}

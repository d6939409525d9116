/*
 * Stand-in for the Baidu location SDK and its reverse geocoding service (com.baidu.*), a device
 * and an outside service that no registry serves. It answers from the position that a run sets
 * in the system properties xmt.location.latitude, xmt.location.longitude and xmt.location.address.
 */
package com.baidu.mapapi.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

/*
 * Stand-in for the Baidu location SDK and its reverse geocoding service (com.baidu.*), a device
 * and an outside service that no registry serves. It answers from the position that a run sets
 * in the system properties xmt.location.latitude, xmt.location.longitude and xmt.location.address.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Reports the set position to its listeners once started, until stopped. */
public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        String latitude = System.getProperty("xmt.location.latitude");
        String longitude = System.getProperty("xmt.location.longitude");
        if (latitude == null || longitude == null) {
            return;
        }
        BDLocation location = new BDLocation(Double.parseDouble(latitude), Double.parseDouble(longitude));
        new Handler(Looper.getMainLooper()).post(() -> {
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                if (started) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}

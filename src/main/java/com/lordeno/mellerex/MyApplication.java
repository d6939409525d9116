/*
 * Application subclass that exposes itself through a static instance, initialises the native
 * streaming SDK once at startup and releases it on terminate. It also holds a list of activities;
 * popTopActivity removes that list's last entry.
 */
package com.lordeno.mellerex;

import android.app.Activity;
import android.content.res.Configuration;

import cn.evsario.core.appbase.WePiEEApplication;

import com.mellerex.ishownet.IShowNetSDK;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends WePiEEApplication {

    public List<Activity> homeActivity;
    private static MyApplication application;

    public MyApplication() {
    }

    public void onCreate() {
        // Assigned before super.onCreate, so getInstance already returns this object during
        // base-class startup; before onCreate runs it returns null.
        application = this;
        super.onCreate();
        this.homeActivity = new ArrayList();
        IShowNetSDK.getInstance();
        // Log level 4 is passed straight to the native init.
        IShowNetSDK.getInstance().NET_SDK_Init(4);
    }

    public static MyApplication getInstance() {
        return application;
    }

    public void onLowMemory() {
    }

    public void onTerminate() {
        super.onTerminate();
        IShowNetSDK.getInstance().NET_SDK_Release();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void popTopActivity() {
        // A null or empty list is left unchanged.
        if (this.homeActivity != null && this.homeActivity.size() > 0) {
            this.homeActivity.remove(this.homeActivity.size() - 1);
        }

    }
}

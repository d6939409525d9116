/*
 * Stand-in for Apache Cordova Android (org.apache.cordova): the version this code was written for
 * is not served, and the served ones need AndroidX and lack members the code calls. Written from
 * the callers: only the classes and members that the app uses.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands activity results to the plugin that started the activity, and messages to the host.
 */
public class CordovaInterfaceImpl implements CordovaInterface {

    private static final String RESULT_CALLBACK_SERVICE = "cordova.resultCallbackService";

    protected Activity activity;
    protected PluginManager pluginManager;
    protected CordovaPlugin activityResultCallback;
    protected int activityResultRequestCode;
    protected String savedResultCallbackService;
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    public CordovaInterfaceImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        setActivityResultCallback(command);
        activityResultRequestCode = requestCode;
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        // Any pending callback is overwritten without being told; Cordova's own class first calls
        // the old callback's onActivityResult with RESULT_CANCELED.
        activityResultCallback = plugin;
    }

    public CordovaPlugin getActivityResultCallback() {
        return activityResultCallback;
    }

    public void setActivityResultRequestCode(int requestCode) {
        activityResultRequestCode = requestCode;
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    public Object onMessage(String id, Object data) {
        if ("exit".equals(id)) {
            activity.finish();
        }
        return null;
    }

    public void onCordovaInit(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
        if (savedResultCallbackService != null && activityResultCallback == null) {
            activityResultCallback = pluginManager.getPlugin(savedResultCallbackService);
        }
    }

    /**
     * @return whether a plugin took the result
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        CordovaPlugin callback = activityResultCallback;
        if (callback == null && savedResultCallbackService != null && pluginManager != null) {
            callback = pluginManager.getPlugin(savedResultCallbackService);
        }
        // Cordova's class keeps a result that arrives before the plugins exist and delivers it in
        // onCordovaInit; this stub drops that result and clears the saved service.
        activityResultCallback = null;
        savedResultCallbackService = null;
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(requestCode, resultCode, intent);
        return true;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityResultCallback != null) {
            outState.putString(RESULT_CALLBACK_SERVICE, activityResultCallback.getServiceName());
        }
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        savedResultCallbackService = savedInstanceState.getString(RESULT_CALLBACK_SERVICE);
    }
}

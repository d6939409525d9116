/*
 * Stand-in for Apache Cordova Android (org.apache.cordova): the version this code was written for
 * is not served, and the served ones need AndroidX and lack members the code calls. Written from
 * the callers: only the classes and members that the app uses.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {

    Activity getActivity();

    Context getContext();

    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    void setActivityResultCallback(CordovaPlugin plugin);

    ExecutorService getThreadPool();

    Object onMessage(String id, Object data);
}

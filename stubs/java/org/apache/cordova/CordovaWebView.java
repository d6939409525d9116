/*
 * Stand-in for Apache Cordova Android (org.apache.cordova): the version this code was written for
 * is not served, and the served ones need AndroidX and lack members the code calls. Written from
 * the callers: only the classes and members that the app uses.
 */
package org.apache.cordova;

import android.content.Context;
import android.view.View;

import java.util.List;
import java.util.Map;

public interface CordovaWebView {

    void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences);

    boolean isInitialized();

    View getView();

    Context getContext();

    CordovaWebViewEngine getEngine();

    PluginManager getPluginManager();

    CordovaPreferences getPreferences();

    ICordovaCookieManager getCookieManager();

    void loadUrl(String url);

    void loadUrlIntoView(String url, boolean recreatePlugins);

    void showWebPage(String url, boolean openExternal, boolean clearHistory, Map<String, Object> params);

    void stopLoading();

    boolean canGoBack();

    boolean backHistory();

    void clearHistory();

    String getUrl();

    void sendPluginResult(PluginResult result, String callbackId);

    /** Fires a document event of that name in the page. */
    void sendJavascriptEvent(String event);

    void handleStart();

    void handleResume(boolean keepRunning);

    void handlePause(boolean keepRunning);

    void handleStop();

    void handleDestroy();
}

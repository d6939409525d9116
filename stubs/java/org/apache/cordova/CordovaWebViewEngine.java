/*
 * Stand-in for Apache Cordova Android (org.apache.cordova): the version this code was written for
 * is not served, and the served ones need AndroidX and lack members the code calls. Written from
 * the callers: only the classes and members that the app uses.
 */
package org.apache.cordova;

import android.view.View;

/** The web view under CordovaWebViewImpl. */
public interface CordovaWebViewEngine {

    void init(CordovaWebView parentWebView, CordovaInterface cordova, PluginManager pluginManager);

    View getView();

    ICordovaCookieManager getCookieManager();

    void loadUrl(String url, boolean clearNavigationStack);

    void evaluateJavascript(String js);

    void stopLoading();

    void clearHistory();

    boolean canGoBack();

    boolean goBack();

    String getUrl();

    void setPaused(boolean paused);

    void destroy();
}

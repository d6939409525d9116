/*
 * Stand-in for Apache Cordova Android (org.apache.cordova): the version this code was written for
 * is not served, and the served ones need AndroidX and lack members the code calls. Written from
 * the callers: only the classes and members that the app uses.
 */
package org.apache.cordova;

import android.content.Context;
import android.view.View;

import org.apache.cordova.engine.SystemWebViewEngine;

import java.util.List;
import java.util.Map;

/**
 * Loads pages into its engine, creates the plugins, and sends results and events to the page as
 * JavaScript.
 */
public class CordovaWebViewImpl implements CordovaWebView {

    private final CordovaWebViewEngine engine;
    private CordovaInterface cordova;
    private CordovaPreferences preferences;
    private PluginManager pluginManager;

    public CordovaWebViewImpl(CordovaWebViewEngine engine) {
        this.engine = engine;
    }

    public static CordovaWebViewEngine createEngine(Context context, CordovaPreferences preferences) {
        return new SystemWebViewEngine(context, preferences);
    }

    @Override
    public void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
        this.cordova = cordova;
        this.preferences = preferences;
        pluginManager = new PluginManager(this, cordova, pluginEntries);
        engine.init(this, cordova, pluginManager);
        pluginManager.init();
    }

    @Override
    public boolean isInitialized() {
        return cordova != null;
    }

    @Override
    public View getView() {
        return engine.getView();
    }

    @Override
    public Context getContext() {
        return engine.getView().getContext();
    }

    @Override
    public CordovaWebViewEngine getEngine() {
        return engine;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CordovaPreferences getPreferences() {
        return preferences;
    }

    @Override
    public ICordovaCookieManager getCookieManager() {
        return engine.getCookieManager();
    }

    @Override
    public void loadUrl(String url) {
        loadUrlIntoView(url, true);
    }

    @Override
    public void loadUrlIntoView(String url, boolean recreatePlugins) {
        // Cordova's class passes javascript: URLs to engine.loadUrl and restarts the plugins when
        // recreatePlugins is set or nothing has loaded yet; here recreatePlugins is ignored.
        if (url.startsWith("javascript:")) {
            engine.evaluateJavascript(url.substring("javascript:".length()));
        } else {
            engine.loadUrl(url, false);
        }
    }

    @Override
    public void showWebPage(String url, boolean openExternal, boolean clearHistory, Map<String, Object> params) {
        if (clearHistory) {
            engine.clearHistory();
        }
        // openExternal and params are ignored and no navigation check is made, whereas Cordova's
        // class asks shouldAllowNavigation and may otherwise open the URL in another app.
        engine.loadUrl(url, clearHistory);
    }

    @Override
    public void stopLoading() {
        engine.stopLoading();
    }

    @Override
    public boolean canGoBack() {
        return engine.canGoBack();
    }

    @Override
    public boolean backHistory() {
        return engine.goBack();
    }

    @Override
    public void clearHistory() {
        engine.clearHistory();
    }

    @Override
    public String getUrl() {
        return engine.getUrl();
    }

    @Override
    public void sendPluginResult(PluginResult result, String callbackId) {
        boolean success = result.getStatus() == PluginResult.Status.OK || result.getStatus() == PluginResult.Status.NO_RESULT;
        // Cordova's class queues results through its native-to-JS bridge; this stub evaluates the
        // callback directly.
        engine.evaluateJavascript("cordova.callbackFromNative('" + callbackId + "'," + success + ","
                + result.getStatus().ordinal() + ",[" + result.getMessage() + "]," + result.getKeepCallback() + ");");
    }

    @Override
    public void sendJavascriptEvent(String event) {
        engine.evaluateJavascript("cordova.fireDocumentEvent('" + event + "');");
    }

    @Override
    public void handleStart() {
        if (pluginManager != null) {
            pluginManager.onStart();
        }
    }

    @Override
    public void handleResume(boolean keepRunning) {
        engine.setPaused(false);
        if (pluginManager != null) {
            pluginManager.onResume(keepRunning);
        }
        sendJavascriptEvent("resume");
    }

    @Override
    public void handlePause(boolean keepRunning) {
        if (pluginManager != null) {
            pluginManager.onPause(keepRunning);
        }
        sendJavascriptEvent("pause");
        if (!keepRunning) {
            engine.setPaused(true);
        }
    }

    @Override
    public void handleStop() {
        if (pluginManager != null) {
            pluginManager.onStop();
        }
    }

    @Override
    public void handleDestroy() {
        if (pluginManager != null) {
            pluginManager.onDestroy();
        }
        engine.destroy();
    }
}

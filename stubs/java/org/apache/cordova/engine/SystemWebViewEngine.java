/*
 * Stand-in for Apache Cordova Android (org.apache.cordova): the version this code was written for
 * is not served, and the served ones need AndroidX and lack members the code calls. Written from
 * the callers: only the classes and members that the app uses.
 */
package org.apache.cordova.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.ICordovaCookieManager;
import org.apache.cordova.PluginManager;

/** The engine on android.webkit.WebView. */
public class SystemWebViewEngine implements CordovaWebViewEngine {

    protected final SystemWebView webView;
    protected PluginManager pluginManager;
    private final ICordovaCookieManager cookieManager = new ICordovaCookieManager() {
        @Override
        public void setCookie(String url, String value) {
            CookieManager.getInstance().setCookie(url, value);
        }

        @Override
        public String getCookie(String url) {
            return CookieManager.getInstance().getCookie(url);
        }

        @Override
        public void flush() {
            CookieManager.getInstance().flush();
        }
    };

    /**
     * The preferences argument is ignored in this stub, whereas Cordova's engine keeps it and
     * reads it when init configures the WebView.
     */
    public SystemWebViewEngine(Context context, CordovaPreferences preferences) {
        webView = new SystemWebView(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void init(CordovaWebView parentWebView, CordovaInterface cordova, PluginManager pluginManager) {
        this.pluginManager = pluginManager;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SystemWebViewClient(this));
        webView.addJavascriptInterface(new SystemExposedJsApi(pluginManager), SystemExposedJsApi.NAME);
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public ICordovaCookieManager getCookieManager() {
        return cookieManager;
    }

    private void onUiThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            webView.post(action);
        }
    }

    @Override
    public void loadUrl(String url, boolean clearNavigationStack) {
        onUiThread(() -> webView.loadUrl(url));
    }

    @Override
    public void evaluateJavascript(String js) {
        onUiThread(() -> webView.evaluateJavascript(js, null));
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public void clearHistory() {
        onUiThread(webView::clearHistory);
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public void setPaused(boolean paused) {
        // Only the WebView's onPause and onResume are called here, whereas Cordova's engine also
        // pauses and resumes the WebView's JavaScript timers with pauseTimers and resumeTimers.
        if (paused) {
            webView.onPause();
        } else {
            webView.onResume();
        }
    }

    @Override
    public void destroy() {
        webView.destroy();
    }
}

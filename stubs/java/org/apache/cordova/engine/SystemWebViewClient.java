/*
 * Stand-in for Apache Cordova Android (org.apache.cordova): the version this code was written for
 * is not served, and the served ones need AndroidX and lack members the code calls. Written from
 * the callers: only the classes and members that the app uses.
 */
package org.apache.cordova.engine;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * Lets the plugins allow or remap each request (remapUri, shouldAllowRequest), decide navigation,
 * and hear of page loads and errors.
 */
public class SystemWebViewClient extends WebViewClient {

    protected final SystemWebViewEngine parentEngine;

    public SystemWebViewClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return !parentEngine.pluginManager.shouldAllowNavigation(url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return shouldInterceptRequest(view, request.getUrl().toString());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (!parentEngine.pluginManager.shouldAllowRequest(url)) {
            return new WebResourceResponse("text/plain", "UTF-8", null);
        }
        Uri local = parentEngine.pluginManager.remapUri(Uri.parse(url));
        if (local == null) {
            return null;
        }
        try {
            String path = local.getPath();
            InputStream in = path.startsWith("/android_asset/")
                    ? view.getContext().getAssets().open(path.substring("/android_asset/".length()))
                    : new FileInputStream(path);
            return new WebResourceResponse(URLConnection.guessContentTypeFromName(path), "UTF-8", in);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        parentEngine.pluginManager.postMessage("onPageStarted", url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        parentEngine.pluginManager.postMessage("onPageFinished", url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        try {
            JSONObject data = new JSONObject();
            data.put("errorCode", errorCode);
            data.put("description", description);
            data.put("url", failingUrl);
            parentEngine.pluginManager.postMessage("onReceivedError", data);
        } catch (JSONException ignored) {
        }
    }
}

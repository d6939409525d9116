/*
 * Stand-in for Apache Cordova Android (org.apache.cordova): the version this code was written for
 * is not served, and the served ones need AndroidX and lack members the code calls. Written from
 * the callers: only the classes and members that the app uses.
 */
package org.apache.cordova;

import android.net.Uri;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates the plugins of config.xml (onload ones at start, the others on their first call), carries
 * the page's calls to CordovaPlugin.execute, and asks the plugins about requests and messages.
 */
public class PluginManager {

    private final Map<String, PluginEntry> entries = new LinkedHashMap<>();
    private final Map<String, CordovaPlugin> plugins = new LinkedHashMap<>();
    private final CordovaWebView app;
    private final CordovaInterface ctx;

    public PluginManager(CordovaWebView app, CordovaInterface ctx, Collection<PluginEntry> pluginEntries) {
        this.app = app;
        this.ctx = ctx;
        for (PluginEntry entry : pluginEntries) {
            entries.put(entry.service, entry);
        }
    }

    /**
     * Cordova's class first pauses, destroys and forgets every plugin already created before it
     * starts the onload ones; this stub keeps them.
     */
    public void init() {
        for (PluginEntry entry : entries.values()) {
            if (entry.onload) {
                getPlugin(entry.service);
            }
        }
    }

    public synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        PluginEntry entry = entries.get(service);
        if (plugin == null && entry != null) {
            try {
                plugin = (CordovaPlugin) Class.forName(entry.pluginClass).newInstance();
            } catch (Exception e) {
                // Cordova's class logs the failure and yields no plugin, so exec answers
                // CLASS_NOT_FOUND_EXCEPTION; this stub throws instead.
                throw new IllegalStateException("plugin " + entry.pluginClass, e);
            }
            plugin.privateInitialize(service, ctx, app, app.getPreferences());
            plugins.put(service, plugin);
        }
        return plugin;
    }

    private synchronized List<CordovaPlugin> created() {
        return new ArrayList<>(plugins.values());
    }

    /** A call from the page: cordova.exec(success, fail, service, action, args). */
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId, app);
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            return;
        }
        try {
            if (!plugin.execute(action, rawArgs, callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        }
    }

    public Object postMessage(String id, Object data) {
        for (CordovaPlugin plugin : created()) {
            Object answer = plugin.onMessage(id, data);
            if (answer != null) {
                return answer;
            }
        }
        return ctx.onMessage(id, data);
    }

    public Uri remapUri(Uri uri) {
        for (CordovaPlugin plugin : created()) {
            Uri local = plugin.remapUri(uri);
            if (local != null) {
                return local;
            }
        }
        return null;
    }

    public boolean shouldAllowRequest(String url) {
        for (CordovaPlugin plugin : created()) {
            Boolean allow = plugin.shouldAllowRequest(url);
            if (allow != null) {
                return allow;
            }
        }
        return url.startsWith("file:") || url.startsWith("data:");
    }

    public boolean shouldAllowNavigation(String url) {
        for (CordovaPlugin plugin : created()) {
            Boolean allow = plugin.shouldAllowNavigation(url);
            if (allow != null) {
                return allow;
            }
        }
        return url.startsWith("file:");
    }

    public void onStart() {
        for (CordovaPlugin plugin : created()) {
            plugin.onStart();
        }
    }

    public void onResume(boolean multitasking) {
        for (CordovaPlugin plugin : created()) {
            plugin.onResume(multitasking);
        }
    }

    public void onPause(boolean multitasking) {
        for (CordovaPlugin plugin : created()) {
            plugin.onPause(multitasking);
        }
    }

    public void onStop() {
        for (CordovaPlugin plugin : created()) {
            plugin.onStop();
        }
    }

    public void onDestroy() {
        for (CordovaPlugin plugin : created()) {
            plugin.onDestroy();
        }
    }
}

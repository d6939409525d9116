/*
 * A Cordova plugin that redirects WebView requests to local files through remapUri. Requests for
 * cordova.js, cordova_plugins.js or a .js file under a cordova_plugins directory go to the bundled
 * www assets first. Otherwise, a URL under the configured base URL or an installed instance's base
 * URL is mapped into that app's directory, if its extension is a cached type and the file exists.
 * installedDirs is filled once, in pluginInitialize, and a null result leaves the request
 * unchanged.
 */
package cn.evsario.integration.plugin.assets;

import android.net.Uri;

import cn.evsario.integration.LogUtils;
import cn.evsario.integration.WePiConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 将匹配已安装应用地址的请求映射到本地缓存目录
 */

public class WePiAssetsCache extends CordovaPlugin {
    public static final String SERVICE_NAME = WePiAssetsCache.class.getSimpleName();
    private static final String SPE_CORDOVA_JS = "cordova.js";
    private static final String SPE_CORDOVA_PLUGINS_DIR = "cordova_plugins";
    private static final String SPE_CORDOVA_PLUGINS_JS = "cordova_plugins.js";
    private final static String TAG = "WePiAssetsCache";
    /**
     * Base URL of each installed instance, mapped to its local directory.
     */
    private Map<String, String> installedDirs;

    public WePiAssetsCache() {
        super();
    }

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        resolveInstanceDirs();
    }

    /**
     * The extra is a flat list of pairs: [urlA, dirA, urlB, dirB] gives {urlA=dirA, urlB=dirB}. A
     * trailing URL with no directory is dropped, and a repeated URL keeps its last directory.
     */
    private void resolveInstanceDirs() {
        if (installedDirs == null) {
            installedDirs = new HashMap<>();
        }
        ArrayList<String> appDirs = preferences.getExtras().getStringArrayList(WePiConfig
                .ALL_INSTANCE_DIRS);
        if (appDirs != null) {
            String appBaseURL = null;
            int sz = appDirs.size();
            for (int i = 0; i < sz; i++) {
                if (i % 2 == 0) {
                    appBaseURL = appDirs.get(i);
                } else {
                    if (appBaseURL != null) {
                        installedDirs.put(appBaseURL, appDirs.get(i));
                    }

                }
            }
        }
    }

    /**
     * These overloads only defer to CordovaPlugin, so the plugin adds no actions of its own.
     */
    @Override
    public boolean execute(String action, String rawArgs, CallbackContext
            callbackContext) throws JSONException {
        return super.execute(action, rawArgs, callbackContext);
    }

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        return super.execute(action, args, callbackContext);
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext
            callbackContext) throws JSONException {
        return super.execute(action, args, callbackContext);
    }

    @Override
    public Uri remapUri(Uri uri) {
        LogUtils.i(TAG, "cordovaurl======111" + uri + "======");
        Uri cordovaUri = checkRequiredCordovaFile(uri);
        LogUtils.i(TAG, "cordovaurl======222" + cordovaUri + "======");
        if (cordovaUri == null) {
            LogUtils.i(TAG, "cordovaurl=====333" + remapStaticResource(uri) + "======");
            cordovaUri = remapStaticResource(uri);
        }
        return cordovaUri;
    }

    private Uri remapStaticResource(Uri uri) {
        String baseURL = preferences.getString(WePiConfig.BASE_URL, "");
        String localPath = preferences.getString(WePiConfig.LOCAL_URL, "");
        String cachedTypes = preferences.getString(WePiConfig.CACHED_TYPES, "");

        String targetURL = uri.toString();
        String matchedBaseURL = checkMatchedBaseURL(baseURL, targetURL);
        if (matchedBaseURL == null) {
            return null;
        }
        // A URL matched through an installed instance is resolved against that instance's
        // directory instead of the configured local path.
        if (!matchedBaseURL.equals(baseURL)) {
            localPath = installedDirs.get(matchedBaseURL);
            baseURL = matchedBaseURL;
        }
        String[] nameParts;
        if (uri.getLastPathSegment() != null) {
            nameParts = uri.getLastPathSegment().split("\\.");
        } else {
            nameParts = new String[]{};
        }
        // Requiring a longer URL keeps the base URL itself from being mapped.
        if (targetURL.length() > baseURL.length() && targetURL.startsWith(baseURL)) {
            Uri locUri = Uri.parse(targetURL.substring(baseURL.length()));
            List<String> localPaths = locUri.getPathSegments();
            StringBuilder localPathBuilder = new StringBuilder();
            for (String p : localPaths) {
                // A dot segment or one holding a separator ends the lookup, so such segments
                // cannot move the built path out of the chosen directory.
                if (!isPlainSegment(p)) {
                    return null;
                }
                localPathBuilder.append(File.separator).append(p);
            }
            File pkgFile = new File(localPath + localPathBuilder.toString());
            // The name needs an extension, and its last dot-separated part must match the
            // cached-types pattern as a whole: for a.min.js that part is js.
            if (nameParts.length > 1 && nameParts[nameParts.length - 1].matches(cachedTypes) &&
                    pkgFile
                            .exists() && pkgFile.isFile()) {
                return Uri.fromFile(pkgFile);
            }
        }
        return null;
    }

    /**
     * The configured base URL wins when it prefixes the target. Otherwise the first instance base
     * URL in HashMap order is used, so when one instance URL prefixes another, which one matches
     * is not fixed.
     */
    private String checkMatchedBaseURL(String defaultBaseURL, String targetURL) {
        String matchedURL = null;
        if (targetURL.startsWith(defaultBaseURL)) {
            matchedURL = defaultBaseURL;
        }
        if (matchedURL == null && installedDirs != null) {
            for (String baseUrl : installedDirs.keySet()) {
                if (targetURL.startsWith(baseUrl)) {
                    return baseUrl;
                }
            }
        }
        return matchedURL;
    }

    private Uri checkRequiredCordovaFile(Uri uri) {
        String fileName = uri.getLastPathSegment();
        Uri mapUri = null;
        if (SPE_CORDOVA_JS.equals(fileName)|| SPE_CORDOVA_PLUGINS_JS.equals(fileName)) {
            mapUri = Uri.parse("file:///android_asset/www/" + fileName);
        } else {
            int pluginDirIndex = -1;
            List<String> segs = uri.getPathSegments();
            int sz = segs.size();
            for (int i = 0; i < sz; i++) {
                if (SPE_CORDOVA_PLUGINS_DIR.equals(segs.get(i))) {
                    if (i < sz - 1) {
                        pluginDirIndex = i;
                        break;
                    }
                }
            }
            // The index test comes first, so a URI with no path segments, whose file name is null,
            // returns null before endsWith is reached.
            if (pluginDirIndex > -1 && fileName.endsWith(".js")) {
                segs = segs.subList(pluginDirIndex, segs.size());
                StringBuilder filePathBuilder = new StringBuilder();
                for (String seg : segs) {
                    if (!isPlainSegment(seg)) {
                        return null;
                    }
                    filePathBuilder.append(seg);
                    if (!seg.equals(fileName)) {
                        filePathBuilder.append("/");
                    }

                }
                mapUri = Uri.parse("file:///android_asset/www/" + filePathBuilder
                        .toString());
            }
        }
        return mapUri;
    }

    /**
     * getPathSegments decodes each segment, so an encoded slash arrives here as '/' and is
     * rejected along with '.' and '..'.
     */
    private static boolean isPlainSegment(String seg) {
        return !".".equals(seg) && !"..".equals(seg) && seg.indexOf('/') < 0
                && seg.indexOf(File.separatorChar) < 0;
    }

    @Override
    public Boolean shouldAllowRequest(String url) {
        return Boolean.TRUE;
    }

    @Override
    public Boolean shouldAllowNavigation(String url) {
        return Boolean.TRUE;
    }
}

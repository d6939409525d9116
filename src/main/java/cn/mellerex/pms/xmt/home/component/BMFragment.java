/*
 * Hosts a Cordova web view inside a fragment and wires it to the app around it. onCreate parses
 * the config, stores the installed app directories in the argument bundle, builds the Cordova
 * interface and web view, sets cookies and loads the launch URL. onCreateView wraps the web view
 * and a retry image in a FrameLayout. A load error hides the web view and shows the image, and
 * tapping the image reloads the launch URL. Fragment lifecycle calls are forwarded to the web
 * view, and EventBus messages received between resume and pause are relayed to the plugins. Each
 * history update moves the page's top margin and changes the title bar, depending on whether the
 * URL carries both userName and accessToken.
 */
package cn.mellerex.pms.xmt.home.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.mellerex.pms.xmt.R;
import cn.mellerex.pms.xmt.config.NetConfig;
import cn.mellerex.pms.xmt.utils.WebViewUtils;
import cn.evsario.api.store.AppStoreService;
import cn.evsario.api.store.entity.AppInstance;
import cn.evsario.core.appbase.WePiEEFragment;
import cn.evsario.integration.LogUtils;
import cn.evsario.integration.vo.LoadingProgress;
import cn.evsario.model.app.AppMsgReceiveEvent;
import cn.evsario.model.app.TabMenuDefine;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONException;
import org.json.JSONObject;

public class BMFragment extends WePiEEFragment {
    private static final String TAG = "BMFragment-----";
    /**
     * Created in init() and shared by every lifecycle hook; the hooks and public helpers
     * null-check it before use.
     */
    protected CordovaWebView mmappView;
    protected CordovaInterfaceImpl cordovaInterface;
    protected ConfigXmlParser cordovaParser;
    protected CordovaPreferences preferences;
    /**
     * Passed to handleResume and handlePause; onPause also treats it as true while a plugin awaits
     * an activity result.
     */
    protected boolean keepRunning = true;
    protected String launchUrl;
    protected ArrayList<PluginEntry> pluginEntries;
    /**
     * All the install dirs for this application instance.
     */
    private Map<String, String> installedDirs;
    /**
     * When null, createAppMenus adds no items.
     */
    private List<TabMenuDefine> menuItems;
    private FrameLayout wrapperView;//总体主布局
    /**
     * One LayoutParams object is shared by the wrapper and the web view, so changing its topMargin
     * moves both.
     */
    private FrameLayout.LayoutParams fullLP;//全屏的布局参数
    private ImageView networkErrorView;//网络错误时显示图片
    private OnPageLoadProgress loadProgressListener;
    private boolean isActive;
    /**
     * Initial top margin in pixels, so the page starts shifted up until the first history update
     * sets the margin to 0 or -52 dp.
     */
    private int mytopMargin=-100;
    private boolean isF=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: makeCordovaInterface, init and makeWebViewEngine all read preferences or
        // pluginEntries set here.
        loadConfig();
        cordovaInterface = makeCordovaInterface();
        if (savedInstanceState != null) {
            // Restores the state saved by onSaveInstanceState, including a pending activity-result
            // callback.
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }
        init();
        // Replaces the config.xml launch URL from loadConfig with the "$$LAUNCH_URL" preference,
        // which the argument bundle can supply; it falls back to an empty string.
        this.launchUrl = this.preferences.getString("$$LAUNCH_URL", "");
        String si=getSp().getString("CHANGE_SI","");
        Log.i(TAG, "onCreate: CHANGE_SI2222"+si);
        // Any exception while setting cookies is ignored, so the launch URL is loaded regardless.
        try {
            WebViewUtils.setCookies(mmappView.getCookieManager(), NetConfig.BASE_PORT, launchUrl, getSp());
        } catch (Exception e) {
        }
        loadUrl(this.launchUrl);
    }

    /**
     * Parse config.xml and load the preferences, launch url and plugin entries.
     */
    protected void loadConfig() {
        cordovaParser = new ConfigXmlParser();
        cordovaParser.parse(getActivity());

        // Preferences are backed by the argument bundle below, so the bundle has to hold the
        // instance dirs before setPreferencesBundle runs.
        preferences = cordovaParser.getPreferences();

        Bundle args = getArguments();

        // The bundle must be non-null; putStringArrayList on a null bundle throws.
        loadInstanceDirs(args);
        preferences.setPreferencesBundle(args);

        launchUrl = cordovaParser.getLaunchUrl();
        pluginEntries = cordovaParser.getPluginEntries();
    }

    /**
     * Fills installedDirs with baseURL to installDir and writes a flat list [base1, dir1, base2,
     * dir2, ...] into args under "$$ALL_INSTANCE_DIRS". A repeated base URL overwrites the earlier
     * directory in the map but appears twice in the list.
     */
    private void loadInstanceDirs(Bundle args) {
        if (installedDirs == null) {
            installedDirs = new LinkedHashMap<>();
        }

        ArrayList<String> appDirs = new ArrayList<String>();
        AppStoreService store = AppStoreService.getInstance();
        List<AppInstance> instances = store.findAllInstances();

        // Longest base URL first, so the most specific prefix matches first
        Collections.sort(instances, (lhs, rhs) -> {
            // A null base URL counts as length 0, so it sorts last.
            int l = lhs.baseURL != null ? lhs.baseURL.length() : 0;
            int r = rhs.baseURL != null ? rhs.baseURL.length() : 0;
            return r - l;
        });
        for(AppInstance instance : instances) {
            // LinkedHashMap keeps this longest-first order, which findIconURI relies on when it
            // takes the first matching prefix.
            installedDirs.put(instance.baseURL, instance.installDir);

            appDirs.add(instance.baseURL);
            appDirs.add(instance.installDir);
        }

        args.putStringArrayList("$$ALL_INSTANCE_DIRS", appDirs);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        wrapperView=new FrameLayout(getActivity());
        fullLP=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams wrapLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Starts at mytopMargin; doUpdateVisitedHistory later sets it to 0 or -52 dp.
        fullLP.topMargin=mytopMargin;
        wrapLP.gravity = Gravity.CENTER;
        wrapperView.setLayoutParams(fullLP);
        View cordovaView=this.mmappView.getView();
        cordovaView.setLayoutParams(fullLP);
        // The web view is added before the error image so that the image draws on top of it.
        wrapperView.addView(cordovaView);
        cordovaView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        wrapperView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        //无网络或者加载错误的界面
        networkErrorView = new ImageView(getActivity());
        networkErrorView.setVisibility(View.GONE);
        networkErrorView.setLayoutParams(wrapLP);
        // Undoes what onReceivedError and displayError did (web view hidden, image shown) and
        // reloads the launch URL.
        networkErrorView.setOnClickListener(v -> {
            networkErrorView.setVisibility(View.GONE);
            mmappView.getView().setVisibility(View.VISIBLE);
            loadUrl(launchUrl);
        });
        networkErrorView.setImageResource(R.drawable.pic_retry);
        wrapperView.addView(networkErrorView);
        return wrapperView;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        if (mmappView != null) {
            mmappView.handleStart();
        }
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();

        Activity act = getActivity();
        // Focus goes to the window's decor view on each resume.
        act.getWindow().getDecorView().requestFocus();

        if (mmappView != null) {
            mmappView.handleResume(keepRunning);
        }

        // A sticky registration delivers the last posted AppMsgReceiveEvent at once, so a message
        // sent while the fragment was paused still reaches the plugins; onPause unregisters.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mmappView != null) {
            // Keeps the web view running while an external activity started for a plugin is open,
            // even if keepRunning is false.
            boolean keepRunning = this.keepRunning || this.cordovaInterface.getActivityResultCallback() != null;
            mmappView.handlePause(keepRunning);
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each AppMsgReceiveEvent and forwards the message
     * to plugins under the id "PushEventEmitter".
     */
    public void onEventMainThread(AppMsgReceiveEvent e) {
        if (this.mmappView != null) {
            this.mmappView.getPluginManager().postMessage("PushEventEmitter", e.appMsg);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mmappView != null) {
            mmappView.handleStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mmappView != null) {
            mmappView.handleDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Nulling the wrapper makes doUpdateVisitedHistory skip its layout changes while the web
        // view, which lives until onDestroy, keeps navigating.
        wrapperView.removeAllViews();
        wrapperView = null;
    }

    /**
     * Records the request code in cordovaInterface before the host activity launches the intent;
     * the result is handed back to cordovaInterface in onActivityResult so the waiting plugin gets
     * it.
     */
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        cordovaInterface.setActivityResultRequestCode(requestCode);
        getActivity().startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        this.cordovaInterface.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Initialize webview.
     */
    protected void init() {
        // Needs preferences from loadConfig, because makeWebViewEngine builds the engine from
        // them.
        this.mmappView = makeWebView();
        Log.i(TAG, "init: 应用克隆");
        SystemWebView webView = (SystemWebView) mmappView.getView();
        WebSettings wSet = webView.getSettings();
        // Remote web-contents debugging is enabled only for debuggable builds.
        if ((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            SystemWebView.setWebContentsDebuggingEnabled(true);
        }
        wSet.setJavaScriptEnabled(true);
        wSet.setAllowFileAccess(true);
        wSet.setDomStorageEnabled(true);
        // The client subclasses Cordova's client for this engine, so the super calls keep
        // Cordova's own page handling.
        webView.setWebViewClient(new SystemWebViewClient((SystemWebViewEngine) mmappView.getEngine()) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i(TAG, "onPageStarted:111 ");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
/**
 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
 */
private int dp2px(Context context, float dpValue) {
    // Rounds to the nearest pixel, e.g. 52 dp at density 1.5 gives 78 + 0.5 = 78.5, truncated to
    // 78.
    final float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dpValue * scale + 0.5f);
}
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                Log.i(TAG, "doUpdateVisitedHistory:mm ");
                // URLs shorter than 5 characters leave the layout unchanged, and so does a web view
                // whose fragment view is gone.
                if(url != null && url.length() >= 5 && wrapperView != null){
                    //判断是否手机登入页面移除登入隐藏Navi
                    AppHomeActivity act = ((AppHomeActivity) getActivity());
                    // A split length above 1 means the word occurs with at least one character
                    // after it; a URL ending in "userName" splits into one piece because trailing
                    // empty strings are dropped.
                    String[] urlsplit=url.split("userName");
                    String[] accessTokens=url.split("accessToken");
                    if (urlsplit.length>1&&accessTokens.length>1) {
                        // Both markers present: the title bar changes and the page moves up 52 dp;
                        // otherwise the margin returns to 0.
                        act.changeTitle(true);
                        wrapperView.setLayoutParams(fullLP);
                        // Removing and re-adding both views applies the changed topMargin and
                        // keeps the error image above the web view.
                        wrapperView.removeAllViews();
                        fullLP.topMargin=-dp2px(getActivity(),52);
                        wrapperView.setLayoutParams(fullLP);
                        View cordovaView=mmappView.getView();
                        cordovaView.setLayoutParams(fullLP);
                        wrapperView.addView(cordovaView);
                        wrapperView.addView(networkErrorView);
                    } else {
                        act.changeTitle(false);
                        wrapperView.removeAllViews();
                        fullLP.topMargin=0;
                        wrapperView.setLayoutParams(fullLP);
                        View cordovaView=mmappView.getView();
                        cordovaView.setLayoutParams(fullLP);
                        wrapperView.addView(cordovaView);
                        wrapperView.addView(networkErrorView);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                Log.i(TAG, "doUpdateVisitedHistory: 22222222222");
                // Cordova's client reports the error onward, and it comes back as the
                // "onReceivedError" message handled in onMessage.
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        // Must run before mmappView.init so the id, layout and background are set first.
        createViews();//重写了，不加host.clearcache这行代码
        // loadUrl can also call init, and this check keeps the web view from being initialised
        // twice.
        if (!mmappView.isInitialized()) {

            mmappView.init(cordovaInterface, pluginEntries, preferences);
        }
        // Hands the plugin manager to the interface, which needs it before plugins can receive
        // activity results.
        cordovaInterface.onCordovaInit(mmappView.getPluginManager());

        // Wire the hardware volume controls to control media if desired.
        String volumePref = preferences.getString("DefaultVolumeStream", "");
        // Compared case-insensitively, so "Media" also matches; Locale.ENGLISH avoids
        // locale-specific lowercasing.
        if ("media".equals(volumePref.toLowerCase(Locale.ENGLISH))) {
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Set up the webview's id, layout params and background.
     */
    protected void createViews() {
        // The web view gets the fixed id 100.
        mmappView.getView().setId(100);
        mmappView.getView().setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Without a BackgroundColor preference the view keeps its default background.
        if (preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
            // Background of activity:
            mmappView.getView().setBackgroundColor(backgroundColor);
        }
        mmappView.getView().requestFocusFromTouch();

    }

    /**
     * Create and initialize web container with default web view objects.
     *
     * @return a CordovaWebView
     */
    protected CordovaWebView makeWebView() {
        return new CordovaWebViewImpl(makeWebViewEngine());
    }

    protected CordovaWebViewEngine makeWebViewEngine() {
        return CordovaWebViewImpl.createEngine(getActivity(), preferences);
    }

    protected CordovaInterfaceImpl makeCordovaInterface() {
        // Bound to the activity present when onCreate runs; it logs each message and passes it to
        // this fragment's onMessage.
        return new CordovaInterfaceImpl(getActivity()) {
            @Override
            public Object onMessage(String id, Object data) {
                if (id == null) {
                    Log.i(TAG, "onMessage: id是空的");
                }
                if (data == null) {
                    Log.i(TAG, "onMessage: data是空的");
                }
                if (id != null && data != null) {
                    LogUtils.i(TAG, "当消息被发送到插件时调用======" + id + data.toString() + "======");
                }
                return BMFragment.this.onMessage(id, data);
            }
        };
    }

    /**
     * Handles messages sent by the plugins.
     */
    public Object onMessage(String id, Object data) {
        // Returns null for every id, and returns early if the fragment is detached.
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }

        if ("onReceivedError".equals(id)) {
            // Expects a JSONObject with errorCode, description and url; if a key is missing, a
            // JSONException is printed and no progress is reported.
            JSONObject d = (JSONObject) data;
            try {
                this.onReceivedError(d.getInt("errorCode"), d.getString("description"), d.getString("url"));
                // Reports 100 % so the listener can close its progress view; unlike
                // updateLoadingProgressView, this ignores isActive.
                if(this.loadProgressListener!=null&&data!=null){
                    //当网络连接断开或者其他情况，也通知取消加载progress
                    loadProgressListener.onProgress(d.getString("url"),100);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if ("exit".equals(id)) {
            activity.finish();
        } else if (("$$EPI_LOADING_PROGRESS").equals(id)) {
            this.updateLoadingProgressView((LoadingProgress) data);
        }
        return null;
    }

    /**
     * Progress goes to the listener only while updateActiveStatus(true) is in effect, so an
     * inactive fragment reports nothing.
     */
    private void updateLoadingProgressView(LoadingProgress data) {
        if (this.isActive && this.loadProgressListener != null && data != null) {
            this.loadProgressListener.onProgress(data.url, data.progress);
        }
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (cordovaInterface != null) {
            // Saved before super, and restored in onCreate through restoreInstanceState.
            cordovaInterface.onSaveInstanceState(outState);
        }

        super.onSaveInstanceState(outState);
    }

    public void onReceivedError(final int errorCode, final String description, final String failingUrl) {
        final Activity me = getActivity();

        final String errorUrl = preferences.getString("errorUrl", null);

        // The failing-URL check stops a failing errorUrl from reloading itself; e.g. if errorUrl
        // itself fails, the else branch shows the retry image instead.
        if ((me != null) && (errorUrl != null) && (!failingUrl.equals(errorUrl)) && (mmappView != null)) {

            // Load URL on UI thread
            me.runOnUiThread(new Runnable() {
                public void run() {
                    mmappView.showWebPage(errorUrl, false, true, null);
                }
            });
        }
        // If not, then display error dialog
        else if (me != null) {
            final BMFragment app = this;
            me.runOnUiThread(new Runnable() {
                public void run() {
                    app.mmappView.getView().setVisibility(View.GONE);
                    // The title, message and button are only logged; the visible result is the
                    // retry image.
                    app.displayError("Application Error", description + " (" + failingUrl + ")", "OK", true);
                }
            });
        }
    }

    /**
     * Display an error dialog and optionally exit application.
     */
    public void displayError(final String title, final String message, final String button, final boolean exit) {
        final Activity me = getActivity();
        me.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Log.i(TAG, "run: " + title + message + button + exit);
                    // If this throws, for example when onCreateView has not yet created the image,
                    // the activity is finished.
                    networkErrorView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    me.finish();
                }
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        if (this.mmappView == null) {
            // Creates the web view lazily if onCreate has not run init.
            init();
        }
        Log.i(TAG, "loadUrl: urlurlur222222222" + url);
        this.mmappView.loadUrlIntoView(url, true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        createAppMenus(menu);
    }

    private void createAppMenus(Menu menu) {
        if(this.menuItems != null) {
            int sz = menuItems.size();
            for(int i  = 0; i < sz; ++i) {
                TabMenuDefine define = menuItems.get(i);
                // The item's id and order are its list index i, which the intent data also carries
                // with the tab id.
                MenuItem menuItem = menu.add(Menu.NONE, i, i, define.menuName);
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                buildMenuIcon(menuItem, define);
                Intent menuIntent = new Intent();
                menuIntent.setData(Uri.parse("epi://appexp.mellerex.cn/webapp?tabId=" + define.tabId +  "&menu=" + i));
                menuItem.setIntent(menuIntent);
            }
        }
    }

    private void buildMenuIcon(MenuItem menuItem, TabMenuDefine define) {

        // A null or malformed icon string makes URI.create throw.
        URI normalIconURI = findIconURI(define.menuNormalIcon);
        URI pressedIconURI = findIconURI(define.menuTouchIcon);

        File normalIconFile = null;
        if("file".equals(normalIconURI.getScheme())) {
            normalIconFile = new File(normalIconURI);
        }
        File pressedIconFile = null;
        if("file".equals(pressedIconURI.getScheme())) {
            pressedIconFile = new File(pressedIconURI);
        }

        // The pressed/normal state icon is used only when both icons resolve to file: URIs;
        // otherwise the default application icon is shown.
        if(normalIconFile != null && pressedIconFile != null &&
                normalIconFile.exists() && normalIconFile.exists() &&
                normalIconFile.isFile() && pressedIconFile.isFile()) {
            StateListDrawable stateIcon = new StateListDrawable();
            // The negated state attribute matches the not-pressed state.
            stateIcon.addState(new int[]{-android.R.attr.state_pressed},
                    new BitmapDrawable(getActivity().getResources(), normalIconFile.getAbsolutePath()));
            stateIcon.addState(new int[]{android.R.attr.state_pressed},
                    new BitmapDrawable(getActivity().getResources(), pressedIconFile.getAbsolutePath()));
            menuItem.setIcon(stateIcon);
        } else {
            menuItem.setIcon(R.drawable.icon_application);
        }
    }

    private URI findIconURI(String menuNormalIcon) {
        // Normalising removes "." and ".." segments before prefix matching, but the original URI
        // is returned when no base URL matches.
        URI iconURI = URI.create(menuNormalIcon);
        String actualIconPath = iconURI.normalize().toString();

        for(String baseURL : installedDirs.keySet()) {
            if(actualIconPath.startsWith(baseURL)) {
                String localDir = installedDirs.get(baseURL);
                String relativePath = actualIconPath.substring(baseURL.length());
                String absolutePath = "file://" + localDir + "/" + relativePath;
                iconURI = URI.create(absolutePath);
                break;
            }
        }
        return iconURI;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public void fireTabClickedEvent(int position) {
        if(this.mmappView != null) {
            // Posts the tab position to plugins under "tabClicked"; nothing happens before the web
            // view exists.
            this.mmappView.getPluginManager().postMessage("tabClicked", position);
        }
    }

    public void updateActiveStatus(boolean isActive) {
        this.isActive = isActive;
    }

    public OnPageLoadProgress getOnLoadProgressListener() {
        return loadProgressListener;
    }

    public void setOnLoadProgressListener(OnPageLoadProgress loadProgressListener) {
        this.loadProgressListener = loadProgressListener;
    }

    public void stopLoading() {
        if(this.mmappView != null) {
            // Stops both the Cordova web view and its underlying engine.
            this.mmappView.stopLoading();
            this.mmappView.getEngine().stopLoading();
        }
    }

    private  int dipToPx(int dip) {
        float density=getActivity().getResources().getDisplayMetrics().density;
        return (int) (dip*density+0.5f*(dip>=0?1:-1));
    }
}

/*
 * Hosts a Cordova web app inside a fragment. onCreate parses config.xml into preferences, adds the
 * installed app instances to the fragment arguments, builds the Cordova interface and web view,
 * sets cookies and loads the launch URL. The lifecycle callbacks are forwarded to the Cordova web
 * view, while push messages, tab clicks and load progress pass between the page, its plugins and
 * an outside progress listener. A JavaScript bridge named AppHost lets the page start a QR scan,
 * and the result is sent back into the page as a JavaScript call. A load error either opens a
 * configured error page or shows a tap-to-retry image, and menu icons are resolved to files in the
 * instance install directories.
 */
package cn.mellerex.pms.xmt.home.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.mellerex.pms.xmt.R;
import cn.mellerex.pms.xmt.config.NetConfig;
import cn.mellerex.pms.xmt.utils.WebViewUtils;
import cn.evsario.api.store.AppStoreService;
import cn.evsario.api.store.entity.AppInstance;
import cn.evsario.core.appbase.WePiEEApplication;
import cn.evsario.core.appbase.WePiEEFragment;
import cn.evsario.integration.LogUtils;
import cn.evsario.integration.vo.LoadingProgress;
import cn.evsario.model.app.AppMsgReceiveEvent;
import cn.evsario.model.app.TabMenuDefine;

import com.uuzuche.lib_zxing.activity.CaptureActivity;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 承载Cordova WebView的Fragment
 */
public class MMFragment extends WePiEEFragment {

    private static final String TAG = "MMFragment-----";

    /**
     * Request code for the scanner activity; onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    private static final int SCAN_REQ = 9990;
    protected CordovaPreferences preferences;
    protected ConfigXmlParser cordovaParser;
    private boolean isMain = false;
    private Activity mActivity;

    private List<TabMenuDefine> menuItems;

    /**
     * Maps each instance baseURL to its install directory, in longest-baseURL-first insertion
     * order, so findIconURI matches the most specific prefix first.
     */
    private Map<String, String> installedDirs;

    private OnPageLoadProgress loadProgressListener;

    private FrameLayout wrapperView;

    private FrameLayout.LayoutParams fullLP;

    private ImageView networkErrorView;

    private boolean isActive;
    private String mUserTokenId;
    private String mCowCode;
    private String mCowImageType;
    private String mCurrentCowfarmId;

    // The WebView that displays this Fragment
    protected CordovaWebView mmappView;
    // Helper object needed to do stuff
    protected CordovaInterfaceImpl cordovaInterface;

    protected ArrayList<PluginEntry> pluginEntries;

    protected String launchUrl;
    // keep the web view running while the fragment is paused
    protected boolean keepRunning = true;
    /**
     * Applied as the top margin of the wrapper and web view layout params in onCreateView.
     */
    private int mytopMargin = 0;

    private boolean isF = true;

    @Override
    public boolean onBack(int keyCode, KeyEvent keyEvent) {
        // Returns true only when the web view had history and went back, so the caller treats the
        // key as consumed; otherwise the caller handles back itself.
        boolean hasGoBack = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mmappView.canGoBack()) {
                mmappView.backHistory();
                hasGoBack = true;
            }
        }
        return hasGoBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because loadConfig and the JsBridge use mActivity rather than calling
        // getActivity() again.
        mActivity = getActivity();

        // read config.xml to cordova Preferences
        loadConfig();

        // our own implementation , for javascript backhistory or etc ...
        cordovaInterface = makeCordovaInterface();
        // Restores state saved by onSaveInstanceState, and this happens before init() creates the
        // plugins.
        if (savedInstanceState != null) {
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }

        // Init() will create plugin
        init();
        // Load launchUrl defined in the config.xml to html
        launchUrl = preferences.getString("$$LAUNCH_URL", "");
        // These values are only logged; the launch URL used below comes from preferences, which
        // now also carry the fragment arguments.
        String si = getSp().getString("CHANGE_SI", "");
        Log.i(TAG, "onCreate: CHANGE_SI2222" + si);
        Log.i(TAG, "onCreate: CHANGE_SI2222" + launchUrl);
        // Cookie errors are swallowed so that the page still loads without them.
        try {
            WebViewUtils.setCookies(mmappView.getCookieManager(), NetConfig.BASE_PORT, launchUrl, getSp());
        } catch (Exception e) {
        }
        // mmappView already exists here because init() ran above, so loadUrl does not initialise
        // it again.
        loadUrl(launchUrl);
    }

    /**
     * 从config.xml获取配置信息, 处理加载初始界面前和Plugin创建前的一些工作
     */
    protected void loadConfig() {
        cordovaParser = new ConfigXmlParser();
        // Parses config.xml from the host activity; the preferences, launch URL and plugin entries
        // below all come from this parse.
        cordovaParser.parse(mActivity);
        // config.xml的信息放在preferences中
        preferences = cordovaParser.getPreferences();
        Bundle args = this.getArguments();
        // Must run before setPreferencesBundle so the instance list is inside the bundle that the
        // preferences read; it needs getArguments() to be non-null.
        loadInstanceDirs(args);
        preferences.setPreferencesBundle(args);
        launchUrl = cordovaParser.getLaunchUrl();
        pluginEntries = cordovaParser.getPluginEntries();
    }

    private void loadInstanceDirs(Bundle args) {
        if (installedDirs == null)
            installedDirs = new LinkedHashMap<>();

        ArrayList<String> appDirs = new ArrayList<>();
        List<AppInstance> instances = AppStoreService.getInstance().findAllInstances();
        // longest baseURL first
        Collections.sort(instances, (lhs, rhs) -> {
            int l = lhs.baseURL != null ? lhs.baseURL.length() : 0;
            int r = rhs.baseURL != null ? rhs.baseURL.length() : 0;
            return r - l;
        });
        for (AppInstance info : instances) {
            // A duplicate baseURL overwrites the earlier directory in the map, but both pairs stay
            // in the flat list.
            installedDirs.put(info.baseURL, info.installDir);
            appDirs.add(info.baseURL);
            appDirs.add(info.installDir);
        }
        // The flat list alternates baseURL, installDir, baseURL, installDir, and so on, in the
        // sorted order.
        args.putStringArrayList("$$ALL_INSTANCE_DIRS", appDirs);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Create a frame layout to serve as the main layout for this view
        wrapperView = new FrameLayout(mActivity);

        // fullLP is kept as a field and shared by the wrapper and the Cordova view; its top margin
        // is mytopMargin.
        fullLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams wrapLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        fullLP.topMargin = mytopMargin;
        wrapLP.gravity = Gravity.CENTER;

        wrapperView.setLayoutParams(fullLP);

        // Add the view created by cordovaInterface to the wrapper view.
        View cordovaView = mmappView.getView();
        cordovaView.setLayoutParams(fullLP);
        wrapperView.addView(cordovaView);

        // The web view is drawn in a software layer and the wrapper in a hardware layer, with the
        // window flagged as hardware accelerated.
        cordovaView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        wrapperView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // The retry image starts hidden and centred; displayError makes it visible.
        networkErrorView = new ImageView(mActivity);
        networkErrorView.setVisibility(View.GONE);
        networkErrorView.setLayoutParams(wrapLP);

        // Tapping retry hides the image, shows the web view again and reloads the launch URL.
        networkErrorView.setOnClickListener(view -> {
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
            // Cookies are set again on every start, and here a failure is not caught.
            WebViewUtils.setCookies(mmappView.getCookieManager(), NetConfig.BASE_PORT, launchUrl, getSp());
        }
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        getActivity().getWindow().getDecorView().requestFocus();

        if (mmappView != null) {
            mmappView.handleResume(keepRunning);
        } else {
            Log.i(TAG, "onResume: 页面为空");
        }

        // Sticky registration delivers the last AppMsgReceiveEvent posted before resume. It is
        // paired with the unregister in onPause, so events reach the fragment only while it is
        // resumed.
        EventBus.getDefault().registerSticky(this);

    }

    @Override
    public void onPause() {
        super.onPause();

        if (mmappView != null) {
            // This local shadows the field: the web view also keeps running while an activity
            // result callback is pending, so a plugin that waits for a result is not paused.
            boolean keepRunning = this.keepRunning || cordovaInterface.getActivityResultCallback() != null;
            mmappView.handlePause(keepRunning);

        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * 推送消息转发给PushEventEmitter
     *
     * @param appMesg
     */
    public void onEventMainThread(AppMsgReceiveEvent appMesg) {
        if (mmappView != null) {
            mmappView.getPluginManager().postMessage("PushEventEmitter", appMesg.appMsg);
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
        // Detaches the Cordova view from the wrapper so that a later onCreateView can add the same
        // view to a new wrapper.
        wrapperView.removeAllViews();
        wrapperView = null;
    }

    /* ********************** CordovaInterface ******************************* */
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Capture requestCode here so that it is captured in the setActivityResultCallback() case.
        cordovaInterface.setActivityResultRequestCode(requestCode);
        getActivity().startActivityForResult(intent, requestCode, options);
    }

    /**
     * 将扫描二维码成功得到的信息通知前端
     */
    public void callScanJS(String barcodeSuccessinfo) {
        mmappView.loadUrl("javascript:deviceCodeScannedCallback(" + toJsString(barcodeSuccessinfo) + ")");
    }

    private static String toJsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    /**
     * onActivity结果返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results other than RESULT_OK, and request codes other than SCAN_REQ, are ignored here
        // and not passed to the Cordova interface.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SCAN_REQ:
                    if (intent != null) {
                        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
                        Bundle bundle = intent.getExtras();
                        if (bundle != null) {
                            // The scanner puts its text in the result_string extra; it is then
                            // passed as a quoted string to two page functions in turn.
                            String barcodeSuccessinfo = bundle.getString("result_string");
                            //barcodeSuccessinfo为扫描二维码成功后的字符串。将字符串返回给前端
                            mmappView.loadUrl("javascript:setColor('#00f'," + toJsString(barcodeSuccessinfo) + ")");
                            Log.i(TAG, "扫描得到的字符串：" + barcodeSuccessinfo);
                            mmappView.loadUrl("javascript:deviceCodeScannedCallback(" + toJsString(barcodeSuccessinfo) + ")");
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }


    /* ********************** mmappView logic ******************************* */
    protected void init() {
        //获取mmappView
        mmappView = makeWebView();
        Log.i(TAG, "init: 应用克隆");
        // The cast requires the engine to be the system WebView engine, or it throws
        // ClassCastException.
        SystemWebView webView = (SystemWebView) mmappView.getView();
        WebSettings wSet = webView.getSettings();
        // Pages are always fetched from the network rather than from the WebView cache.
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (WePiEEApplication.isDebugRunning()) {
            SystemWebView.setWebContentsDebuggingEnabled(true);
        }
        wSet.setJavaScriptEnabled(true);
        wSet.setAllowFileAccess(true);
        wSet.setDomStorageEnabled(true);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        JsBridge jsBridge = new JsBridge();
        // Every @JavascriptInterface method of the bridge becomes callable from page script as
        // AppHost.
        webView.addJavascriptInterface(jsBridge, "AppHost");

        // Views are configured before mmappView.init, and the isInitialized guard stops a second
        // init when this method runs again.
        createViews();

        if (!mmappView.isInitialized()) {
            mmappView.init(cordovaInterface, pluginEntries, preferences);
        }
        cordovaInterface.onCordovaInit(mmappView.getPluginManager());
        // Wire the hardware volume controls to control media if desired.
        String volumePref = preferences.getString("DefaultVolumeStream", "");
        // The preference is compared case-insensitively, so Media or MEDIA also link the volume
        // keys to music.
        if ("media".equals(volumePref.toLowerCase(Locale.ENGLISH))) {
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    protected void createViews() {
        // Configure mmappView after it has been created in init()
        mmappView.getView().setId(100);
        mmappView.getView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The background is changed only when config.xml sets BackgroundColor; the black default
        // is never used as long as that check holds.
        if (preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
            // Background of mmappView.
            mmappView.getView().setBackgroundColor(backgroundColor);
        }
        mmappView.getView().requestFocusFromTouch();
    }

    protected CordovaWebView makeWebView() {
        return new CordovaWebViewImpl(makeWebViewEngine());
    }

    /**
     * Construct the default web view engine.
     */
    protected CordovaWebViewEngine makeWebViewEngine() {
        return CordovaWebViewImpl.createEngine(getActivity(), preferences);
    }

    /**
     * Constructs the default CordovaInterface. getActivity() here refers to the Activity in which this Fragment is displayed.
     */
    protected CordovaInterfaceImpl makeCordovaInterface() {
        // An anonymous subclass logs each plugin message and then passes it to this fragment's
        // onMessage.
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
                return MMFragment.this.onMessage(id, data);
            }
        };
    }

    /**
     * CordovaWebViewClient 或 mmappView插件发送消息时调用。
     *
     * "onReceivedError": 当WebView 加载时收到错误回调
     * "exit" : 插件发送exit消息时调用
     * "$$EPI_LOADING_PROGRESS" : 页面加载进度改变时调用
     *
     * @param id   消息信息
     * @param data 对象与消息相关联
     * @return 可在一个返回值Object 对象
     */
    public Object onMessage(String id, Object data) {
        // Messages are dropped while the fragment is detached. The result is always null, and
        // unknown ids are ignored.
        if (this.getActivity() != null) {
            if ("onReceivedError".equals(id)) {
                // The data for onReceivedError must be a JSONObject, and reporting 100 for its url
                // lets the listener end its loading indicator.
                JSONObject d = (JSONObject) data;
                try {
                    if (loadProgressListener != null && data != null) {
                        loadProgressListener.onProgress(d.getString("url"), 100);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("exit".equals(id)) {
                this.getActivity().finish();
            } else if ("$$EPI_LOADING_PROGRESS".equals(id)) {
                updateLoadingProgressView((LoadingProgress) data);
            }
        }
        return null;
    }

    /**
     * 在页面加载进度改变的时候通知进度监听器
     *
     * @param data mmappView插件发送的数据
     */
    private void updateLoadingProgressView(LoadingProgress data) {
        // Progress reaches the listener only while updateActiveStatus(true) is in effect, so an
        // inactive fragment does not drive the indicator.
        if (this.isActive && loadProgressListener != null && data != null) {
            loadProgressListener.onProgress(data.url, data.progress);
        }
    }

    /**
     * Saves the state of the Cordova interface.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The Cordova interface writes its state before super; onCreate restores it.
        if (cordovaInterface != null)
            cordovaInterface.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * 当webview 加载错误时调用的回调
     */
    public void onReceivedError(int errorCode, final String description, final String failingUrl) {
        final Activity me = this.getActivity();

        // If errorUrl specified, then load it
        final String errorUrl = preferences.getString("errorUrl", null);
        // Loading errorUrl is skipped when it is the URL that failed, so a broken error page does
        // not reload itself forever.
        if (me != null && errorUrl != null && !failingUrl.equals(errorUrl) && mmappView != null) {
            // Load URL on UI thread
            me.runOnUiThread(new Runnable() {
                public void run() {
                    mmappView.showWebPage(errorUrl, false, true, null);
                }
            });
        } else if (me != null) {
            // Handle error
            me.runOnUiThread(new Runnable() {
                public void run() {
                    // Without an error page, the web view is hidden and the retry image takes its
                    // place.
                    mmappView.getView().setVisibility(View.GONE);
                    displayError("Application Error", description + " (" + failingUrl + ")", "OK", true);
                }
            });
        }
    }

    /**
     * Shows the retry view; finishes the activity if that fails.
     */
    public void displayError(final String title, final String message, final String button, final boolean exit) {
        final Activity me = this.getActivity();
        // The title, message, button and exit arguments are only logged. If showing the retry
        // image throws, the activity is finished.
        me.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Log.i(TAG, "run: " + title + message + button + exit);
                    networkErrorView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    me.finish();
                }
            }
        });
    }

    /*** 加载url，mmappView未创建时先初始化 ***/
    @Override
    public void loadUrl(final String url) {
        // Creates the web view lazily when loadUrl is called before init().
        if (mmappView == null)
            init();
        Log.i(TAG, "loadUrl: urlurlur222222222" + url);
        mmappView.loadUrlIntoView(url, true);
    }

    /* *****************Tab Menu Item ************************************ */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        createAppMenus(menu);
    }

    private void createAppMenus(Menu menu) {
        if (menuItems != null) {
            int sz = menuItems.size();
            for (int i = 0; i < sz; i++) {
                TabMenuDefine menuDf = menuItems.get(i);
                // The index i serves as both the item id and the order, so items keep the order of
                // menuItems; nothing is added when menuItems is null.
                MenuItem menuItem = menu.add(Menu.NONE, i, i, menuDf.menuName);
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                buildMenuIcon(menuItem, menuDf);
                //intent
                Intent menuIntent = new Intent();
                // The intent data carries the tab id and the menu index as query parameters.
                menuIntent.setData(Uri.parse("epi://appexp.example/webapp?tabId=" + menuDf.tabId + "&menu=" + i));// data中的内容为scheme + host + path
                menuItem.setIntent(menuIntent);
            }
        }
    }
    private void buildMenuIcon(MenuItem menuItem, TabMenuDefine menuDf) {
        URI normalIconURI = findIconURI(menuDf.menuNormalIcon);
        URI pressedIconURI = findIconURI(menuDf.menuTouchIcon);
        File normalIconFile = null;
        // Only file: URIs are turned into files, so an icon that did not resolve to an install
        // directory gets the default icon below.
        if ("file".equals(normalIconURI.getScheme()))
            normalIconFile = new File(normalIconURI);
        File pressedIconFile = null;
        if ("file".equals(pressedIconURI.getScheme()))
            pressedIconFile = new File(pressedIconURI);

        if (normalIconFile == null || pressedIconFile == null
                || !normalIconFile.exists() || !normalIconFile.exists()
                || !normalIconFile.isFile() || !pressedIconFile.isFile()) {
            menuItem.setIcon(R.drawable.icon_application);
        } else {
            // A state list shows the normal bitmap when not pressed and the touch bitmap when
            // pressed.
            StateListDrawable stateIcon = new StateListDrawable();
            stateIcon.addState(
                    new int[]{-android.R.attr.state_pressed},
                    new android.graphics.drawable.BitmapDrawable(getActivity().getResources(), normalIconFile.getAbsolutePath()));

            stateIcon.addState(
                    new int[]{android.R.attr.state_pressed},
                    new android.graphics.drawable.BitmapDrawable(getActivity().getResources(), pressedIconFile.getAbsolutePath()));
            menuItem.setIcon(stateIcon);
        }
    }
    private URI findIconURI(String menuNormalIcon) {
        URI iconURI = URI.create(menuNormalIcon);
        String actualIconPath = iconURI.normalize().toString();
        // 基于实际安装目录拼接绝对路径
        for (String baseUrl : installedDirs.keySet()) {
            if (actualIconPath.startsWith(baseUrl)) {
                String path = installedDirs.get(baseUrl);
                String uriPath = actualIconPath.substring(baseUrl.length());
                iconURI = URI.create("file://" + path + "/" + uriPath);
                break;
            }
        }
        // When no baseURL matches, the URI is returned as parsed, without normalization.
        return iconURI;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        return super.onOptionsItemSelected(menu);
    }

    public void fireTabClickedEvent(int tabId) {
        if (mmappView != null) {
            // The tab id goes to plugins under the tabClicked message id, and nothing happens
            // before the web view exists.
            mmappView.getPluginManager().postMessage("tabClicked", tabId);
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
        if (mmappView != null) {
            // Loading is stopped both through the Cordova web view and directly on its engine.
            mmappView.stopLoading();
            mmappView.getEngine().stopLoading();
        }
    }

    /**
     * android按照一个float类型数字来进行dp与px换算
     */
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel for non-negative values. For
        // example, 15dp at density 1.5 gives 22.5 + 0.5 = 23.0, which is 23 px.
        return (int) (dpValue * scale + 0.5f);
    }


    private void takePhoto() {
    }


    private void pickPhoto() {
        // Lets the user choose any image type through a content picker, under request code
        // PICK_PHOTO.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_PHOTO);
    }

    private final int TAKE_PHOTO = 103;
    private final int PICK_PHOTO = 104;
    public static String photoName = "photo.jpg";

    private void upload(String path, String photoName) {
    }

    /**
     * JS接口
     */
    class JsBridge {
        /**
         * 扫描二维码
         */
        @JavascriptInterface
        public void callNativeToScanQRCode() {
            // Runs from page script as AppHost.callNativeToScanQRCode(). It opens the zxing
            // CaptureActivity under SCAN_REQ, through this fragment's startActivityForResult.
            Intent toScan = new Intent(mActivity, CaptureActivity.class);
            startActivityForResult(toScan, SCAN_REQ);
        }
    }
}

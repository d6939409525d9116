/*
 * Hosts a web page in an X5WebView and connects it to native phone features. The page calls
 * methods on the JsBridge object (registered as AppHost) to scan codes, take or pick photos, pick
 * spreadsheet files, send SMS or save images. The results come back through onActivityResult and
 * go to the page as "javascript:" URLs. WebViewClient callbacks keep nowUrl, loadHistoryUrls and
 * templateUrls up to date and use them to set the host activity's title, search and scan buttons,
 * pull-to-refresh and the web view's top margin; onBack reads the same state. onCreateView must
 * run first, because it builds the views and calls init, which installs the clients and loads
 * WEBConfig.beforeUrl.
 */
package cn.mellerex.pms.xmt.home.component;

import cn.mellerex.pms.xmt.config.NetConfig;
import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cn.mellerex.pms.xmt.AppExpApplication;
import cn.mellerex.pms.xmt.R;
import cn.mellerex.pms.xmt.bootstrap.viewmodel.UploadCowCallBack;
import cn.mellerex.pms.xmt.bootstrap.viewmodel.UploadViewModel;
import cn.mellerex.pms.xmt.tengxunweb.X5WebView;
import cn.mellerex.pms.xmt.utils.CheckPermissionCallBack;
import cn.mellerex.pms.xmt.utils.CheckPermissionUtils;
import cn.mellerex.pms.xmt.utils.DeviceUtil;
import cn.mellerex.pms.xmt.utils.GsonUtil;
import cn.mellerex.pms.xmt.utils.LocationUtils;
import cn.mellerex.pms.xmt.utils.PhoneUtils;
import cn.mellerex.pms.xmt.utils.ProgressDialogUtil;
import cn.mellerex.pms.xmt.utils.utils.BitmapUtils;
import cn.evsario.api.store.WEBConfig;
import cn.evsario.core.appbase.WePiEEApplication;
import cn.evsario.core.appbase.WePiEEFragment;
import cn.evsario.core.utils.FileUtils;
import cn.evsario.integration.LogUtils;
import cn.evsario.model.auth.CowImageEntity;
import cn.evsario.model.auth.CowImageResult;
import cn.evsario.model.auth.UploadCowResult;

import com.amap.api.location.AMapLocationClient;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.lordeno.mellerex.JsonPreference;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.cordova.CordovaPreferences;

public class PXFragment extends WePiEEFragment {


    /**
     * Fixed file name in the external cache directory. takePhoto deletes this file before each
     * capture, and onActivityResult checks that it exists afterwards, so each capture overwrites
     * the previous one.
     */
    public static String photoName = "photo.jpg";
    protected CordovaPreferences preferences;
    private Activity mActivity;
    /**
     * Set in onCreateView by a cast that requires the host to be an AppHomeActivity; the cast
     * throws ClassCastException for any other host.
     */
    private AppHomeActivity mAppHomeActivity;
    private X5WebView mWebView;//h5容器
    private FrameLayout frameView;//frameView容器
    /**
     * A single LayoutParams instance is given to both frameView and the web view. setWebViewMargin
     * and the history callback change its topMargin and then re-attach the web view.
     */
    private FrameLayout.LayoutParams fullLP;
    private ImageView networkErrorView;

    private static final String TAG = "PXFragment  pxpx";
    private static final String SPE_BUNDLE_JS = "bundle_5422a04f0fdab139d8d1.js";

    /**
     * Permission request codes. onRequestPermissionsResult acts only on PERMISS_MSG; a grant under
     * any other code does not restart the action that asked for it, so the page has to call again.
     */
    private static final int PERMISS_FILE = 21;//权限操作
    private static final int PERMISS_STORAGE = 22;//权限操作
    private static final int SCAN_REQ = 15;//扫描二维码
    private static final int PERMISS_MSG = 18;//权限操作

    private static final int PERMISS_PICK_PHOTO = 20;//权限操作
    private static final int PERMISS_TAKE_PHOTO = 19;//权限操作



    /**
     * Top margins for the web view. hasMargin becomes the negative status-bar height in
     * onCreateView; for example, a 72 px status bar gives -72.
     */
    private int noMargin = 0;//不需要隐藏
    private int hasMargin = 0;//隐藏

   /**
    * Recomputed on each doUpdateVisitedHistory call that gets past the early return; it marks one
    * of the three known home URLs.
    */
   private boolean isMain = false;/*是否为首页*/
    /**
     * startActivityForResult codes. The COW variants upload the image to the server, and the BY
     * variants return it to the page as base64.
     */
    private final int TAKE_PHOTO_COW = 103;//拍照
    private final int PICK_PHOTO_COW = 104;//相册
    private final int TAKE_PHOTO_BY = 105;//拍照
    private final int PICK_PHOTO_BY = 106;//相册
    private final int SELECT_FILE = 107;//选取文件

    private AlertView mAlertView;//操作选择器
    /**
     * These four values are stored by JsBridge.uploadCowImage and read later by upload and its
     * callback. A second call before an upload finishes overwrites them.
     */
    private String mCowCode = "";//牛只号
    private String mCowImageType = "";//牛只二维码上传类型
    private String mUserTokenId = "";//当前用户Id
    private String mCurrentCowfarmId = "";//当前牧场Id
    private AMapLocationClient locationClientSingle;

    String mIntentUrl = "http://203.0.113.10/?userName=demo_user&userId=3&accessToken=YOUR_ACCESS_TOKEN";

    /**
     * Set by setClearHistory, update and setNavBarToHide. It is consumed only when
     * doUpdateVisitedHistory gets past its early return.
     */
    private boolean needClearHistory = false;/*当前页面是否需要清除浏览记录*/
    /**
     * Distinct URLs in the order onPageStarted first saw them; onBack only logs this list.
     */
    private ArrayList<String> loadHistoryUrls = new ArrayList<>();
    /**
     * Sub-route URLs recorded while nowUrl is the main page, each stored once. The list is cleared
     * when the main page starts loading, and onBack pops from its end.
     */
    private ArrayList<String> templateUrls = new ArrayList<>();
    /**
     * The URL of the most recent onPageStarted. It decides whether history updates are treated as
     * main-page sub-routes.
     */
    private String nowUrl = "";

    /**
     * Set by the page through JsBridge.isFilter. It is reset to false when a new sub-route is
     * recorded.
     */
    private boolean mIsFilter = false;/*是否在首页筛选*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity =  getActivity();
        mAppHomeActivity = (AppHomeActivity) mActivity;
        // Example: with a 72 px status bar and density 3, the credentialed-page margin used later
        // is -72 + 30 = -42.
        hasMargin = -PhoneUtils.getStatusBarHeight(mActivity);//状态栏高度的负值

        frameView = new FrameLayout(getActivity());
        fullLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams wrapLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fullLP.topMargin = noMargin;
        wrapLP.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        frameView.setLayoutParams(fullLP);
        // The attribute set is null, so the web view takes only its defaults before
        // initWebViewSetting configures it.
        mWebView = new X5WebView(getActivity(), null);
        mWebView.setLayoutParams(fullLP);
        mWebView.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.transparent));
        mWebView.setBackgroundResource(R.color.white);
        frameView.addView(mWebView);
        networkErrorView = new ImageView(getActivity());
        networkErrorView.setVisibility(View.GONE);
        networkErrorView.setLayoutParams(wrapLP);
        // Tapping the retry image hides it, shows the web view again and reloads
        // WEBConfig.beforeUrl from the start.
        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkErrorView.setVisibility(View.GONE);
                mWebView.getView().setVisibility(View.VISIBLE);
                mWebView.loadUrl(WEBConfig.beforeUrl);
            }
        });
        networkErrorView.setImageResource(R.drawable.pic_retry);
        frameView.addView(networkErrorView);

        // Same rule doUpdateVisitedHistory applies later: the scan button is shown only for URLs
        // that contain NetConfig.MALL.
        if (mActivity instanceof AppHomeActivity && WEBConfig.beforeUrl.contains(NetConfig.MALL)) {
            mAppHomeActivity.setScanVisibility(View.VISIBLE);
        }
        // Must run after mWebView exists. It registers the JavaScript interfaces, installs both
        // clients and starts loading the first page.
        init();
        ((AppHomeActivity)mActivity).mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mWebView.loadUrl("javascript:reloadCurrState()");
                refreshlayout.finishRefresh(2000);
            }
        });


        return frameView;
    }

    /***
     * 权限申请回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only an empty result array shows the toast; Android delivers an empty array when the
        // request is cancelled. Other codes, and non-empty grant or deny results, do nothing here.
        switch (requestCode) {
            case PERMISS_MSG://发送短信权限申请
                if (grantResults.length == 0)
                    Toast.makeText(mActivity, "授权请求被拒绝", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;

        }

    }

    /**
     * 扫码、拍照、相册、选取文件的结果回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or failed result returns here for every request code, so the page gets no
        // callback in that case.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case SCAN_REQ://扫描二维码
                if (intent != null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        String result = bundle.getString("result_string");
                        // The scanned text is escaped by escapeJs before being placed inside the
                        // single-quoted JavaScript string literals below.
                        if (bundle.getInt("result_type") == 2) {//解析失败
                            Toast.makeText(mActivity, "无法识别该二维码", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        final String barcodeSuccessinfo = escapeJs(result);
                        // The same escaped value is sent to each of three page functions. A
                        // function the page does not define fails only inside its own javascript:
                        // call.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.loadUrl("javascript:setColor('#00f',+'" + barcodeSuccessinfo + "'+)");
                                mWebView.loadUrl("javascript:deviceCodeScannedCallback('" + barcodeSuccessinfo + "')");
                                mWebView.loadUrl("javascript:AppHost.deviceCodeScannedCallback('" + barcodeSuccessinfo + "')");
                            }
                        });
                    }
                }
                break;
            case TAKE_PHOTO_COW:
                // The camera writes to the EXTRA_OUTPUT file set in takePhoto rather than
                // returning data, so the file's existence is the sign that a photo was taken. This
                // code passes true to getImage, which uploads the image.
                if (FileUtils.isExists(FileUtils.getExternalCacheFileRootdir(mActivity) + photoName)) {
                    File temp = new File(FileUtils.getExternalCacheFileRootdir(mActivity), photoName);
                    getImage(Uri.fromFile(temp), true);
                }
                break;
            case PICK_PHOTO_COW:
                // The gallery returns the picked image as the intent's data URI.
                getImage(intent.getData(), true);
                break;
            case TAKE_PHOTO_BY:
                if (FileUtils.isExists(FileUtils.getExternalCacheFileRootdir(mActivity) + photoName)) {
                    File temp = new File(FileUtils.getExternalCacheFileRootdir(mActivity), photoName);
                    getImage(Uri.fromFile(temp), false);
                }
                break;
            case PICK_PHOTO_BY:
                getImage(intent.getData(), false);
                break;
            case SELECT_FILE: {
                Uri uri = intent.getData();
                String path;
                // The URI is turned into a filesystem path with a different helper depending on
                // the API level, because only a path can be tested for the file extension.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    path = FileUtils.getRealPathFromUriAboveApi19(mActivity, uri);
                } else {
                    path = FileUtils.getRealPathFromUriBelowAPI19(mActivity, uri);
                }
                LogUtils.i(TAG, path);
                try {
                    // Only paths ending in .xls or .xlsx are accepted. For example, "a.xlsx" fails
                    // the ".xls" test because its last character is "x", so it takes the xlsx
                    // branch.
                    if (!path.endsWith(".xls") && !path.endsWith(".xlsx")) {
                        Toast.makeText(mActivity, "不支持的文件类型", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The whole file is read into one base64 string and passed, together with a
                    // MIME label, to the page's fileSelectedCallback.
                    String base64File = FileUtils.encodeBase64File(path);
                    LogUtils.i(TAG, base64File);
                    if (path.endsWith(".xls")) {
                        LogUtils.i(TAG, "执行xls");
                        mWebView.loadUrl("javascript:fileSelectedCallback('" + base64File + "','application/xls')");
                    } else if (path.endsWith(".xlsx")) {
                        LogUtils.i(TAG, "执行xlsx");
                        mWebView.loadUrl("javascript:fileSelectedCallback('" + base64File + "','application/xlsx')");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 转义字符串，使其可放入js单引号字符串中
     */
    private static String escapeJs(String value) {
        // A null input returns null, and concatenating null produces the text "null" in the
        // JavaScript call.
        if (value == null)
            return null;
        // Backslashes are replaced first so the backslashes added later are not doubled again. For
        // example, a'b\ becomes a\'b\\.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 将扫描二维码的结果回调给h5
     *
     * @param qrCode
     */
    public void callScanJS(String qrCode) {

        // The loadUrl calls are posted to the UI thread, so this public method can be called from
        // any thread.
        final String mStr = escapeJs(qrCode);
        Log.i("TAG", "--------------" + qrCode);

        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mWebView.loadUrl("javascript:deviceCodeScannedCallback('" + mStr + "')");//回调js，将扫描到的信息返回
                mWebView.loadUrl("javascript:AppHost.deviceCodeScannedCallback('" + mStr + "')");//回调js，将扫描到的信息返回
            }
        });
    }

    private void selectImgType() {

        // The action sheet is built once and reused. Its listener always uses the COW request
        // codes, so every choice made here ends in an upload.
        if (mAlertView == null) {

            mAlertView = new AlertView.Builder()
                    .setContext(mActivity)
                    .setStyle(AlertView.Style.ActionSheet)
                    .setTitle("选择操作")
                    .setMessage(null)
                    .setCancelText("取消")
                    .setDestructive("拍照", "从相册中选择")
                    .setOthers(null)
                    .setOnItemClickListener(onImageOptionsListener)
                    .build();
            mAlertView.show();
        } else {
            mAlertView.show();

        }


    }


    /**
     * Positions 0 and 1 follow the order of the two setDestructive labels. Any other position does
     * nothing.
     */
    private OnItemClickListener onImageOptionsListener = new OnItemClickListener() {

        @Override
        public void onItemClick(Object inObject, int inPosition) {
            switch(inPosition) {
                case 0: //拍照
                    takePhoto(TAKE_PHOTO_COW);
                    break;

                case 1: // 从相册中选择
                    pickPhoto(PICK_PHOTO_COW);
                    break;

            }
        }
    };



    private void init() {

        // Location assistance runs for the fragment's lifetime and is stopped in onDestroy.
        startAssistLocation();
        // The AndroidBridge instance is exposed to the page under this name, separately from the
        // AppHost object registered in initWebViewSetting.
        mWebView.addJavascriptInterface(new AndroidBridge(getActivity()), "callNativeToScanQRCode");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
                return super.shouldInterceptRequest(webView, s);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // The contains check keeps only a URL's first occurrence, so the list does not
                // grow on reloads.
                if (!loadHistoryUrls.contains(s))
                    loadHistoryUrls.add(s);
                // Exact equality controls the main page's search button and refresh. The cookie
                // step below uses contains, so URLs that only contain MAIN_PAGE get cookies but
                // not the main-page controls.
                if (s.equals(NetConfig.MAIN_PAGE)) {
                    templateUrls.clear();
                    mAppHomeActivity.setSearchVisibility(View.VISIBLE);
                    ((AppHomeActivity)mActivity).mRefreshLayout.setEnableRefresh(true);
                } else {
                    mAppHomeActivity.setSearchVisibility(View.GONE);
                    ((AppHomeActivity)mActivity).mRefreshLayout.setEnableRefresh(false);
                }

                nowUrl = s;
                // The loading dialog is shown on each page start and dismissed in onPageFinished
                // and onDestroy.
                ProgressDialogUtil.showProgressDialog(mActivity,"正在加载...", true);
                Log.i(TAG, "onPageStarted:111 " + s);
                if (s.contains(NetConfig.MAIN_PAGE))
                    setCookie(s);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                ProgressDialogUtil.dismissProgressDialog();
                Log.i(TAG, "onPageStarted:222 " + s);
            }

            @Override
            public void doUpdateVisitedHistory(WebView webView, String url, boolean b) {
                super.doUpdateVisitedHistory(webView, url, b);
                Log.i(TAG, "doUpdateVisitedHistory:mm " + url);

                // While the main page is loaded, a history update to another URL is an in-page
                // route change. Refresh is enabled, the page is told the last path segment through
                // checkHight, and the URL is recorded once in templateUrls.
                if (nowUrl.equals(NetConfig.MAIN_PAGE)) {
                    if (nowUrl.equals(NetConfig.MAIN_PAGE)) {
                        if (!url.equals(NetConfig.MAIN_PAGE)) {
                            Log.i("heng", "设置刷新");
                            mAppHomeActivity.mRefreshLayout.setEnableRefresh(true);
                            // The tag is the text after the last "/". For example,
                            // ".../home/breed" gives "breed", and a URL without "/" gives the
                            // whole URL because lastIndexOf returns -1.
                            String tag = url.substring(url.lastIndexOf("/") + 1, url.length());
                            mWebView.loadUrl("javascript:checkHight('" + tag + "')");
                        }
                    }
                    if (!url.equals(NetConfig.MAIN_PAGE)) {
                        if (!templateUrls.contains(url)) {
                            templateUrls.add(url);
                            mIsFilter = false;//重置筛选前与筛选后的页面是否为同一个页面
                        }
                    }
                }

                // The title, margin and history handling below runs only for pages other than the
                // main page and for URLs of at least five characters.
                if (nowUrl.equals(NetConfig.MAIN_PAGE)
                        || (url == null || url.length() < 5))
                    return;

                AppHomeActivity act = ((AppHomeActivity) getActivity());
                // Each split has more than one element when its token occurs before the end of the
                // URL. For example, "x?userName=a" gives ["x?", "=a"]; a URL ending in the token
                // gives length 1, because trailing empty strings are dropped.
                String[] strings = url.split("userName");
                String[] strings2 = url.split("accessToken");
                String[] uapp = url.split("uapp");
                isMain = false;


                //混合框架 主页~
                if (uapp.length > 1 && url.equals(NetConfig.MALL_HOME)){
                    act.changCenterText("首页");
                    isMain = true;
                }
                //小程序主页~
                if (url.equals(NetConfig.MINI_APP_HOME)){
                    act.changCenterText("首页");
                    isMain = true;
                }
                //小程序主页~
                if (url.equals(NetConfig.MAIN_PAGE)){
                    act.changCenterText("总览");
                    isMain = true;
                }

                //url中没有userName和accessToken，且不是主页
                if (strings.length <= 1 && strings2.length <= 1 && !isMain) {
                    mAppHomeActivity.setScanVisibility(View.GONE);
                    if (!url.contains(NetConfig.SERVER + "/"))
                        act.changeTitle(false);//切换显示/不显示标题
                    //移除浏览器 重新加载浏览器
                    frameView.removeAllViews();
                    fullLP.topMargin = 0;
                    View view = mWebView.getView();
                    view.setLayoutParams(fullLP);
                    frameView.addView(mWebView);

                } else {
                    // Credentialed or home URLs show the title, use hasMargin plus 10 dp as the
                    // top margin, and schedule a history clear so earlier pages can't be returned
                    // to.
                    needClearHistory = true;
                    act.changeTitle(true);//切换显示/不显示标题
                    setWebViewMargin(hasMargin + dp2px(mActivity, 10));
                    if (url.contains(NetConfig.MALL)) {//只有商城页面显示扫码按钮
                        mAppHomeActivity.setScanVisibility(View.VISIBLE);
                    } else {
                        mAppHomeActivity.setScanVisibility(View.GONE);
                    }
                }
                // After this history clear, mWebView.canGoBack() is false, so onBack returns false
                // and the activity handles the key.
                if (needClearHistory) {
                    webView.clearHistory();
                    needClearHistory = false;
                }


            }
        });

        initWebViewSetting();

    }

    /**
     * [设置webview的margin值]<br/>
     */
    public void setWebViewMargin(int topMargin) {
        Log.i("heng", "margin:" + topMargin);
        // The web view is detached and re-added so the changed topMargin on the shared fullLP
        // takes effect.
        frameView.removeAllViews();
        fullLP.topMargin = topMargin;
        View view = mWebView.getView();
        view.setLayoutParams(fullLP);

        view.getLayoutParams();

        frameView.addView(mWebView);
    }


    private void initWebViewSetting() {
        WebSettings webSetting = mWebView.getSettings();
        // Pages are always fetched from the network, while DOM storage, app cache and databases
        // are still enabled for the page's own use.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setAllowFileAccess(true);

        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // App cache, database and geolocation storage all go under private app directories created
        // by getDir.
        webSetting.setAppCachePath(getActivity().getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(getActivity().getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabaseEnabled(true);
        webSetting.setGeolocationDatabasePath(getActivity().getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());
        webSetting.setGeolocationEnabled(true);

        LogUtils.i(TAG, "位置开启：" + LocationUtils.isSystemLocationEnable(mActivity));

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                // Grants location to every requesting origin for this request only; false means
                // the decision is not stored.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                Log.i(TAG, "oGeolocationPermissionsShowPrompt");
            }
        });

        // Remote debugging of web content is turned on only in debug runs on KitKat or newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && WePiEEApplication.isDebugRunning()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // The timing covers only the loadUrl call, which returns before the page has loaded.
        long time = System.currentTimeMillis();
        if (WEBConfig.beforeUrl != null)
            mWebView.loadUrl(WEBConfig.beforeUrl);
        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time));
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().sync();

        JsBridge click = new JsBridge();
        mWebView.addJavascriptInterface(click, "AppHost");

    }

    /**
     * 初始化定位客户端并开启辅助定位
     */
    void startAssistLocation() {
        // Created once with the application context and reused on later calls.
        if (locationClientSingle == null)
            locationClientSingle = new AMapLocationClient(AppExpApplication.getContext());
        locationClientSingle.startAssistantLocation();
    }

    /**
     * [返回键处理]<br/>
     * 返回true表示已处理，返回false按默认处理<br/>
     */
    @Override
    public boolean onBack(int keyCode, KeyEvent event) {

        // Back is handled in this order: close an open filter, step back through main-page
        // sub-routes, go back in web history, and otherwise return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Log.i("heng", "back:" + loadHistoryUrls.toString());

            if (mIsFilter) {
                mWebView.loadUrl("javascript:filterBack()");
                return true;
            }
            // Example: if templateUrls ends with ".../detail", that entry is removed and the page
            // runs nativeBack. If it ends with ".../breed", the method returns false and the
            // activity handles the key, because overview, breed and pasture count as top-level
            // tabs.
            if (nowUrl.equals(NetConfig.MAIN_PAGE) && templateUrls.size() > 0) {
                String url = templateUrls.get(templateUrls.size() - 1);
                String tag = url.substring(url.lastIndexOf("/") + 1, url.length());
                Log.i("heng", "sss:" + tag);
                if ("overview".equals(tag) || "breed".equals(tag) || "pasture".equals(tag)) {
                    return false;
                } else {
                    // remove(Object) removes the first equal element. Entries are unique because
                    // doUpdateVisitedHistory adds a URL only when it is absent, so this removes
                    // the last entry.
                    templateUrls.remove(templateUrls.get(templateUrls.size() - 1));
                    mWebView.loadUrl("javascript:nativeBack()");
                    return true;
                }
            } else if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else
                return false;


        } else
            return false;
    }

    @Override
    public void onDestroy() {
        // Stops the progress dialog, the location client and the web view that this fragment
        // created.
        super.onDestroy();
        ProgressDialogUtil.dismissProgressDialog();
        if(locationClientSingle!=null){
            locationClientSingle.stopAssistantLocation();
            locationClientSingle.onDestroy();
        }
        if (mWebView != null)
            mWebView.destroy();
    }


    /**
     * The flag takes effect at the next doUpdateVisitedHistory that gets past its early return.
     */
    public void setClearHistory() {
        needClearHistory = true;
    }

    @Override
    public void update() {
        // The flag is set first so that history is cleared during the reload started here.
        needClearHistory = true;
        // Before the view exists there is nothing to reload: creating it loads WEBConfig.beforeUrl.
        if (mWebView != null)
            mWebView.loadUrl(WEBConfig.beforeUrl);
    }

    @Override
    public void loadUrl(String url) {
        if (mWebView == null)
            return;
        mWebView.loadUrl(url);
    }

// -----------------↓↓本地cookie↓↓-----------------------------------------------------------------------------------------

    /**
     * [cookie]
     *
     * @param nowUrl
     */
    private void setCookie(String nowUrl) {
        //实例化对象
        CookieSyncManager.createInstance(mActivity);
        // Two cookies, token and user, are set for the URL being loaded. The token comes from the
        // "TOKEN" preference with "" as its default, and the user from JsonPreference
        // "LOGIN_USER".
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);
        //从本地获取账号和令牌
        cookieManager.setCookie(nowUrl, "token=" + getSp().getString("TOKEN", ""));
        // Only whether the token is non-empty is logged, not the token itself.
        Log.i("TAG", "token:" + !TextUtils.isEmpty(getSp().getString("TOKEN", "")));
        cookieManager.setCookie(nowUrl, "user=" + JsonPreference.getInstance(mActivity).getString("LOGIN_USER"));
        //将cookie添加后，再做同步
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Cookies are written to storage with CookieSyncManager before Lollipop and with flush
            // from Lollipop on.
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }

    /**
     * dp转px
     *
     * @param context
     * @param dpValue
     * @return
     */
    private int dp2px(Context context, float dpValue) {
        // Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which truncates to 28 px; adding
        // 0.5 rounds to the nearest pixel.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);//四舍五入减小误差
    }


    // -----------------↓↓JS调用Android↓↓-----------------------------------------------------------------------------------------

    /**
     * [对外拓展的JS接口]<br/>
     */
    class JsBridge {

        /**
         * 拍照 + 本地接口
         *
         * @param cowCode          牛只ID
         * @param cowImageType     基本数据
         * @param userTokenId      当前用户Id
         * @param currentCowfarmId 当前牧场Id
         */
        @JavascriptInterface
        public void uploadCowImage(String cowCode, String cowImageType, String userTokenId, String currentCowfarmId) {
            //操作选择器

            mCowCode = cowCode;
            // The cow fields are stored before the picker opens because the photo arrives later in
            // onActivityResult, and upload reads them from there.
            mCowImageType = cowImageType;
            mUserTokenId = userTokenId;
            mCurrentCowfarmId = currentCowfarmId;

            // JavaScript interface methods run on a WebView background thread, so view work is
            // posted to the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    selectImgType();

                }
            });
        }


        /**
         * 对外在当前页面打开是否标题显示的拓展
         *
         * @param isHide 是否隐藏标题
         */
        @JavascriptInterface
        public void setNavBarToHide(final boolean isHide) {
            // Hiding the bar sets the margin to 0. Showing it sets the margin to hasMargin, shows
            // the title and schedules a history clear.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("TAG", "H5:" + isHide);
                    AppHomeActivity act = (AppHomeActivity) mActivity;
                    if (isHide) {//隐藏
                        act.mTitleBar.setVisibility(View.GONE);
                        setWebViewMargin(noMargin);
                    } else {//显示
                        setWebViewMargin(hasMargin);
                        act.mTitleBar.setVisibility(View.VISIBLE);
                        needClearHistory=true;
                        act.changeTitle(true);
                    }
                }
            });
        }

        /**
         * [发送短信]<br/>
         *
         * @param phoneNo
         * @param msgText
         */
        @JavascriptInterface
        public void callNativeToSendMobileMessage(final String phoneNo, final String msgText) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // WEBConfig.shouldonRestart is set to false before sending, as every launcher
                    // here does before leaving the page.
                    WEBConfig.shouldonRestart=false;
                    sendMSG(phoneNo, msgText);
                }
            });
        }


        /**
         * [扫码]<br/>
         */
        @JavascriptInterface
        public void callNativeToScanQRCode() {

            WEBConfig.shouldonRestart=false;
            // The scan result returns through onActivityResult under SCAN_REQ.
            Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
            startActivityForResult(openCameraIntent, SCAN_REQ);
        }

        /**
         * [JS调用手机相机]<br/>
         */
        @JavascriptInterface
        public void callNativeToOpenCamera() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    takePhoto(TAKE_PHOTO_BY);
                }
            });
        }

        /**
         * [JS调用手机相册]<br/>
         */
        @JavascriptInterface
        public void callNativeToOpenGallery() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pickPhoto(PICK_PHOTO_BY);
                }
            });
        }

        /**
         * [JS调用选择文件]<br/>
         */
        @JavascriptInterface
        public void callNativeToOpenFile() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    selectFile();
                }
            });
        }

        /**
         * [JS调用手机相册保存图片]
         */
        @JavascriptInterface
        public void callNativeToSaveImage(final String image64) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The image is saved only when both storage permissions are held, and
                    // imageSavedCallback runs only after the save. Otherwise the request goes out
                    // under PERMISS_STORAGE, and the page must call again once the permissions are
                    // granted.
                    String[] per = CheckPermissionUtils.checkPermission(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    if (per.length == 0) {
                        Bitmap bitmap = BitmapUtils.base64ToFile(image64);
                        BitmapUtils.saveImageToGallery(mActivity, bitmap);
                        mWebView.loadUrl("javascript:imageSavedCallback()");
                    } else {
                        ActivityCompat.requestPermissions(getActivity(), per, PERMISS_STORAGE);
                    }
                }
            });
        }

        /**
         * 筛选状态是否开启
         *
         * @param isFilter
         */
        @JavascriptInterface
        public void isFilter(final boolean isFilter) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("TAG", "筛选中:" + isFilter);
                    // onBack reads this flag; while it is true, Back runs the page's filterBack
                    // instead of navigating.
                    mIsFilter = isFilter;
                }
            });
        }

        /**
         * 是否支持下拉刷新
         *
         * @param isAble
         */
        @JavascriptInterface
        public void refreshAble(final boolean isAble) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This overrides the refresh state set by the navigation callbacks until the
                    // next page start or history update.
                    mAppHomeActivity.mRefreshLayout.setEnableRefresh(isAble);
                }
            });
        }

        @JavascriptInterface
        public void callNativeFinishPullDownToReload(){

        }
    }

    /**
     * [拍照]<br/>
     *
     * @param type
     */
    private void takePhoto(final int type){

        // The work runs in hasPermission after camera and storage permissions are confirmed. The
        // request code passed in decides whether the result is uploaded (COW) or returned as
        // base64 (BY).
        CheckPermissionUtils.checkPermission(mActivity, new String[]{"android.permission.CAMERA","android.permission.WRITE_EXTERNAL_STORAGE"}, PERMISS_TAKE_PHOTO, new CheckPermissionCallBack() {
            @Override
            public void hasPermission() {
                if (DeviceUtil.isCameraAvailable(getActivity())) {// 相机是否可用
                    if (!TextUtils.isEmpty(FileUtils.getExternalCacheFileRootdir(getActivity()))) {// 判断是否可以对SDCard进行操作
                        // The old photo is deleted so the existence check in onActivityResult
                        // reflects this capture only.
                        FileUtils.deleteFile(FileUtils.getExternalCacheFileRootdir(getActivity()) + photoName);// 删除该文件
                        WEBConfig.shouldonRestart = false;
                        Intent intentFromCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri uri = null;
                        // From Android 7.0 on, the camera app gets a FileProvider content URI,
                        // because a file URI can't be shared with other apps there; older versions
                        // use a plain file URI.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){//7.0或以上
                            uri = FileProvider.getUriForFile(mActivity, "cn.mellerex.pms.xmt.fileProvider", new File(FileUtils.getExternalCacheFileRootdir(mActivity), photoName));
                        }else {
                            uri = Uri.fromFile(new File(FileUtils.getExternalCacheFileRootdir(mActivity), photoName));
                        }
                        intentFromCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(intentFromCamera, type);

                    } else {
                        Toast.makeText(mActivity, "SD卡获取失败！", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(mActivity, "相机程序不可用！", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }



    /**
     * [选择相册]<br/>
     *
     * @param requestCode 请求码
     */
    private void pickPhoto(int requestCode) {
        // The request code passed in routes the picked image to the upload branch or the base64
        // branch. A missing permission is requested under PERMISS_PICK_PHOTO.
        String[] permission_R = CheckPermissionUtils.checkPermission(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        if (permission_R.length == 0) {
            WEBConfig.shouldonRestart=false;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, requestCode);
        } else {
            ActivityCompat.requestPermissions(getActivity(), permission_R, PERMISS_PICK_PHOTO);
        }
    }



    /**
     * [短信发送]<br/>
     */
    private void sendMSG(String phoneNo, String msgText) {
        // The message is sent only when SEND_SMS is already held; otherwise the permission is
        // requested under PERMISS_MSG.
        String[] permission = CheckPermissionUtils.checkPermission(mActivity, new String[]{Manifest.permission.SEND_SMS});
        if (permission.length == 0)
            DeviceUtil.sendMSG(mActivity, phoneNo, msgText);
        else//发短信权限申请
            ActivityCompat.requestPermissions(getActivity(), permission, PERMISS_MSG);
    }

    /**
     * [选择文件]<br/>
     */
    private void selectFile() {
        String[] permission = CheckPermissionUtils.checkPermission(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        if (permission.length == 0) {
            WEBConfig.shouldonRestart=false;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Any MIME type can be picked here; CATEGORY_OPENABLE limits the choice to files that
            // can be opened as streams. The .xls and .xlsx check happens in onActivityResult.
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(intent, SELECT_FILE);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(mActivity, "没有找到文件管理器", Toast.LENGTH_SHORT).show();
            }
        } else {
            ActivityCompat.requestPermissions(getActivity(), permission, PERMISS_FILE);
        }
    }




    /**
     * 处理选取的图片，回显H5或上传
     *
     * @param uriUrl   图片路径
     * @param uploadBy 是否上传
     */
    private void getImage(Uri uriUrl, boolean uploadBy) {
        // A null URI does nothing. The bitmap is scaled down by zoomBitmap, then either sent to
        // the page as base64 or written to the cache as a JPEG at quality 80 for upload.
        if(uriUrl != null){
            FileOutputStream foutput = null;
            ContentResolver cr = mActivity.getContentResolver();
            String img64 = "";//回显H5的img数据
            String fileName = "";//当前图片名
            String filePath = "";//当前图片在手机中的路径
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(cr, uriUrl);
                bitmap = BitmapUtils.zoomBitmap(bitmap);//压缩图片
                if (bitmap != null ) {
                    // The current time in milliseconds is used as the file name, so successive
                    // uploads don't overwrite each other's files.
                    fileName = System.currentTimeMillis() + ".jpg";
                    filePath = FileUtils.getExternalCacheFileRootdir(mActivity) + fileName;
                    if(!uploadBy) {
                        img64 = BitmapUtils.imageToBase64(bitmap);
                        mWebView.loadUrl("javascript:imageInBase64FormatCallback('" + img64 + "')");
                    } else {
                        foutput = new FileOutputStream(filePath);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, foutput);
                    }
                    // The bitmap is not used after this point, so its pixel memory is released
                    // straight away.
                    bitmap.recycle();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                if(foutput != null)
                    try {
                        foutput.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
            // Upload starts only after the finally block has closed the stream, so the JPEG file
            // is complete.
            if(uploadBy)
                upload(filePath,fileName);
        }

    }

    /**
     * 上传图片
     */
    private void upload(String path,String fileName){
        UploadViewModel mViewModel = new UploadViewModel(mActivity, new UploadCowCallBack() {
            @Override
            public void callback(UploadCowResult data) {
                // A null result means the upload failed. Otherwise the server's original and
                // thumbnail URLs, together with the stored image type, are returned to the page as
                // JSON.
                if (data != null) {
                    LogUtils.i("http_msg","牛只上传成功");
                    CowImageEntity cowImageEntity = data.getData();
                    if (cowImageEntity != null) {//显示牛只图片信息
                        CowImageResult cowImageResult = new CowImageResult();
                        CowImageResult.CowInfoBean cowInfoBean = new CowImageResult.CowInfoBean();
                        cowImageResult.setIsUploaded(true);
                        cowInfoBean.setCowImageType(mCowImageType);
                        cowInfoBean.setOriginUrl(cowImageEntity.getOriginal_url());
                        cowInfoBean.setThumbnailUrl(cowImageEntity.getThumbnail_url());
                        cowImageResult.setCowInfo(cowInfoBean);
                        //回显H5
                        mWebView.loadUrl("javascript:uploadCowImageCallback('" + GsonUtil.creatSipmleGson().toJson(cowImageResult) + "')");
                    }
                } else {
                    Toast.makeText(mActivity, "牛只上传失败",Toast.LENGTH_SHORT).show();
                }
            }
        });
        Log.i("http_msg", "上传的文件路径：" + new File(path).getPath());
        // Uses the cow fields stored by the most recent uploadCowImage call.
        mViewModel.uploadData(mCowCode, mCowImageType, mUserTokenId, mCurrentCowfarmId, new File(path));


    }







}

/*
 * Hosts a full-screen X5 web view inside a fragment and connects page scripts to native device
 * features: QR scanning, camera and gallery images, saving base64 images to the gallery, picking a
 * spreadsheet file and uploading cow photos. Pages call the JsBridge object registered as
 * "AppHost", which stores any upload parameters in fields and starts an activity with one of the
 * request codes. onActivityResult routes each result by its code and answers the page by loading
 * "javascript:" URLs that call named callbacks. Camera shots go to one fixed file in the external
 * cache directory, are read back and scaled, then either returned as base64 or saved as JPEG and
 * uploaded. doUpdateVisitedHistory shows or hides the host activity's title and shifts the web
 * view up for some URLs.
 */
package cn.mellerex.pms.xmt.home.component;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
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
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cn.mellerex.pms.xmt.R;
import cn.mellerex.pms.xmt.bootstrap.viewmodel.UploadCowCallBack;
import cn.mellerex.pms.xmt.bootstrap.viewmodel.UploadViewModel;
import cn.mellerex.pms.xmt.config.NetConfig;
import cn.mellerex.pms.xmt.tengxunweb.X5WebView;
import cn.mellerex.pms.xmt.utils.CheckPermissionUtils;
import cn.mellerex.pms.xmt.utils.DeviceUtil;
import cn.mellerex.pms.xmt.utils.GsonUtil;
import cn.mellerex.pms.xmt.utils.utils.BitmapUtils;
import cn.evsario.api.store.WEBConfig;
import cn.evsario.core.appbase.WePiEEApplication;
import cn.evsario.core.appbase.WePiEEFragment;
import cn.evsario.core.utils.FileUtils;
import cn.evsario.integration.LogUtils;
import cn.evsario.model.auth.CowImageEntity;
import cn.evsario.model.auth.CowImageResult;
import cn.evsario.model.auth.UploadCowResult;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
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

import org.apache.cordova.CordovaPreferences;
import org.json.JSONObject;

public class MYFragment extends WePiEEFragment {
    private static final String TAG = "MYFragment";
    protected CordovaPreferences preferences;
    private FrameLayout frameView;
    private X5WebView mWebView;
    private Activity mActivity;
    /**
     * One LayoutParams object is shared by frameView and the web view, so later changes to its
     * topMargin affect both once they are applied again.
     */
    private FrameLayout.LayoutParams fullLP;//沉浸式布局
    private int mytopMargin = 0;
    private ImageView networkErrorView;
    /**
     * Recomputed from scratch on every history update in doUpdateVisitedHistory.
     */
    private boolean isMain = false;
    /**
     * Every camera capture targets this one name in the external cache root, so each new shot
     * replaces the previous one.
     */
    public static String photoName = "photo.jpg";//照片的名称
    /**
     * The COW codes lead to an upload of the image and the BY codes return it to the page as
     * base64; onActivityResult uses these values to tell the flows apart.
     */
    private final int TAKE_PHOTO_COW = 103;
    private final int PICK_PHOTO_COW = 104;
    private final int TAKE_PHOTO_BY = 105;
    private final int PICK_PHOTO_BY = 106;
    private final int SELECT_FILE = 107;
    private static final int SCAN_REQ = 15;

    private AlertView mAlertView;
    /**
     * Set by JsBridge.uploadCowImage and read later by upload, so they hold whatever the most
     * recent uploadCowImage call passed; a second call before the photo returns replaces them.
     */
    private String mCowCode = "";
    private String mCowImageType = "";
    private String mUserTokenId = "";
    private String mCurrentCowfarmId = "";


    String mIntentUrl = "http://203.0.113.1/?userName=demo_user&userId=3&accessToken=ACCESS_TOKEN_PLACEHOLDER";


    public MYFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because the bridge methods and result callbacks run later and use it for
        // runOnUiThread, toasts and permission checks.
        mActivity = getActivity();
        frameView = new FrameLayout(getActivity());
        fullLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams wrapLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        // Starts at 0; doUpdateVisitedHistory later sets it to 0 or to minus 30dp depending on the
        // URL.
        fullLP.topMargin = mytopMargin;
        wrapLP.gravity = Gravity.CENTER;

        frameView.setLayoutParams(fullLP);

        mWebView = new X5WebView(getActivity(), null);
        mWebView.setLayoutParams(fullLP);

        frameView.addView(mWebView);
        // The web view draws with a software layer, the frame with a hardware layer, and the whole
        // window is flagged as hardware accelerated.
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        frameView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        networkErrorView = new ImageView(getActivity());
        networkErrorView.setVisibility(View.GONE);
        networkErrorView.setLayoutParams(wrapLP);
        // Tapping the retry image hides it, shows the web view again and reloads
        // WEBConfig.beforeUrl.
        networkErrorView.setOnClickListener(v -> {
            networkErrorView.setVisibility(View.GONE);
            mWebView.getView().setVisibility(View.VISIBLE);
            mWebView.loadUrl(WEBConfig.beforeUrl);
        });
        networkErrorView.setImageResource(R.drawable.pic_retry);
        frameView.addView(networkErrorView);

        // The scan button is shown only when the host is AppHomeActivity and the starting URL
        // contains NetConfig.MALL.
        if (mActivity instanceof AppHomeActivity) {
            if (WEBConfig.beforeUrl.contains(NetConfig.MALL)) {
                ((AppHomeActivity) mActivity).setScanVisibility(View.VISIBLE);
            }
        }

        // init needs mWebView, so it must come after the web view is created above.
        init();

        return frameView;
    }

    // Turns a value into a quoted JavaScript string literal so it cannot break out of the script
    private static String jsQuote(String value) {
        // JSONObject.quote wraps the text in double quotes and escapes quotes, backslashes and
        // control characters; for example a"b becomes "a\"b". String.valueOf turns a null value
        // into the text null first.
        return JSONObject.quote(String.valueOf(value));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only successful results are handled, so a cancelled scan, capture or pick produces no
        // callback to the page.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SCAN_REQ:
                    if (intent != null) {
                        Bundle bundle = intent.getExtras();
                        if (bundle != null) {
                            final String barcodeSuccessinfo = bundle.getString("result_string");
                            int resultType = bundle.getInt("result_type");
                            // A result_type of 2 from the scanner means the code could not be
                            // read, and the user only gets a toast.
                            if (resultType == 2) {
                                Toast.makeText(mActivity, "无法识别该二维码", Toast.LENGTH_SHORT).show();
                            } else {
                                // The scripts run on the UI thread and call both the global
                                // deviceCodeScannedCallback and the AppHost-scoped one, so a page
                                // defining either one gets the scanned text.
                                mActivity.runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                mWebView.loadUrl("javascript:setColor('#00f',+" + jsQuote(barcodeSuccessinfo) + "+)");
                                                mWebView.loadUrl("javascript:deviceCodeScannedCallback(" + jsQuote(barcodeSuccessinfo) + ")");
                                                mWebView.loadUrl("javascript:AppHost.deviceCodeScannedCallback(" + jsQuote(barcodeSuccessinfo) + ")");
                                            }
                                        }
                                );
                            }
                        }
                    }
                    break;
                case TAKE_PHOTO_COW: {
                    // Continues only if the capture file exists; takePhoto deletes it before each
                    // capture, so an existing file was written by this capture. Otherwise the
                    // result is dropped.
                    if (FileUtils.isExists(FileUtils.getExternalCacheFileRootdir(mActivity) + photoName)) {
                        File temp = new File(FileUtils.getExternalCacheFileRootdir(mActivity), photoName);
                        getImage(Uri.fromFile(temp), true);
                    }
                    break;
                }
                case PICK_PHOTO_COW:
                    // The picker returns the chosen image's content URI; true means the image is
                    // saved and uploaded.
                    getImage(intent.getData(), true);
                    break;

                case TAKE_PHOTO_BY: {
                    if (FileUtils.isExists(FileUtils.getExternalCacheFileRootdir(mActivity) + photoName)) {
                        File temp = new File(FileUtils.getExternalCacheFileRootdir(mActivity), photoName);
                        // false sends the image back to the page as base64 rather than uploading
                        // it.
                        getImage(Uri.fromFile(temp), false);
                    }
                    break;
                }
                case PICK_PHOTO_BY:
                    getImage(intent.getData(), false);
                    break;

                case SELECT_FILE: {
                    Uri uri = intent.getData();
                    String path;
                    // Turning a document URI into a file path takes a different helper from API 19
                    // on than before it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        path = FileUtils.getRealPathFromUriAboveApi19(mActivity, uri);
                    } else {
                        path = FileUtils.getRealPathFromUriBelowAPI19(mActivity, uri);
                    }

                    LogUtils.i(TAG, path);
                    try {
                        // The whole file is base64-encoded and handed to fileSelectedCallback; if
                        // the encoding throws, the stack trace is printed and the page gets no
                        // callback.
                        String fileinBase64 = FileUtils.encodeBase64File(path);
                        LogUtils.i(TAG, fileinBase64);
                        mWebView.loadUrl("javascript:fileSelectedCallback('" + fileinBase64 + "')");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Lets other code deliver a scan result to the page through the same two callbacks the scan
     * result uses, without the setColor call.
     */
    public void callScanJS(final String barcodeSuccessinfo) {

        Log.i("TAG", "--------------" + barcodeSuccessinfo);

        mActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:deviceCodeScannedCallback(" + jsQuote(barcodeSuccessinfo) + ")");
                        mWebView.loadUrl("javascript:AppHost.deviceCodeScannedCallback(" + jsQuote(barcodeSuccessinfo) + ")");
                    }
                }
        );


    }

    /**
     * Handles the action sheet: position 0 takes a photo and position 1 opens the gallery, both
     * with the COW codes, so the chosen image is uploaded.
     */
    private OnItemClickListener onImageOptionsListener = new OnItemClickListener() {
        @Override
        public void onItemClick(Object o, int position) {
            switch (position) {
                case 0://拍照
                    takePhoto(TAKE_PHOTO_COW);
                    break;
                case 1:
                    //选择照片
                    pickPhoto(PICK_PHOTO_COW);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The action sheet is built once, on the first call, and reused after that, so its context and
     * listener stay the ones from that first build.
     */
    private void selectImgType() {
        if (mAlertView == null) {
            mAlertView = new AlertView.Builder().setContext(mActivity)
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
     * Registered on the web view as "AppHost". Most methods hand their work to runOnUiThread so
     * views and dialogs are touched on the main thread.
     */
    class JsBridge {
        @JavascriptInterface
        public void callNativeToScanQRCode() {
            // Cleared before leaving for another activity; the same is done in takePhoto,
            // pickPhoto and selectFile.
            WEBConfig.shouldonRestart = false;
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            startActivityForResult(intent, SCAN_REQ);
        }

        @JavascriptInterface
        public void uploadCowImage(String cowCode, String cowImageType, String userTokenId, String currentCowfarmId) {
            mCowCode = cowCode;
            mCowImageType = cowImageType;
            mUserTokenId = userTokenId;
            mCurrentCowfarmId = currentCowfarmId;
            mActivity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            selectImgType();
                        }
                    });
        }

        @JavascriptInterface
        public void callNativeToOpenGallery() {
            mActivity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            pickPhoto(PICK_PHOTO_BY);
                        }
                    });

        }

        @JavascriptInterface
        public void callNativeToOpenCamera() {
            mActivity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            takePhoto(TAKE_PHOTO_BY);
                        }
                    });
        }

        @JavascriptInterface
        public void callNativeToSaveImage(final String img64) {
            mActivity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Both storage permissions must be granted. If so, the base64 text is
                            // decoded to a bitmap, saved to the gallery and imageSavedCallback is
                            // called. If not, permission is requested with code 100, the page gets
                            // no callback and has to call again.
                            String[] permission_CW = CheckPermissionUtils.checkPermission(mActivity,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                            if (permission_CW.length == 0) {
                                Bitmap bitmap = BitmapUtils.base64ToFile(img64);
                                BitmapUtils.saveImageToGallery(mActivity, bitmap);
                                mWebView.loadUrl("javascript:imageSavedCallback()");
                            } else {
                                ActivityCompat.requestPermissions(getActivity(), permission_CW, 100);
                            }
                        }
                    });

        }

        @JavascriptInterface
        public void callNativeToOpenFile() {
            mActivity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Opens the spreadsheet picker; the chosen file comes back through the
                            // SELECT_FILE branch of onActivityResult.
                            selectFile();
                        }
                    });

        }

    }

    private void init() {

        // Also exposes an AndroidBridge object to pages under the name callNativeToScanQRCode.
        mWebView.addJavascriptInterface(new AndroidBridge(getActivity()), "callNativeToScanQRCode");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i("MYFragment", "onPageStarted:111 " + url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("MYFragment", "onPageStarted:222 " + url);
            }


            @Override
            public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
                super.doUpdateVisitedHistory(webView, url, isReload);
                Log.i("MYFragment", "doUpdateVisitedHistory:mm " + url);


                if (url == null || url.length() < 5)
                    return;
                AppHomeActivity act = (AppHomeActivity) getActivity();

                // split leaves more than one piece only if the text occurs with something after
                // it. For example "a?userName=b" gives ["a?", "=b"], but a URL ending in
                // "userName" gives one piece, because split drops trailing empty strings.
                String[] urlsplit = url.split("userName");
                String[] accessTokens = url.split("accessToken");

                String uapp[] = url.split("uapp");


                // Reset on every update, then set true if the URL equals MALL_HOME (checked only
                // when "uapp" occurs in it) or equals MINI_APP_HOME; both also set the center text
                // to "首页" (home page).
                isMain = false;

                if (uapp.length > 1) {
                    if (url.equals(NetConfig.MALL_HOME)) {
                        act.changCenterText("首页");
                        isMain = true;
                    }

                }
                if (url.equals(NetConfig.MINI_APP_HOME)) {
                    act.changCenterText("首页");
                    isMain = true;
                }

                // URLs carrying userName or accessToken, and the home pages, turn the title on and
                // shift the web view up by 30dp with a negative top margin. All other URLs turn
                // the title off and reset the margin to 0. The web view is removed and added again
                // each time so the new params are applied.
                if (urlsplit.length > 1 || accessTokens.length > 1 || isMain) {
                    act.changeTitle(true);
                    frameView.removeAllViews();
                    // dp2px rounds, so at density 3, 30dp gives 90.5, which truncates to 90, and
                    // the margin becomes -90.
                    fullLP.topMargin = -dp2px(getActivity(), 30.0f);
                    // The params go on getView(), the view the X5 wrapper actually shows.
                    View cordovaView = mWebView.getView();
                    cordovaView.setLayoutParams(fullLP);
                    frameView.addView(mWebView);


                } else {
                    act.changeTitle(false);
                    frameView.removeAllViews();
                    fullLP.topMargin = 0;
                    View cordovaView = mWebView.getView();
                    cordovaView.setLayoutParams(fullLP);
                    frameView.addView(mWebView);

                }

            }
        });


        initWebViewSetting();
    }

    /**
     * Sets up the web view, installs the chrome client, loads WEBConfig.beforeUrl if it is set,
     * syncs cookies and registers the AppHost bridge, in that order.
     */
    private void initWebViewSetting() {
        WebSettings webSetting = mWebView.getSettings();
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
        webSetting.setGeolocationEnabled(true);
        // Long.MAX_VALUE sets no practical size limit on the app cache.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(getActivity().getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(getActivity().getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabaseEnabled(true);
        webSetting.setGeolocationDatabasePath(getActivity().getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationEnabled(true);
        webSetting.setDomStorageEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedIcon(WebView webView, Bitmap bitmap) {
                super.onReceivedIcon(webView, bitmap);

            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String s, GeolocationPermissionsCallback geolocationPermissionsCallback) {
                super.onGeolocationPermissionsShowPrompt(s, geolocationPermissionsCallback);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int checkPermission_Location = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION);
                    if (checkPermission_Location != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                        Log.d("TTTT", "弹出提示");
                    }

                }
                geolocationPermissionsCallback.invoke(s, true, false);
            }
        });

        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Remote debugging of page contents is turned on only from API 19 and only while the app
        // runs in debug mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && WePiEEApplication.isDebugRunning()) {
            X5WebView.setWebContentsDebuggingEnabled(true);
        }
        // loadUrl returns right away, so this time covers only starting the load, not the page
        // finishing.
        long time = System.currentTimeMillis();

        if (WEBConfig.beforeUrl != null) {
            mWebView.loadUrl(WEBConfig.beforeUrl);
        }

        TbsLog.d("time-cost", "cost time: "
                + (System.currentTimeMillis() - time));
        // Creates the cookie sync manager before calling sync on it.
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().sync();
        JsBridge click = new JsBridge();
        mWebView.addJavascriptInterface(click, "AppHost");
    }

    @Override
    public boolean onBack(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is destroyed after the fragment's own teardown, and only if onCreateView
        // created it.
        if (mWebView != null)
            mWebView.destroy();
    }

    @Override
    public void loadUrl(String url) {
        // Calls before onCreateView, while mWebView is still null, are ignored.
        if (mWebView == null)
            return;
        mWebView.loadUrl(url);
    }


    /**
     * Adding 0.5 before the cast rounds to the nearest pixel; for example 30dp at density 2.75
     * gives 82.5 + 0.5 = 83.
     */
    private int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //拍照
    private void takePhoto(int request_code) {
        String[] permission_C = CheckPermissionUtils.checkPermission(mActivity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        if (permission_C.length == 0) {//有权限
            //判断相机是否可用
            if (DeviceUtil.isCameraAvailable(getActivity())) {
                //保存图片到本地
                if (!TextUtils.isEmpty(FileUtils.getExternalCacheFileRootdir(getActivity()))) {
                    // Deleting the old photo first makes the existence check in onActivityResult
                    // show whether this capture wrote a file.
                    FileUtils.deleteFile(FileUtils.getExternalCacheFileRootdir(getActivity()) + photoName);
                    WEBConfig.shouldonRestart = false;

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri outputFileUri;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        outputFileUri = FileProvider.getUriForFile(mActivity, "cn.mellerex.pms.xmt.fileProvider", new File(FileUtils.getExternalCacheFileRootdir(mActivity), photoName));
                    } else {
                        outputFileUri = Uri.fromFile(new File(FileUtils.getExternalCacheFileRootdir(mActivity), photoName));
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    startActivityForResult(intent, request_code);
                } else {
                    Toast.makeText(mActivity, "SD卡获取失败！", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mActivity, "相机程序不可用！", Toast.LENGTH_SHORT).show();
            }
        } else {
            ActivityCompat.requestPermissions(getActivity(), permission_C, 100);
        }

    }

    //从相册中选取
    private void pickPhoto(int request_code) {
        String[] permission_R = CheckPermissionUtils.checkPermission(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        if (permission_R.length == 0) {
            WEBConfig.shouldonRestart = false;

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, request_code);
        } else {
            ActivityCompat.requestPermissions(getActivity(), permission_R, 101);
        }

    }

    /**
     * Opens a picker limited to the application/vnd.ms-excel type. A missing file manager shows a
     * toast, and missing read permission is requested with code 102.
     */
    private void selectFile() {
        String[] permission = CheckPermissionUtils.checkPermission(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        if (permission.length == 0) {
            WEBConfig.shouldonRestart = false;

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("application/vnd.ms-excel");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(intent, SELECT_FILE);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(mActivity, "没有找到文件管理器", Toast.LENGTH_SHORT).show();
            }
        } else {
            ActivityCompat.requestPermissions(getActivity(), permission, 102);
        }
    }

    /**
     * Decodes the image through the content resolver and scales it with zoomBitmap. It then either
     * returns it to the page as base64 (isUpload false) or writes a JPEG at quality 80, named
     * after the current milliseconds, to the cache root. Decode and write errors are only printed.
     */
    private void getImage(Uri imageUri, boolean isUpload) {

        String picPath = "";
        String fileName = "";
        if (imageUri != null) {
            ContentResolver cr = mActivity.getContentResolver();
            FileOutputStream foutput = null;//文件输出流
            try {

                Bitmap bmp = BitmapUtils.zoomBitmap(MediaStore.Images.Media.getBitmap(cr, imageUri));

                if (bmp != null) {
                    fileName = System.currentTimeMillis() + ".jpg";
                    picPath = FileUtils.getExternalCacheFileRootdir(mActivity) + fileName;
                    if (!isUpload) {
                        String str64 = BitmapUtils.imageToBase64(bmp);
                        mWebView.loadUrl("javascript:imageInBase64FormatCallback('" + str64 + "')");

                    } else {
                        foutput = new FileOutputStream(picPath);
                        bmp.compress(Bitmap.CompressFormat.JPEG, 80, foutput);
                    }
                    // The bitmap is not needed after its base64 text or JPEG file is produced, so
                    // its pixel memory is freed here.
                    bmp.recycle();

                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally, before upload runs below, so the JPEG is fully
                // written by the time it is sent.
                if (foutput != null) {
                    try {
                        foutput.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


            }
            if (isUpload) {
                upload(picPath, fileName);
            }


        }

    }


    /**
     * Sends the file along with the values stored by uploadCowImage. A non-null result with data
     * is turned into a CowImageResult carrying the stored image type and the returned original and
     * thumbnail URLs. That result is serialized with Gson and passed, quoted, to
     * uploadCowImageCallback.
     */
    private void upload(String picPath, String fileName) {

        UploadViewModel mViewModel = new UploadViewModel(mActivity, new UploadCowCallBack() {
            @Override
            public void callback(UploadCowResult uploadCowResult) {
                if (uploadCowResult != null) {
                    LogUtils.i("http_msg", "牛只上传成功");
                    CowImageEntity cowImageEntity = uploadCowResult.getData();
                    if (cowImageEntity != null) {

                        CowImageResult cowImageResult = new CowImageResult();
                        CowImageResult.CowInfoBean cowInfoBean = new CowImageResult.CowInfoBean();
                        cowImageResult.setIsUploaded(true);
                        cowInfoBean.setCowImageType(mCowImageType);
                        cowInfoBean.setOriginUrl(cowImageEntity.getOriginal_url());
                        cowInfoBean.setThumbnailUrl(cowImageEntity.getThumbnail_url());
                        cowImageResult.setCowInfo(cowInfoBean);
                        mWebView.loadUrl("javascript:uploadCowImageCallback(" + jsQuote(GsonUtil.creatSipmleGson().toJson(cowImageResult)) + ")");
                    }

                } else {
                    Toast.makeText(mActivity, "牛只上传失败", Toast.LENGTH_SHORT).show();
                }

            }
        });

        Log.i("http_msg", "上传的文件路径：" + new File(picPath).getPath());
        mViewModel.uploadData(mCowCode, mCowImageType, mUserTokenId, mCurrentCowfarmId, new File(picPath));
    }
}

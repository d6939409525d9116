/*
 * Shows one in-app web page screen. onCreate builds an X5WebView inside fl_web, configures it,
 * sets the session cookies and loads the URL passed in the launching Intent. Two parallel lists,
 * loadHistoryUrls and titleArrs, form the screen's own back stack: onPageStarted appends to or
 * trims them as pages start, JsBridge pushes a page with its own title, and pageBack pops both.
 * The back key and title-bar taps go through pageBack, which finishes the Activity when one page
 * or none is left.
 */
package cn.mellerex.pms.xmt.home.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.pms.xmt.R;
import cn.mellerex.pms.xmt.tengxunweb.X5WebView;
import cn.mellerex.pms.xmt.titlebar.CommonTitleBar;
import cn.mellerex.pms.xmt.titlebar.ScreenUtils;
import cn.mellerex.pms.xmt.utils.AndroidBug5497Workaround;
import cn.mellerex.pms.xmt.utils.ProgressDialogUtil;
import cn.evsario.core.appbase.WePiEEApplication;

import com.lordeno.mellerex.JsonPreference;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;

public class XmtWebAct extends Activity implements View.OnClickListener {
    private X5WebView webView;
    private ArrayList<String> loadHistoryUrls = new ArrayList<>(); //作为webview的loadurl的历史记录,后退时加载最后一条数据(index)
    private ArrayList<String> titleArrs  = new ArrayList<>();//作为titile的加载数据的历史记录,后退时加载最后一条数据(index)

    private String url = null;
    private FrameLayout fl_web;
    private FrameLayout framelayout = null;
    private Activity mActivity;
    private CommonTitleBar commonTitleBar;
    private ImageView mChangeImageView;
    private TextView mChangeTextView;

    private AppCompatButton mAbrogate;

    private String preTitle = "牧情通";
    private String type;
    private String nowUrl="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.web_layout);

        mActivity = this;
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        fl_web = (FrameLayout) findViewById(R.id.fl_web);

        // The view is built on the application context and added in code, so fl_web is its parent
        // and onDestroy can detach it from there.
        webView = new X5WebView(getApplicationContext());
        fl_web.addView(webView);
        // initWebview runs before initTitleView, but titleArrs is first read in onPageStarted,
        // which fires after onCreate has returned and the seed title is in place.
        initWebview();
        initTitleView();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        //沉浸式状态栏，用占位View撑出状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ScreenUtils.setTranslucentStatus(mActivity, true);
            View statubarView = findViewById(R.id.view_statubar);
            ViewGroup.LayoutParams layoutParams = statubarView.getLayoutParams();
            layoutParams.height = ScreenUtils.getStatusBarHeightNew(mActivity);
            statubarView.setLayoutParams(layoutParams);
        }
        AndroidBug5497Workaround.assistActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed first so no progress dialog outlives this Activity's window.
        ProgressDialogUtil.dismissProgressDialog();

        if (webView != null) {
            // The view is detached from its parent and stopped before destroy() so the destroyed
            // view is no longer in the layout.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }


    private void initWebview() {

        //禁用硬件加速
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        fl_web.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        //开启窗口硬件加速
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        webView.setBackgroundColor(0xFFffffff);
        webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE sends every load to the network, while DOM storage still keeps page script
        // data.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Cookies are set for the opening URL before the first loadUrl, so the first request
        // already carries them.
        setCookie(url);
        JsBridge jsBridge = new JsBridge();
        // Page scripts call the bridge as NjbBridge.callNavtiveToPushPage(url, title).
        webView.addJavascriptInterface(jsBridge, "NjbBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link inside this web view.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                ProgressDialogUtil.showProgressDialog(mActivity, "正在加载...",false);

                // Titles stand beside the pages: a page opened by an ordinary link keeps the title
                // shown, and a page reached again drops what came after it.
                int known = loadHistoryUrls.indexOf(url);
                // Example: history [A, B] with titles [t, t]; a link to C gives [A, B, C] and
                // copies t, while returning to A cuts both lists back to [A] and [t].
                if(known < 0)
                {
                    loadHistoryUrls.add(url);
                    if (titleArrs.size() < loadHistoryUrls.size()) {
                        // get(size - 1) needs at least one title, which initTitleView seeds; after
                        // a bridge push the lists are already the same length and nothing is
                        // copied.
                        titleArrs.add(titleArrs.get(titleArrs.size() - 1));
                    }
                } else if (known < loadHistoryUrls.size() - 1) {
                    loadHistoryUrls.subList(known + 1, loadHistoryUrls.size()).clear();
                    titleArrs.subList(known + 1, titleArrs.size()).clear();
                    commonTitleBar.setTitle(titleArrs.get(known));
                }
                nowUrl=url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ProgressDialogUtil.dismissProgressDialog();
            }
        });

        webView.loadUrl(url);


    }

    private void setCookie(String nowUrl) {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The token comes from shared preferences, with an empty string when none is stored; each
        // setCookie call adds one cookie for the given URL.
        cookieManager.setCookie(nowUrl, "token=" + WePiEEApplication.getSp().getString("TOKEN", ""));
        cookieManager.setCookie(nowUrl, "user=" + JsonPreference.getInstance(mActivity).getString("LOGIN_USER"));

        // Before Lollipop cookies are persisted through CookieSyncManager.sync; later versions use
        // CookieManager.flush.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }


    private void initTitleView() {
        commonTitleBar = (CommonTitleBar) findViewById(R.id.titlebar);
        mChangeTextView = (TextView) commonTitleBar.findViewById(R.id.change_title);
        mChangeImageView = (ImageView) commonTitleBar.findViewById(R.id.change_back);
        mAbrogate = (AppCompatButton) commonTitleBar.findViewById(R.id.abrogate);
        // This seed entry is the title for the first page and the one pageBack always keeps.
        titleArrs.add(preTitle);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here only while the web view reports it can go back; otherwise
        // the default handling applies.
        if (webView.canGoBack() && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            pageBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //返回上一个界面。如果恰好至最后一个，则关闭当前Activity
    private void pageBack(){
        ProgressDialogUtil.dismissProgressDialog();
        if (loadHistoryUrls.size()>1) {
            // onPageStarted never adds a URL already in the list, so entries are unique and
            // removing by value drops the last one.
            loadHistoryUrls.remove(loadHistoryUrls.get(loadHistoryUrls.size() - 1));
            // Loading the new last URL fires onPageStarted, which finds it at the end of the list
            // and leaves both lists as they are.
            webView.loadUrl(loadHistoryUrls.get(loadHistoryUrls.size() - 1));
            // Titles are popped only while more than one remains, so the seed title stays.
            if(titleArrs.size()>1)
            {
                titleArrs.remove(titleArrs.size()-1);
                commonTitleBar.setTitle(titleArrs.get(titleArrs.size() - 1));
            }

        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps on tv_title and iv_back both step back one page.
        switch (v.getId()) {
            case R.id.tv_title:
            case R.id.iv_back:
                pageBack();
                break;
        }
    }

    class JsBridge {
        @JavascriptInterface
        public void callNavtiveToPushPage(final String url, final String title) {
            // Bridge calls arrive off the UI thread, so the title bar and web view are only
            // touched inside this Runnable.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The session goes only to the host of the page this screen was opened for.
                    String openedHost = Uri.parse(XmtWebAct.this.url).getHost();
                    if (openedHost != null && openedHost.equals(Uri.parse(url).getHost())) {
                        XmtWebAct.this.setCookie(url);
                    }
                    XmtWebAct.this.commonTitleBar.setTitle(title);
                    // The title is added before loadUrl, so onPageStarted sees both lists at the
                    // same length and does not copy the previous title.
                    XmtWebAct.this.titleArrs.add(title);
                    webView.loadUrl(url);
                    Log.i("XmtWebAct", "打开:" + url);
                }
            });
        }
    }



}

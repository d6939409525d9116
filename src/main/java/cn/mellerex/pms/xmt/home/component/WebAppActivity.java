/*
 * Hosts a web app inside a WebViewFragment, served either from an installed local package or
 * straight from a URL. prepareData fills the launchArgs bundle from intent extras: launch URL,
 * package directories, every installed instance's paths and extra JSON arguments. setupViews hands
 * that bundle to the fragment as its arguments, and setupActions installs a missing package and
 * reloads the page once the install finishes. Back from the system, the action bar and the title
 * bar all go through setNotifyBack. That method either sends a notifyBack event to the page or
 * stops loading and closes.
 */
package cn.mellerex.pms.xmt.home.component;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.pms.xmt.AppExpApplication;
import cn.mellerex.pms.xmt.R;
import cn.mellerex.pms.xmt.titlebar.AppUtils;
import cn.mellerex.pms.xmt.titlebar.CommonTitleBar;
import cn.mellerex.pms.xmt.titlebar.KeyBoardConflictCompat;
import cn.evsario.api.store.AppStoreService;
import cn.evsario.api.store.WEBConfig;
import cn.evsario.api.store.entity.AppConfig;
import cn.evsario.api.store.entity.AppInstance;
import cn.evsario.core.appbase.WePiEEActivity;
import cn.evsario.core.filesystem.FileDirs;
import cn.evsario.core.utils.StringUtils;
import cn.evsario.integration.LogUtils;
import cn.evsario.model.epimodel.NotifyBackModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 增量包webview container
 */
public class WebAppActivity extends WePiEEActivity implements OnPageLoadProgress{

    private static final String TAG = "WebAppActivity";
    private AppConfig appConfig;
    /**
     * True when the package's install directory exists, or when no app config matched; flipped to
     * true after an install completes, which triggers the single reload.
     */
    private boolean isPkgInstalled;
    private boolean isShowTitle;
    /**
     * Guards stopWebApp so stopLoading runs at most once even if back is handled repeatedly.
     */
    private boolean isLoadingStoped;
    /**
     * Bundle passed as the fragment's arguments; a new one is built in prepareData and restored
     * from saved state.
     */
    private Bundle launchArgs;

    /**
     * Keys under which launchArgs and the flags survive activity recreation.
     */
    private static final String FV_LAUNCHARGS   = "FV_LAUNCHARGS";
    private static final String FV_ISPKGINSTALLED = "FV_ISPKGINSTALLED";
    private static final String FV_ISLOADED     = "FV_ISLOADED";
    private static final String FV_ISSHOWTITLE  = "FV_ISSHOWTITLE";

    private WebViewFragment webViewFragment;
    /**
     * Becomes true on the first progress report of 100 and stays true.
     */
    private boolean isLoaded;
    private TextView mChangeTextView;
    private ImageView mChangeImageView;
    private AppCompatButton  mAbrogate;
    private String titleName;
    private CommonTitleBar commonTitleBar;
    /**
     * When non-null with prevent set, back presses are forwarded to the page instead of closing
     * the activity.
     */
    public NotifyBackModel notifyBackModel = null;
    private boolean isNeedchangeTitil=false;

    @Override
    public int getLayoutResId() {
        return R.layout.webapp_activity;
    }

    /**
     * Must run before parseLaunchArgs, which sets the title on commonTitleBar; the back image and
     * title text both route to setNotifyBack.
     */
    public void findLayout() {
        commonTitleBar = (CommonTitleBar) findViewById(R.id.titlebar);
        mChangeTextView = (TextView) commonTitleBar.findViewById(R.id.change_title);
        mChangeImageView = (ImageView) commonTitleBar.findViewById(R.id.change_back);
        mAbrogate = (AppCompatButton)commonTitleBar.findViewById(R.id.abrogate);
        mAbrogate.setVisibility(View.INVISIBLE);

        mChangeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNotifyBack();
            }
        });

        mChangeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNotifyBack();
            }
        });
    }
    /**
     * Does nothing until findLayout has located the title bar and its button.
     */
    public void changeTitle(String titleName){
        LogUtils.i(TAG,"changeTitle======"+titleName+"======");
        if(commonTitleBar!=null&&mAbrogate!=null){
            commonTitleBar.setTitle(titleName);
        }
    }

    /**
     * Keyboard and status bar adjustments need the window, so they wait until it is attached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        KeyBoardConflictCompat.assistActivity(WebAppActivity.this);
        AppUtils.StatusBarLightMode(this.getWindow());
        AppUtils.transparencyBar(this.getWindow());
    }

    /**
     * Order matters: the title bar must exist before parseLaunchArgs uses it, and launchArgs must
     * be created before the three helpers fill it. parseEpiArgs runs last, so its JSON keys
     * overwrite any earlier entry with the same name.
     */
    @Override
    protected void prepareData() {
        findLayout();
        launchArgs = new Bundle();
        Intent intent    = getIntent();
        LogUtils.i(TAG,"从新打开一个页面======2"+intent.getStringExtra("$$SHOWN_TITLE")+"======");
        setActionBarTitle(intent.getStringExtra("$$SHOWN_TITLE"));
        titleName =intent.getStringExtra("$$SHOWN_TITLE");
        LogUtils.i(TAG,"======打开新页面title====="+titleName);
        // KIS_TOKEN is a static shared through WEBConfig, so it is reset on every launch and set
        // only when the shown title equals this literal.
        WEBConfig.KIS_TOKEN=false;
        if("价格信息".equals(titleName)){
            WEBConfig.KIS_TOKEN = true;
        }

        parseLaunchArgs(intent); // 解析LAUNCH参数
        loadInstanceDirs();
        parseEpiArgs(intent);  // 解析EPI参数
        setActionBarAction();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * appConfig and the fragment reference are not saved; reload falls back to the first fragment
     * in the manager when the field is null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(FV_LAUNCHARGS, launchArgs);
        outState.putBoolean(FV_ISPKGINSTALLED, isPkgInstalled);
        outState.putBoolean(FV_ISLOADED, isLoaded);
        outState.putBoolean(FV_ISSHOWTITLE, isShowTitle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        launchArgs = savedInstanceState.getBundle(FV_LAUNCHARGS);
        isPkgInstalled = savedInstanceState.getBoolean(FV_ISPKGINSTALLED);
        isLoaded = savedInstanceState.getBoolean(FV_ISLOADED);
        isShowTitle = savedInstanceState.getBoolean(FV_ISSHOWTITLE);
    }

    private void setActionBarAction() {
        setActionBarBackListener(new OnActionBarBackListener() {
            @Override
            public void onBack(MenuItem item) {
                setNotifyBack();
            }
        });
    }

    /**
     * Skipped when appConfig was null, because parseLaunchArgs then marks the package installed.
     * The flag is rechecked inside the callback so only the first existing file triggers a reload;
     * an install error only shows a toast.
     */
    private void syncPkgResource() {
        if (!isPkgInstalled) {
            AppExpApplication.getWebAppManager()
                    .install(appConfig)
                    .subscribe(file -> {
                        if (!isPkgInstalled && file.exists()) {
                            isPkgInstalled = true;
                            reload();
                        }
                    }, error -> {
                        showToastShort("加载页面出现异常！");
                    });
        }
    }

    /**
     * The path mapping is refreshed so the newly installed directory is known before $$LAUNCH_URL
     * is loaded again.
     */
    private void reload() {
        if (webViewFragment == null) {
            webViewFragment = (WebViewFragment) getSupportFragmentManager().getFragments().get(0);
        }
        AppExpApplication.getWebAppManager().refreshPathsMapping();
        webViewFragment.loadUrl(launchArgs.getString("$$LAUNCH_URL"));
    }

    private void parseLaunchArgs(final Intent intent) {
        intent.getStringExtra("$$WEBVIEW_APP_ID");
        String launchURL = intent.getStringExtra("$$WEBVIEW_LAUNCH_URL");
        LogUtils.i(TAG,"打开新页面url======"+launchURL+"======");
        if(launchURL.startsWith("telprompt:")){
            String[] telParts = launchURL.split(":/*", 2);
            Intent phone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telParts[1]));
            phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(phone);
            finish();
        }

        // A URL with a scheme is matched against app configs directly; a relative one is resolved
        // through the $$BASE_URL extra.
        Uri launchUri = Uri.parse(launchURL);
        if (launchUri.isAbsolute()) {  // 绝对路径
            appConfig = AppStoreService.getInstance().findAppConfigByLaunchURL(launchURL);
        } else {
            appConfig = AppStoreService.getInstance().findAppConfig(intent.getStringExtra("$$BASE_URL"));
        }

        isPkgInstalled = false;

        if (appConfig != null) {
            File instDir = FileDirs.pkgInstDir(appConfig.baseUrl);
            File pkgDir = FileDirs.pkgFile(appConfig.updateUrl);
            isPkgInstalled = instDir.exists() && instDir.isDirectory();
            launchArgs.putString("$$BASE_URL", appConfig.baseUrl);
            launchArgs.putString("$$LOCAL_URL", instDir.getAbsolutePath());
            launchArgs.putString("$$PKG_DIR", pkgDir.getAbsolutePath());
            if (launchUri.isAbsolute()) {
                launchArgs.putString("$$LAUNCH_URL", launchURL);
            } else {
                launchArgs.putString("$$LAUNCH_URL", appConfig.baseUrl + launchURL);
            }
        } else {
            // Without a config the paths are "*" and the package counts as installed, so no
            // install is attempted.
            launchArgs.putString("$$BASE_URL", "*");
            launchArgs.putString("$$LOCAL_URL", "*");
            launchArgs.putString("$$PKG_DIR", "*");
            launchArgs.putString("$$LAUNCH_URL", launchURL);
            isPkgInstalled = true;
        }

        // Pipe-separated file extensions stored for the fragment under $$CACHED_TYPES.
        launchArgs.putString("$$CACHED_TYPES", "json|js|css|tpl|html|htm|png|jpg|jpeg|bmp|gif|ico|woff|ttf");
        // Holds the string "true" while the package is not yet installed.
        launchArgs.putString("$$DISABLE_LAUNCH", Boolean.toString(!isPkgInstalled));
        // The title bar is hidden unless the intent explicitly asks for it; the default is false.
        isShowTitle = intent.getBooleanExtra("$$IS_SHOW_TITLE", false);
        LogUtils.i(TAG,"显示的title======"+isShowTitle+"======"+intent.getStringExtra("$$SHOWN_TITLE"));
        if (!isShowTitle) {
            hideTitleBar();
        }else{
            if(intent.getStringExtra("$$SHOWN_TITLE")!=null){
                commonTitleBar.setTitle(intent.getStringExtra("$$SHOWN_TITLE"));
            }
        }
    }

    /**
     * Builds a flat list of pairs: each instance adds its base URL, then its install directory.
     * Even indexes are URLs and odd ones are directories; with no instances the list is empty.
     */
    private void loadInstanceDirs() {
        ArrayList<String> appDirs = new ArrayList<>();

        List<AppInstance> instances = AppStoreService.getInstance().findAllInstances();
        for (AppInstance instance : instances) {
            appDirs.add(instance.baseURL);
            appDirs.add(instance.installDir);
        }

        launchArgs.putStringArrayList("$$ALL_INSTANCE_DIRS", appDirs);
    }

    /**
     * The extra is one JSON object whose values are all read with getString and stored as strings.
     * Malformed JSON fails in the constructor before anything is put, so the bundle stays
     * unchanged.
     */
    private void parseEpiArgs(Intent intent) {
        String rawArgs = intent.getStringExtra("$$WEBVIEW_ARGS");
        if (StringUtils.isNotEmpty(rawArgs)) {
            try {
                JSONObject argObj = new JSONObject(rawArgs);
                Iterator<String> keys = argObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = argObj.getString(key);
                    launchArgs.putString(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The fragment receives the already-filled launchArgs, and this activity is registered as its
     * progress listener.
     */
    @Override
    protected void setupViews() {
        webViewFragment = new WebViewFragment();
        webViewFragment.setArguments(launchArgs);
        webViewFragment.updateActiveStatus(true);
        webViewFragment.setOnLoadProgressListener(this);
        addFragment(R.id.webapp_container, webViewFragment);
    }

    @Override
    protected void setupActions() {
        syncPkgResource();
    }

    @Override
    public boolean isResponseTitleShown() {
        return true;   // 标题都用真实的
    }


    /**
     * Only the first completed load re-hides the title bar; later reports of 100 are ignored
     * because isLoaded is already set.
     */
    @Override
    public void onProgress(String url, int progress) {
        if (!isLoaded && progress == 100) {
            isLoaded = true;

            if (!isShowTitle) {
                hideTitleBar();
            }

        }
    }

    /**
     * Forwards the result to every top-level fragment, and handleResult walks their child
     * fragments.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fm.getFragments().size(); i++) {
            handleResult(fm.getFragments().get(i), requestCode, resultCode, data);
        }
    }

    private void handleResult(Fragment frag, int requestCode, int resultCode, Intent data) {
        // The support library stores a fragment index in the upper 16 bits of the request code, so
        // masking recovers the fragment's own code, e.g. 0x00010005 becomes 5.
        frag.onActivityResult(requestCode & 0xffff, resultCode, data);
        List<Fragment> frags = frag.getChildFragmentManager().getFragments();
        // The child fragment list may be null, and it may contain null entries, so both are
        // checked.
        if (frags != null) {
            for (Fragment f : frags) {
                if (f != null) {
                    handleResult(f, requestCode, resultCode, data);
                }
            }
        }
    }
    /**
     * The system back button gets the same handling as the title bar and action bar.
     */
    @Override
    public void onBackPressed() {
        setNotifyBack();
    }
    /**
     * If the page asked to intercept back and the web view exists, the event "notifyBack:" plus
     * the event name is sent and the activity stays open. For example, the event name "goBack"
     * sends "notifyBack:goBack". Otherwise loading is stopped and the activity finishes.
     */
    public void setNotifyBack() {
        Log.i(TAG, "setNotifyBack: 返回 setNotifyBack");
        if (webViewFragment != null&&webViewFragment.appView!=null&&notifyBackModel != null && notifyBackModel.prevent) {
            webViewFragment.appView.sendJavascriptEvent("notifyBack:"+notifyBackModel.eventName);
        } else {
            stopWebApp();
            finish();
        }
    }
    private void stopWebApp() {
        if (!isLoadingStoped) {
            webViewFragment.stopLoading();
            isLoadingStoped = true;
        }
    }
}

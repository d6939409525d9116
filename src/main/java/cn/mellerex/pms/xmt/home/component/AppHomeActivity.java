/*
 * Hosts the home screen: a PXFragment web container below a custom title bar, with tab data held
 * in a HomeViewModel built from the launching intent. prepareData creates the view model, and
 * setupViews adds the fragment. setupActions wires the title bar and fetches the user's SI list.
 * The chosen SI turns into a launch bundle stored in the args field, and the fragment is then told
 * to update. The SI position is saved in preferences under a key that includes the login account.
 * Other entry points drive the same fragment: epi-scheme intents open web apps, scanner results go
 * to page JavaScript, and restarts reload WEBConfig.beforeUrl.
 */
package cn.mellerex.pms.xmt.home.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.mellerex.pms.xmt.AppExpApplication;
import cn.mellerex.pms.xmt.R;
import cn.mellerex.pms.xmt.bootstrap.component.LongRunningService;
import cn.mellerex.pms.xmt.config.NetConfig;
import cn.mellerex.pms.xmt.home.viewmodel.HomeViewModel;
import cn.mellerex.pms.xmt.titlebar.AppUtils;
import cn.mellerex.pms.xmt.titlebar.CommonTitleBar;
import cn.mellerex.pms.xmt.titlebar.KeyBoardConflictCompat;
import cn.mellerex.pms.xmt.utils.PhoneUtils;
import cn.mellerex.pms.xmt.utils.constromview.PopupWindowSi;
import cn.mellerex.pms.xmt.utils.utils.Sign;
import cn.evsario.api.remote.UserAuthService;
import cn.evsario.api.store.AppStoreService;
import cn.evsario.api.store.WEBConfig;
import cn.evsario.core.appbase.WePiEEActivity;
import cn.evsario.core.utils.StringUtils;
import cn.evsario.core.utils.WepiToastUtil;
import cn.evsario.integration.LogUtils;
import cn.evsario.model.app.TabDefine;
import cn.evsario.model.app.TabMenuDefine;
import cn.evsario.model.auth.GetSIDetailResult;
import cn.evsario.model.auth.GetSIListResult;
import cn.evsario.model.auth.GetSiDetailParams;
import cn.evsario.model.auth.GetSiParams;
import cn.evsario.model.checkver.UpdateAvailableEvent;
import cn.mellerex.pms.xmt.version.component.NewVersionDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/********************************************************************
 * 移动应用展示页面
 ********************************************************************/
public class AppHomeActivity extends WePiEEActivity {
    /**
     * An SI list of exactly this size hides the SI switch button, both in getSIList and in
     * changeTitle, since there is nothing to switch to.
     */
    private static final int ONLY_ONE_SI = 1;
    private static final String TAG = "AppHomeActivity";

    /**
     * 初始化Activity和fragment时的传递参数Key
     */
    public static final String TAB_ITEM_DATA = "TAB_ITEM_DATA";
    @Bind(R.id.app_home_tabs)
    TabLayout         mTabs;
    @Bind(R.id.titlebar)
    CommonTitleBar    mTitleBar;
    @Bind(R.id.app_home_container)
    FrameLayout       mAppHomeContainer;
    /**
     * Time of the last back press that showed the exit toast; onKeyDown measures the 2000 ms
     * double-press window from it.
     */
    private long      mExitTime;
    private PXFragment mPXFragment;
    private HomeViewModel mHomeViewModel;
    public RefreshLayout      mRefreshLayout;
    private List<View>        tabViews;           // 记录视图View对象
    private TextView          centerTextView;     // 中间文字
    private AppCompatButton    xmtSI;              // SI切换
    private TextView  mTv_search;           // 搜索
    private ImageView mIvScan;              // 扫码
    private boolean isEnd = false;
    private PopupWindowSi mPopupWindowSi = null;//自定义popupwindow类

    /**
     * Passed as-is to PopupWindowSi. It is created empty in prepareData and nulled in onDestroy,
     * and the SI popup opens only while it is non-null.
     */
    private List<Bitmap> mBitmap;
    private boolean mChangeAdapterPosition = false;
    /**
     * Null while a getSIList request is pending or after it failed or returned no data. A click on
     * the SI button then requests the list again instead of opening the popup.
     */
    private List<GetSIListResult.Sidata>  mSiDataList = null;//SI数据list
    /**
     * Launch bundle for PXFragment. setupViews uses it when set and otherwise builds a default
     * loading-page bundle; enterSI and getSIListDetail replace it just before calling update().
     */
    private Bundle args = null;
    private AppCompatButton mRightButton;
    /**
     * prepareData appends the login account, so each account keeps its own saved SI position.
     */
    private String SI_SIGN = "SILOCATION"; // SP标记
    /**
     * False only until the first onResume, which runs the full main-version check; every later
     * resume checks only a marked upgrade.
     */
    private boolean isChecked;//是否检测过升级功能

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mBitmap = null;
        mSiDataList = null;
        tabViews = null;

    }

    @Override protected void onStart()
    {
        super.onStart();
    }

    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Installs keyboard handling, then sets light status-bar icons and a transparent status
        // bar on the window.
        KeyBoardConflictCompat.assistActivity(this);
        AppUtils.StatusBarLightMode(getWindow());//状态栏颜色
        AppUtils.transparencyBar(getWindow());//状态栏透明度
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        Log.d(TAG, "收到intent: " + intent.getData());
        // Only URIs with the epi scheme are acted on. Intents with another scheme or no data are
        // logged and otherwise ignored.
        Uri triggerUri = intent.getData();
        if (triggerUri != null) {
            //如果是外部的点击操作
            if ("epi".equals(triggerUri.getScheme())) {
                handMenuClick(triggerUri);
            }
        }
    }

    private void handMenuClick(Uri triggerUri)
    {
        // tabId picks a tab from the view model and menu is a zero-based index into that tab's
        // menus; with tabId=home and menu=1, the second menu of tab home supplies the URL.
        String tabId = triggerUri.getQueryParameter("tabId");
        int menuIndex;
        try {
            // A missing or non-numeric menu parameter ends handling here, because parseInt throws
            // NumberFormatException for null as well.
            menuIndex = Integer.parseInt(triggerUri.getQueryParameter("menu"));
        } catch (NumberFormatException e) {
            return;
        }

        String openUrl = null;
        TabDefine triggerTab = null;
        //取得定位到哪一个tab操作
        for (TabDefine td : mHomeViewModel.getTabDefines()) {
            if (td.tabId.equals(tabId)) {
                triggerTab = td;
                break;
            }
        }

        // An unknown tabId, a tab without menus, or an out-of-range index all leave openUrl null
        // instead of reaching get().
        if (triggerTab != null && triggerTab.tabMenus != null && menuIndex >= 0 && menuIndex < triggerTab.tabMenus.size()) {
            TabMenuDefine mcf = triggerTab.tabMenus.get(menuIndex);
            openUrl = mcf.menuUrl;
        }
        // A null or empty menu URL opens nothing.
        if (StringUtils.isNotEmpty(openUrl)) {
            //如果是指定到某个webapp
            openWebApp(openUrl);
        }
    }

    /**
     * 打开某个指定的web类型应用页面，即由AppStore做入口的应用
     */
    private void openWebApp(String openUrl)
    {
        // Uses the same launch-URL extra key as the right-hand title button.
        Intent intent = new Intent(this, WebAppActivity.class);
        intent.putExtra("$$WEBVIEW_LAUNCH_URL", openUrl);
        startActivity(intent);
    }

    /**
     * 数据初始化
     */
    @Override
    protected void prepareData()
    {
        // Runs on every prepareData call; startService on a service that is already running only
        // delivers another start command.
        Intent intent = new Intent(this, LongRunningService.class);
        startService(intent);

        // 初始化一些数据
        mBitmap = new ArrayList<>();

        // 将传入的数据初始化为ViewModel
        mHomeViewModel = new HomeViewModel(getIntent().getParcelableArrayListExtra(TAB_ITEM_DATA));

        SI_SIGN = SI_SIGN + getSp().getString("LOGIN_ACCOUNT", "");
        // Sets a process-wide default for SmartRefreshLayout, so every refresh layout created
        // afterwards gets a translating classic header with white and black primary colors.
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.white, R.color.black);
                return new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
    }

    /**
     * 初始化将要显示的web项
     */
    @Override
    protected void setupViews()
    {
        hideBackIcon();
        mPXFragment = new PXFragment();
        // On first setup the args field is null, so the fragment starts on the bundled loading
        // page, with the server as base URL and the listed extensions as cache types. A bundle
        // stored earlier by enterSI or getSIListDetail is reused instead.
        if (args==null){
            Bundle args = new Bundle();
            args.putString("$$CACHED_TYPES","json|js|css|tpl|html|htm|png|jpg|jpeg|bmp|gif|ico|woff|ttf");
            args.putString("$$BASE_URL", NetConfig.SERVER);
            args.putString("$$LAUNCH_URL", "file:///android_asset/www/dist/html/loading.html");
            mPXFragment.setArguments(args);
        }else {
            mPXFragment.setArguments(args);
        }

        addFragment(R.id.app_home_container, mPXFragment);
    }

    private void checkTabAppReady(final TabLayout.Tab tab)
    {
        mHomeViewModel.checkTabAppReady(tab.getPosition())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(isExisted -> {
                if (!isExisted) {
                    mHomeViewModel.installTabApp(tab.getPosition());
                }
            }, error -> {
                if (!(error instanceof IllegalAccessException)) {
                    showToastShort("加载资源异常！");
                }
            });
    }

    /* 中间文字更换 */
    public void changCenterText(String title) {
        // Null until setupActions has looked up the center view, so earlier calls are ignored.
        if (centerTextView != null) {
            centerTextView.setText(title);
        }
    }

    @Override
    protected void setupActions() {
        // Public so that other classes can reach the refresh layout.
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        final View view = mTitleBar.getLeftCustomView(); // 左边View
        xmtSI = (AppCompatButton) mTitleBar.findViewById(R.id.heat); // SI
        mRightButton = (AppCompatButton) mTitleBar.findViewById(R.id.abrogate); // 我的
        centerTextView = mTitleBar.getCenterTextView(); // 中间View
        centerTextView.setText("首页");
        // Must follow the lookups of xmtSI and mRightButton above, since it attaches listeners to
        // both.
        setmTitleBarOnClick(view);  // 设置TitleBar上的点击事件

        mTitleBar.getRightCustomView(); // 右边View


        // SI请求网络
        getSIList(getSp().getString("LOGIN_ACCOUNT",""));

        // Fixed 60 dp title height for the main page; changeTitle restores the same value when
        // returning to it.
        ViewGroup.LayoutParams layoutParams = mTitleBar.getLayoutParams();
        layoutParams.height = dp2px(this, 60);
        mTitleBar.setLayoutParams(layoutParams);
    }

    /*  搜索、扫码可操作 */
    public void setScanVisibility(int visibility) {
        // Works only after setupActions has run setmTitleBarOnClick, which finds mIvScan and
        // mTv_search.
        mIvScan.setVisibility(visibility);
    }
    public void setSearchVisibility(int visibility) {
        mTv_search.setVisibility(visibility);
    }

    /****************** 点击事件 ***************************/
    private void setmTitleBarOnClick(View view) {
        mTv_search = (TextView) view.findViewById(R.id.tv_search);
        mIvScan = (ImageView) view.findViewById(R.id.saosao);
        // Scanning starts hidden; setScanVisibility can reveal it.
        mIvScan.setVisibility(View.GONE);
        mIvScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared so the onRestart that follows the scanner's return skips reloading
                // WEBConfig.beforeUrl; onRestart sets it back to true afterwards.
                WEBConfig.shouldonRestart = false;
                Intent intent = new Intent(AppHomeActivity.this, CaptureActivity.class);
                // Request code 9990 is the one onActivityResult matches.
                startActivityForResult(intent, 9990);
            }
        });

        mTv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search is handed to the loaded page by running its goToSearchState function
                // through the fragment.
                mPXFragment.loadUrl("javascript:goToSearchState()");
            }
        });

        xmtSI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //先获取si的信息，然后弹出对话框显示；
                if (mSiDataList == null ) {
                    // With no list yet, a click only starts a fetch; the popup appears on a later
                    // click once the list has arrived.
                    getSIList(getSp().getString("LOGIN_ACCOUNT", ""));
                } else {
                    if(mBitmap!=null){
                        Log.i(TAG, "mSiDataList:1 "+mSiDataList.size());
                        // A new popup is built on each click from the current list and bitmaps.
                        mPopupWindowSi = new PopupWindowSi(AppHomeActivity.this, mSiDataList, mBitmap);
                        mPopupWindowSi.setConfirmOnClickListener(new PopupWindowSi.ConfirmOnClickListener() {
                            @Override
                            public void confirmListener(String string) {
                                //重新加载首页
                                getSp().setString("CHANGE_SI", string);
                                // The popup reports the chosen index as a string, which is stored
                                // under CHANGE_SI and then parsed back to an int.
                                int position = Integer.valueOf(string);
                                enterSI(position);
                            }
                        });//自定义弹出窗口点击确定调用函数
                        mPopupWindowSi.startPopupWindow();//弹出SI自定义PopupWindow选项框
                    }

                }
            }
        });
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the personal page in WebAppActivity with an empty app ID and a visible
                // title. The title goes both inside the args string and as separate extras.
                Intent intent = new Intent(AppHomeActivity.this, WebAppActivity.class);
                intent.putExtra("$$WEBVIEW_APP_ID", "");
                intent.putExtra("$$WEBVIEW_ARGS", "{isShowTitle:1,shownTitle:我的}");
                String launchUrl = NetConfig.MINE_PAGE;
                intent.putExtra("$$WEBVIEW_LAUNCH_URL", launchUrl);
                intent.putExtra("$$ALL_INSTANCE_DIRS", NetConfig.BASE_PORT);
                intent.putExtra("$$IS_SHOW_TITLE", true);
                intent.putExtra("$$SHOWN_TITLE", "我的");
                startActivity(intent);
            }
        });

    }

    /*
    * SI 进入
    * */
    private void enterSI(int position)
    {
        // Expects position to be inside mSiDataList; getSIList clamps the saved value before
        // calling here.
        xmtSI.setText(mSiDataList.get(position).clientName + " >");
        Log.i(TAG, "confirmListener: clientName" + mSiDataList.get(position).clientName);
        //加载SI网址等；
        Bundle args = new Bundle();
        args.putString("$$CACHED_TYPES","json|js|css|tpl|html|htm|png|jpg|jpeg|bmp|gif|ico|woff|ttf");
        // The SI with this client name skips the SSO call. Its restart URL is the main page, and
        // the bundle, which has no launch URL, becomes args before the fragment updates.
        if ("发情监测".equals(mSiDataList.get(position).clientName)) {
            WEBConfig.beforeUrl = NetConfig.MAIN_PAGE;
            this.args = args;
            mPXFragment.update();
        } else {
            // Every other SI asks the server for an SSO URL, and the bundle is completed and
            // applied later in getSIListDetail's callback.
            getSIListDetail(mSiDataList.get(position).clientId, args, position);
        }

        // Saved before the detail request finishes, so the next list load reopens this SI even if
        // that request fails.
        getSp().setInt(SI_SIGN, position);
    }

    /**
     * 设置要显示响应的fragment
     */
    @Override
    public void addFragment(int container,Fragment f)
    {
        // commit() schedules the transaction rather than running it at once, so the fragment is
        // not yet attached when this method returns.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(container, f);
        ft.commit();
    }

    /**
     * 用户界面重新可见时
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        // A restart after anything other than the scanner reloads the last SI URL. The flag is
        // then set again, so only the one restart right after a scan is skipped.
        if (WEBConfig.shouldonRestart){
            mPXFragment.loadUrl(WEBConfig.beforeUrl);
        }
        WEBConfig.shouldonRestart = true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i(TAG, "onRestoreInstanceState: ");
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.app_home_activity;
    }

    @Override
    public boolean isResponseTitleShown()
    {
        return true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // WePiEEActivity unregisters on pause; an upgrade found while away is kept sticky.
        EventBus.getDefault().registerSticky(this);
        //若有未读应用，显示小圆点
        showSpotViewOrNot();
        if (isChecked) {
            // 第二次进入程序，执行升级功能
            AppExpApplication.getAppVersionManager().checkMarkedUpgrade();

        } else {
            AppExpApplication.getAppVersionManager().checkMainVer(false,false);
            isChecked = true;
        }
    }


    /**
     * A newer main version: the new-version dialog, unless the user skipped that version.
     */
    public void onEventMainThread(UpdateAvailableEvent event)
    {
        // Removing the sticky event stops the re-registration in the next onResume from delivering
        // the same event again.
        EventBus.getDefault().removeStickyEvent(event);
        // The -1 default means no version was ever skipped, so the dialog shows. It is suppressed
        // only when the stored skip number equals the offered main version.
        if (getSp().getInt("SKIP_UPGRADE_VERSION", -1) != event.checkVerResult.data.mainApp.ver) {
            NewVersionDialog.getInstance(this, event.checkVerResult).show();
        }
    }

    private boolean isMain = true;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        Log.i(TAG, "onKeyDown: "+isMain+keyCode);
        boolean handled = false;
        // The fragment gets the key first; the exit logic runs only when onBack returns false.
        boolean isback = mPXFragment.onBack(keyCode, event);
        Log.i(TAG, "isback: "+isback);
        if (!isback) {
            // A press more than 2000 ms after the last toast shows the toast again. A press within
            // the window, say 1500 ms later, sends the task to the background without finishing
            // the activity, and only that case returns true.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                WepiToastUtil.showShort(this, "再按一次退出小牧童");
                mExitTime = System.currentTimeMillis();
            } else {
                moveTaskToBack(true);
                handled = true;
            }
        }
        return handled;
    }

    private void showSpotViewOrNot()
    {
        //获取所有tab的配置信息
        AppStoreService appStoreService= AppStoreService.getInstance();
        // Tab definitions and tabViews are paired by index i.
        ArrayList<TabDefine> list = mHomeViewModel.getTabDefines();
        for(int i=0;i<list.size();i++) {
            TabDefine tabDefine =list.get(i);
            // Tab views are only there where a tab bar has been built.
            if(tabViews != null && !TextUtils.isEmpty(tabDefine.appIds)){
                // appIds is comma-separated, and the spot shows as soon as any one of them has
                // unread items. With a,b where only b is unread, the loop stops at b and the spot
                // becomes visible.
                String[] appIdStr = tabDefine.appIds.split(",");
                boolean isExist = false;
                for(String appId : appIdStr){
                    isExist = appStoreService.existedUnread(appId);
                    if(isExist){
                        break;
                    }
                }
                ImageView tabView = (ImageView) tabViews.get(i).findViewById(R.id.home_tab_unread_spot);
                if(isExist){
                    tabView.setVisibility(View.VISIBLE);
                }else{
                    tabView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("TAG",requestCode+"");
        // Only the scanner's request code with RESULT_OK is handled; cancelled scans and other
        // request codes do nothing here.
        if (requestCode == 9990 && resultCode == RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // result_type 1 carries the decoded text, which goes to the page's scan callback;
                // result_type 2 means decoding failed.
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    mPXFragment.callScanJS(result);

                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Uses reflection on the platform menu class so overflow items show their icons. A missing
        // method is ignored, and any other reflection failure is rethrown unchecked.
        if (menu != null && menu.getClass().getSimpleName().equals("MenuBuilder")) {
            Method m;
            try {
                m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                m.setAccessible(true);
                m.invoke(menu, true);
            } catch (NoSuchMethodException e) {
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 分发如下：
     * 1-Activity会调用FragmentManager的dispatchActivityResult()方法。
     * 2-dispatchActivityResult()方法调用被销毁的activity内的所有Fragment的onActivityResult()方法。
     * 3-父Fragment通过getParentFragment()获得FragmentManager，调用该实例的dispatchActivityResult()方法。
     * 4-调用实例内所有子Fragment的onActivityResult()方法。
     */
    private void handleResult(Fragment frag, int requestCode, int resultCode, Intent data) {
        /**
         * 让fragment来处理onActivityResult方法. 因为某些情况下 这很重要.
         * 例如:activity中内嵌了很多fragment. 此时调用startActivityForResult() 并
         * 期望fragment可以处理该返回数据.
         */
        frag.onActivityResult(requestCode & 0xffff, resultCode, data);

        /**
         * 如果有嵌套fragment, 则递归调用嵌套fragment的 handleResult()
         */
        List<Fragment> frags = frag.getChildFragmentManager().getFragments();
        if (frags != null) {
            for (Fragment f : frags) {
                if (f != null)
                    handleResult(f, requestCode, resultCode, data);
            }
        }
    }

    /**
     * 网络查询SI；
     */
    public void getSIList(String phone) {
        LogUtils.i("AppHomeActivity", "获取SI："+phone);
        // Cleared before the request starts; it stays null if the request errors or returns no
        // data.
        mSiDataList = null;

        String url = "http://203.0.113.10/services/appUserFacade/getClientInfoOfUserByAccount.json";
        Map<String, Object> map = new HashMap<>();
        map.put("account", phone);
        map.put("token", getSp().getString("FINLE_TOKEN",""));
        // The signature covers the HTTP method, this URL, and the account and token values; the
        // same token is sent again in the JSON body.
        String sign = Sign.generateSign("POST", url, map);


        GetSiParams params = new GetSiParams("10001", "app", sign,phone,getSp().getString("FINLE_TOKEN",""));

        // HTML escaping is turned off so characters such as = and & reach the server as-is, not as
        // Gson's unicode escapes.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String route = gson.toJson(params);
        UserAuthService authSvc = AppExpApplication.loadRemoteAPI(UserAuthService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), route);
        // The request runs on the io scheduler, and results arrive on the main thread because
        // onNext changes views.
        authSvc.getSIList(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<GetSIListResult>() {
                @Override
                public void onCompleted() {
                    Log.i(TAG, "===getUserInfoResult ==end====");
                }

                @Override
                public void onError(Throwable e) {
                    Toast.makeText(AppHomeActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                    Log.i(TAG, "===getUserInfoResult ==end====" + e);
                }

                @Override
                public void onNext(GetSIListResult getUserInfoResult) {
                    Log.i(TAG, "===aaa1===" + getUserInfoResult.data + "======");
                    if (getUserInfoResult.data != null && getUserInfoResult.data.size() > 0) {
                        // The full result is also kept in the static WEBConfig.SiList field.
                        WEBConfig.SiList = getUserInfoResult;
                        List<GetSIListResult.Sidata> dataList = getUserInfoResult.data;
                        mSiDataList = dataList;
                        if ((mSiDataList != null) && (mSiDataList.size() == ONLY_ONE_SI)) {
                            xmtSI.setVisibility(View.GONE);
                        } else {
                            xmtSI.setVisibility(View.VISIBLE);
                        }
                        // A saved position past the end of a shorter list falls back to the first SI.
                        int siPosition = getSp().getInt(SI_SIGN, 0);
                        enterSI(siPosition < mSiDataList.size() ? siPosition : 0);
                    } else {
                        Toast.makeText(AppHomeActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                    }

                    if ("null".equals(getUserInfoResult.data)) {
                        Log.i(TAG, "===aaa2== 为空了r=fw=====");
                    }
                    if (getUserInfoResult.data == null) {
                        Log.i(TAG, "===aaa3== 为空了======");
                    }

                    if ("".equals(getUserInfoResult.data)) {
                        Log.i(TAG, "===aaa4== 为空了r======");
                    }

                }
            });

    }

    /**
     * 查询SI详细
     */

    public void getSIListDetail(String clientId, final Bundle args, final int position) {
        LogUtils.i("AppHomeActivity", "获取SI详细："+position);
        String url = "http://203.0.113.10/services/appUserFacade/doSso.json";
        Map<String, Object> map = new HashMap<>();
        // Signed the same way as getSIList, here over the token and clientId.
        map.put("token", getSp().getString("FINLE_TOKEN",""));
        map.put("clientId", clientId);
        String sign = Sign.generateSign("POST", url, map);
        GetSiDetailParams params = new GetSiDetailParams("10001", "app", sign, getSp().getString("FINLE_TOKEN",""),clientId);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String route = gson.toJson(params);
        UserAuthService authSvc = AppExpApplication.loadRemoteAPI(UserAuthService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), route);
        authSvc.getSIDetail(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<GetSIDetailResult>() {
                @Override
                public void onCompleted() {
                    Log.i(TAG, "===getUserInfoResult ==end====");
                }

                @Override
                public void onError(Throwable e) {
                    Toast.makeText(AppHomeActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                    Log.i(TAG, "===getUserInfoResult ==end====" + e);
                }

                @Override
                public void onNext(GetSIDetailResult getUserInfoResult) {
                    Log.i(TAG, "===getUserInfoResult===" + getUserInfoResult + "======"+position);
                    if (getUserInfoResult != null) {
                        // The launch URL is ssoUrl with the access token appended as a query
                        // parameter. It is also stored as WEBConfig.beforeUrl, so onRestart
                        // reloads the same SI.
                        args.putString("$$LAUNCH_URL", getUserInfoResult.ssoUrl + "?accessToken=" + getUserInfoResult.accessToken);
                        Log.i(TAG, position + "onNgetUserInfoResultext: " + getUserInfoResult.ssoUrl);
                        WEBConfig.beforeUrl = getUserInfoResult.ssoUrl + "?accessToken=" + getUserInfoResult.accessToken;
                        // The bundle passed in from enterSI, now holding the launch URL, becomes
                        // args before the fragment updates.
                        AppHomeActivity.this.args = args;
                        mPXFragment.update();

                        Log.i(TAG, "onNext: 主页判断的加载哪一个 "+mChangeAdapterPosition);
                        if(mChangeAdapterPosition){
                            mChangeAdapterPosition = false;
                        }else{
                            mChangeAdapterPosition = true;
                        }

                    } else {
                        // A null body is reported the same way as a network failure.
                        Toast.makeText(AppHomeActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                    }
                }
            });
    }


    /**
     * 获得状态栏的高度
     * 第二种方式
     * @return
     */
    private double getStatusBarHeightTwo(Context context){

        double statusBarHeight = Math.ceil(25 * context.getResources().getDisplayMetrics().density);

        return statusBarHeight;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 13 dp at density 1.5 gives
        // 19.5 + 0.5 = 20 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 改变标题的样式
     * @param isMain
     */
    public void changeTitle(boolean isMain) {
        Log.i(TAG, "changeTitle: 是主页"+isMain);
        if (isMain){
            // On the main page the SI button returns unless there is exactly one SI, and the right
            // button, center title and 60 dp height are restored.
            if ((mSiDataList != null) && (mSiDataList.size() == ONLY_ONE_SI)) {
                xmtSI.setVisibility(View.GONE);
            } else {
                xmtSI.setVisibility(View.VISIBLE);
            }
            mRightButton.setVisibility(View.VISIBLE);
            centerTextView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = mTitleBar.getLayoutParams();
            layoutParams.height = dp2px(this, 60);
            mTitleBar.setLayoutParams(layoutParams);
        }else {
            xmtSI.setVisibility(View.GONE);
            mRightButton.setVisibility(View.GONE);
            centerTextView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = mTitleBar.getLayoutParams();
            // On other pages all title controls are hidden. From KitKat on the bar shrinks to the
            // status bar height; on older versions it collapses to 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                layoutParams.height = PhoneUtils.getStatusBarHeight(this);
            } else {
                layoutParams.height = 0;
            }
            mTitleBar.setLayoutParams(layoutParams);
        }
    }

}

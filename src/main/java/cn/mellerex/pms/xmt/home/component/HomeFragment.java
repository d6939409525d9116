/*
 * Shows a home screen with a rotating banner and a grid of modules, driven by streams from
 * HomeFragmentViewModel. onCreate builds the view model, lists and adapter, then subscribes to the
 * banner, message and interface-URL streams, all held in one CompositeSubscription. onResume asks
 * the view model for banners and modules and restarts the carousel. Each banner result replaces
 * pageViews and rebuilds the InfiniteIndicator inside ll_banner, and a click on a page opens it in
 * WebAppActivity. A chain of helpers checks that a module's two icons are on disk, copying a
 * matching packaged file into the icon cache when the cache file is absent.
 */
package cn.mellerex.pms.xmt.home.component;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.mellerex.pms.xmt.AppExpApplication;
import cn.mellerex.pms.xmt.R;
import cn.mellerex.pms.xmt.home.viewmodel.HomeFragmentViewModel;
import cn.mellerex.pms.xmt.utils.WebViewUtils;
import cn.evsario.api.store.entity.HomeModule;
import cn.evsario.core.appbase.WePiEEFragment;
import cn.evsario.core.filesystem.FileDirs;
import cn.evsario.core.utils.IOUtils;
import cn.evsario.core.widget.banner.InfiniteIndicator;
import cn.evsario.core.widget.banner.indicator.CircleIndicator;
import cn.evsario.core.widget.banner.page.OnPageClickListener;
import cn.evsario.core.widget.banner.page.Page;
import cn.evsario.model.user.ListBanner;
import cn.evsario.model.user.ListMsg;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Listens to the carousel's page changes and page clicks; the page-change callbacks do nothing.
 */
public class HomeFragment extends WePiEEFragment implements ViewPager.OnPageChangeListener, OnPageClickListener {
    private static final String TAG = "HomeFragment";

    private LinearLayout ll_banner;
    private InfiniteIndicator mAnimCircleIndicator;
    private GridView gv_module;
    private ModuleAdapter moduleAdapter;
    private HomeFragmentViewModel mViewModel;
    /**
     * Module whose run URL the interface stream fills in before opening it; the web page opens
     * only while this is non-null.
     */
    HomeModule mHomeModule;
    List<HomeModule> moduleList;
    /**
     * Banner pages kept across rebuilds; onResume rebuilds the carousel from whatever the last
     * non-empty banner result left here, or from an empty list before any result.
     */
    private ArrayList<Page> pageViews;
    // The view model's streams live as long as this fragment, and end with it.
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The view model must exist before the observe calls below subscribe to its streams, and
        // moduleList before the adapter that receives it.
        mViewModel = new HomeFragmentViewModel(getActivity());
        moduleList = new ArrayList<HomeModule>();
        pageViews = new ArrayList<Page>();
        moduleAdapter = new ModuleAdapter(getActivity(), moduleList);
        observeListBannerResult();
        observeListModuleResult();
        observeListMsgResult();
        observeExInterfaceResult();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the container adds the view itself; initView must run
        // before initData, which uses gv_module, and before any banner rebuild, which uses
        // ll_banner.
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        initView(view);
        initData();
        return view;
    }

    /**
     * 初始化视图
     *
     * @param view 当前容器的根view
     */
    private void initView(View view) {

        ll_banner = (LinearLayout) view.findViewById(R.id.ll_banner);
        gv_module = (GridView) view.findViewById(R.id.gv_module);
    }

    /**
     * 初始化数据
     */
    private void initData() {

        gv_module.setAdapter(moduleAdapter);
        gv_module.setCacheColorHint(Color.TRANSPARENT);
        gv_module.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // Builds the carousel from the empty or last-loaded page list so ll_banner holds an
        // indicator before data arrives; it is not started here, onResume starts it.
        setAnimCircleIndicator(pageViews);
    }


    private void setAnimCircleIndicator(ArrayList<Page> pageArrayList) {

        // Each call replaces the whole carousel: old views are removed and the old indicator
        // stopped first so its timer does not keep running beside the new one.
        if (ll_banner.getChildCount() > 0) {
            ll_banner.removeAllViews();
        }
        if (mAnimCircleIndicator != null) {
            mAnimCircleIndicator.stop();
            mAnimCircleIndicator = null;
        }
        mAnimCircleIndicator = new InfiniteIndicator(getActivity());
        mAnimCircleIndicator.setImageLoader(new UILoader());
        mAnimCircleIndicator.addPages(pageArrayList);
        mAnimCircleIndicator.setPosition(InfiniteIndicator.IndicatorPosition.Center_Bottom);
        mAnimCircleIndicator.setOnPageChangeListener(this);
        //设置触屏时是否停止轮播  是
        mAnimCircleIndicator.setStopScrollWhenTouch(true);
        //设置滑屏动画时间倍数
        mAnimCircleIndicator.setScrollDurationFactor(5);
        //设置轮动时间间隔
        mAnimCircleIndicator.setInterval(3 * 1000);

        CircleIndicator indicator = (CircleIndicator) mAnimCircleIndicator.getPagerIndicator();
        float density = getResources().getDisplayMetrics().density;
        indicator.setBackgroundColor(getResources().getColor(R.color.transparent));
        // The radius is scaled by screen density: at density 2.0 it is 5 * 2.0 = 10 pixels, and
        // the stroke width below works out to 0 at any density.
        indicator.setRadius(5 * density);
        indicator.setPageColor(0xFF323E56);
        indicator.setFillColor(0xFF0889FF);
        indicator.setStrokeColor(0x1EFFFFFF);
        indicator.setStrokeWidth(0 * density);

        ll_banner.addView(mAnimCircleIndicator);
    }

    /**
     * 监听轮播数据
     */
    private void observeListBannerResult() {

        // Results are delivered on the main thread because onNext rebuilds views.
        mSubscriptions.add(mViewModel.isListBannerInSuccess()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ListBanner>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // After an error the stream ends, so the method subscribes again to keep
                        // receiving banners; each retry adds a new subscription to mSubscriptions.
                        observeListBannerResult();
                    }

                    @Override
                    public void onNext(List<ListBanner> bannerList) {

                        // A null or empty result leaves the current pages and carousel unchanged.
                        if (bannerList == null || bannerList.size() == 0) {
                            return;
                        }
                        pageViews.clear();
                        for (ListBanner banner : bannerList) {
                            pageViews.add(new Page(banner.url, banner.title, banner.imgUrl, HomeFragment.this));
                        }
                        setAnimCircleIndicator(pageViews);
                        // Start only while resumed: onPause has stopped the carousel, and onResume
                        // starts it again itself.
                        if (isResumed()) {
                            mAnimCircleIndicator.start();
                        }
                    }
                }));
    }

    /**
     * 监听模块结果
     */
    private void observeListModuleResult() {


    }

    /**
     * 监听消息列表
     */
    private void observeListMsgResult() {

        mSubscriptions.add(mViewModel.isListMsgInSuccess()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ListMsg>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        observeListMsgResult();
                    }

                    @Override
                    public void onNext(List<ListMsg> msgList) {

                        if (msgList == null || msgList.size() == 0) {
                            return;
                        }
                    }
                }));
    }

    /**
     * Receives a run URL for the current module and opens it in WebAppActivity on the main thread.
     */
    private void observeExInterfaceResult() {

        mSubscriptions.add(mViewModel.isGetInterfaceSuccess()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        observeExInterfaceResult();
                    }

                    @Override
                    public void onNext(String runUrl) {

                        // runUrl is written into the module before opening, so the module keeps
                        // the latest address; with no module set the URL is dropped.
                        if (HomeFragment.this.mHomeModule != null) {
                            HomeFragment.this.mHomeModule.runUrl = runUrl;
                            WebViewUtils.openWebAppActivity(HomeFragment.this.getActivity(), WebAppActivity.class,
                                    HomeFragment.this.mHomeModule.runUrl, false, null);
                        }
                    }
                }));
    }


    private Observable<HomeModule> downIcon(HomeModule module) {

        URI normalURI = URI.create(module.baseUrl + module.normalIcon);
        URI touchURI = URI.create(module.baseUrl + module.touchIcon);
        final String normalURL = normalURI.normalize().toString();
        final String touchURL = touchURI.normalize().toString();
        final File normalFile = FileDirs.iconFile(normalURL);
        final File touchFile = FileDirs.iconFile(touchURL);
        File normalOut, touchOut;
        try {
            //下载两个图标如果已经存在,不会重复下载
            normalOut = downloadRawFileLocked(normalURL, normalFile);
            touchOut = downloadRawFileLocked(touchURL, touchFile);
        } catch (Exception e) {
            //下载失败时,直接返回
            return Observable.error(e);
        }
        // downloadRawFileLocked can return the target file even when nothing was copied, so
        // existence is checked here; a missing icon yields IllegalStateException.
        boolean downSuccess = normalOut != null && touchOut != null && normalOut.exists() && touchOut.exists();
        return downSuccess ? Observable.just(module)
                : Observable.<HomeModule>error(new IllegalStateException("图标文件缺失"));
    }

    /**
     * 下载原始文件
     *
     * @param rawFileUrl 文件的原始地址
     * @param toFile     下载后文件对象
     * @return 本地文件
     * @throws Exception 读取本地内置包文件失败时抛出
     */
    private File downloadRawFileLocked(String rawFileUrl, File toFile) throws Exception {

        // An existing file is returned as is, so a cached icon is not fetched again; otherwise the
        // packaged copy is tried and any failure there is rethrown as IllegalStateException with
        // its cause.
        File iconFile = toFile;
        if (!toFile.exists()) {
            //先从本地内置包中进行操作
            File localFile = null;
            try {
                localFile = loadCachedFile(rawFileUrl, toFile);
            } catch (Exception e) {
                throw new IllegalStateException("下载文件出现异常", e);
            }
            // When no packaged file matched, toFile is returned even though it does not exist;
            // downIcon detects this through exists().
            if (localFile != null) {
                iconFile = localFile;
            }
        }
        return iconFile;
    }


    /**
     * 本地尝试加载缓存数据
     *
     * @param remoteFileURL 远程文件地址
     * @param toFile        缓存后文件存储路径
     * @return 本地缓存文件
     */
    private File loadCachedFile(String remoteFileURL, File toFile) {

        // The web-app manager maps the remote URL to a packaged file; anything that is not a
        // readable regular file counts as no match and gives null.
        File localFile = AppExpApplication.getWebAppManager().matchPkgFile(remoteFileURL);
        if (localFile == null || !localFile.isFile() || !localFile.canRead()) {
            return null;
        }

        //本地文件已经存在,直接不用复制
        if (toFile.equals(localFile)) {
            // File equality compares paths, so a packaged file already at the target path is used
            // in place instead of being copied onto itself.
            return toFile;
        }
        // 拷贝本地缓存文件
        return IOUtils.copy(localFile, toFile);
    }

    @Override
    public void onResume() {

        super.onResume();
        //预先加载资源
        mViewModel.getListBanner();
        mViewModel.getListModule();
        // Rebuilds the carousel on every resume from the stored pages, since onDestroyView drops
        // the indicator; banner data arriving later rebuilds it again.
        setAnimCircleIndicator(pageViews);
        //开始轮播数据
        if (mAnimCircleIndicator != null) {
            mAnimCircleIndicator.start();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    @Override
    public void onPageSelected(int position) {


    }

    @Override
    public void onPageScrollStateChanged(int state) {


    }

    /**
     * 轮播页点击,打开对应网页
     *
     * @param position 被点击的页面位置
     */
    @Override
    public void onPageClick(int position, Page page) {

        // Opens the clicked page's data in WebAppActivity with the page title; the flag is true
        // here and false for interface URLs.
        WebViewUtils.openWebAppActivity(getActivity(), WebAppActivity.class, page.data, true, page.title);
    }

    @Override
    public void onPause() {

        // Stopping here pairs with the start in onResume and the isResumed check in the banner
        // observer, so the carousel runs only while the fragment is resumed.
        super.onPause();
        //停止轮播动画
        if (mAnimCircleIndicator != null) {
            mAnimCircleIndicator.stop();
        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        //停止轮播动画
        if (mAnimCircleIndicator != null) {
            mAnimCircleIndicator.stop();
            // The indicator is dropped along with the view; the next setAnimCircleIndicator call,
            // from onResume or a banner result, creates a new one.
            mAnimCircleIndicator = null;
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // clear() unsubscribes every stream added in onCreate and by the retries, so results stop
        // reaching this fragment once it is destroyed.
        mSubscriptions.clear();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

}

/*
 * Holds the home screen's tab list and checks whether each tab is ready. checkTabResReady fetches
 * each tab's normal and pressed icons in order. checkTabAppReady tests whether the web-app package
 * directory for one tab exists, and installTabApp installs that tab's app through the web app
 * manager. An icon is copied from a matching package file when a readable one exists; otherwise it
 * is downloaded with Ion. installingApps keeps an app from being installed twice at once, and
 * isReadyChecking lets only one app-readiness check run at a time.
 */
package cn.mellerex.pms.xmt.home.viewmodel;

import android.util.Log;

import cn.mellerex.pms.xmt.AppExpApplication;
import cn.mellerex.pms.xmt.webapp.WebAppManager;
import cn.evsario.api.store.AppStoreService;
import cn.evsario.api.store.entity.AppConfig;
import cn.evsario.core.filesystem.FileDirs;
import cn.evsario.core.utils.IOUtils;
import cn.evsario.model.app.TabDefine;

import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeViewModel implements Serializable {

    private static final String TAG = HomeViewModel.class.getSimpleName();

    private ArrayList<TabDefine> tabDefines;

    /**
     * While false, checkTabResReady emits false without touching any icons.
     */
    private boolean needSyncResource = true;

    /**
     * Keyed by the app's base URL; an entry is added before an install starts and removed when it
     * ends, whether it succeeds or fails.
     */
    private ConcurrentMap<String, AppConfig> installingApps;

    /**
     * Volatile, because the observable that clears this flag may run on a thread other than the
     * caller's.
     */
    volatile private boolean isReadyChecking = false;


    public HomeViewModel() {
        tabDefines = new ArrayList<>();
        installingApps = new ConcurrentHashMap<>();
    }

    /**
     * A null list is replaced by a new one; otherwise the caller's own list is cleared, filled
     * with five fixed tabs and kept, so later changes through either reference are shared.
     */
    public HomeViewModel(ArrayList<TabDefine> tabDefines) {
        if (tabDefines == null) {
            tabDefines = new ArrayList<>();
        } else {
            tabDefines.clear();
        }
        tabDefines.add(new TabDefine("首页", "2130837699", "2130837700", ""));
        tabDefines.add(new TabDefine("便民", "2130837664", "2130837665", ""));
        tabDefines.add(new TabDefine("买卖", "2130837727", "2130837728", ""));
        tabDefines.add(new TabDefine("培训", "2130837737", "2130837738", ""));
        tabDefines.add(new TabDefine("我的", "2130837729", "2130837730", ""));
        this.tabDefines = tabDefines;
        installingApps = new ConcurrentHashMap<>();
    }

    public ArrayList<TabDefine> getTabDefines() {
        return tabDefines;
    }

    public void setTabDefines(ArrayList<TabDefine> tabDefines) {
        this.tabDefines = tabDefines;
    }

    public boolean isNeedSyncResource() {
        return needSyncResource;
    }

    public Observable<Boolean> checkTabResReady() {
        Observable<Boolean> observable;
        if (!needSyncResource) {
            observable = Observable.just(false);
        } else if (tabDefines == null || tabDefines.isEmpty()) {
            needSyncResource = true;
            observable = Observable.just(false);
        } else {
            // concatMap handles the tabs one at a time on an io thread. An error from any tab ends
            // the stream with that error rather than false, so true means every tab produced both
            // icons.
            observable = Observable.from(tabDefines)
                    .subscribeOn(Schedulers.io()).concatMap(this::downIcon)
                    .toList().exists(tabs -> tabs != null && tabs.size() > 0);
        }
        return observable;
    }

    /**
     * 检查Tab对应的App是否准备好可用状态
     */
    public Observable<Boolean> checkTabAppReady(int pos) {
        Observable<Boolean> observable;
        // A call made while a check is still in progress gets an error observable instead of
        // running a second check.
        if (isReadyChecking) {
            observable = Observable.error(new IllegalAccessException("正在检查tab资源！"));
        } else {
            // The flag is set here but cleared only when the returned observable runs, so the
            // caller must subscribe for later checks to proceed.
            isReadyChecking = true;
            TabDefine tmpTabDefine = (pos < tabDefines.size()) ? tabDefines.get(pos) : null;
            if (tmpTabDefine == null) {
                isReadyChecking = false;
                observable = Observable.just(false);
            } else {
                observable = Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> {
                    try {
                        WebAppManager appMgr = AppExpApplication.getWebAppManager();
                        File tmpFile = appMgr.detectPkgDir(tmpTabDefine.tabBaseUrl);
                        // The result is true only when the detected path exists and is a
                        // directory.
                        subscriber.onNext(tmpFile != null && tmpFile.exists() && tmpFile.isDirectory());
                    } catch (Exception e) {
                        subscriber.onError(e);
                    } finally {
                        subscriber.onCompleted();
                        isReadyChecking = false;
                    }
                });
            }
        }
        return observable;
    }

    //下载tab asset
    final Observable<TabDefine> downIcon(TabDefine tab) {
        URI tmpNormalUrl = URI.create(tab.tabBaseUrl + tab.tabNormalIcon);
        URI tmpPressedUrl = URI.create(tab.tabBaseUrl + tab.tabTouchIcon);

        String normalStdURL = tmpNormalUrl.normalize().toString();
        String pressedStdURL = tmpPressedUrl.normalize().toString();

        File normalIconFile = FileDirs.iconFile(normalStdURL);
        File pressedIconFile = FileDirs.iconFile(pressedStdURL);

        try {
            // Both downloads block the calling thread and run in order: normal icon first, then
            // pressed. A failure in either returns an error.
            normalIconFile = downloadRawFileLocked(normalStdURL, normalIconFile);
            pressedIconFile = downloadRawFileLocked(pressedStdURL, pressedIconFile);
        } catch (Exception e) {
            return Observable.error(e);
        }
        boolean isSuccess = normalIconFile != null && pressedIconFile != null && normalIconFile.exists() && pressedIconFile.exists();
        return isSuccess ? Observable.just(tab) : Observable.error(new IllegalStateException("图标文件缺失"));
    }

    private File downloadRawFileLocked(String url, File targetFile) throws Exception {
        // An existing target is reused without checking its content, so a file already on disk is
        // never downloaded again.
        if (targetFile.exists()) {
            return targetFile;
        }
        File tmpFile = null;
        try {
            tmpFile = loadCachedFile(url, targetFile);
            // A null result means no readable package copy was found, so the file is fetched over
            // the network and get() blocks until it is written.
            if (tmpFile == null) {
                tmpFile = Ion.with(AppExpApplication.getInstance()).load(url).write(targetFile).get();
            }
        } catch (Exception e) {
            // Any failure from the copy or the download is rethrown as an IllegalStateException,
            // with the original exception as its cause.
            throw new IllegalStateException("下载文件出现异常", e);
        }
        return tmpFile;
    }

    private File loadCachedFile(String url, File targetFile) {
        WebAppManager appManager = AppExpApplication.getWebAppManager();
        File cachedFile = appManager.matchPkgFile(url);
        File tmpFile = null;
        // Only a readable regular file counts as a hit. If it already is the target, it is
        // returned without copying.
        if (cachedFile != null && cachedFile.isFile() && cachedFile.canRead()) {
            if (targetFile.equals(cachedFile)) {
                tmpFile = cachedFile;
            } else {
                tmpFile = IOUtils.copy(cachedFile, targetFile);
            }
        }
        return tmpFile;
    }

    public Observable<File> downFile(String url, File targetFile) {
        Observable<File> observable;
        // An existing regular file is emitted immediately, with no download.
        if (targetFile.isFile() && targetFile.exists()) {
            observable = Observable.just(targetFile);
        } else {
            // The download starts only on subscription and finishes asynchronously. The callback
            // emits either an error, or the file followed by completion.
            observable = Observable.create((Observable.OnSubscribe<File>) subscriber -> {
                subscriber.onStart();
                Ion.with(AppExpApplication.getInstance())
                        .load(url)
                        .progress((downloaded, total)
                                -> Log.d(TAG, ""))
                        .write(targetFile)
                        .setCallback((e, file) -> {
                            if (e != null) {
                                subscriber.onError(e);
                            } else {
                                subscriber.onNext(file);
                                subscriber.onCompleted();
                            }
                        });

            });
        }
        return observable;
    }


    public void installTabApp(int pos) {
        WebAppManager webAppManager = AppExpApplication.getWebAppManager();
        TabDefine tmpDef = (pos < tabDefines.size()) ? tabDefines.get(pos) : null;
        if (tmpDef == null) {
            return;
        }
        AppConfig tmpConfig;
        // The config lookup and the in-progress test run under a lock on the class, so two callers
        // cannot both read the same state at once.
        synchronized (HomeViewModel.class) {
            tmpConfig = AppStoreService.getInstance().findAppConfig(tmpDef.tabBaseUrl);
            if (tmpConfig == null || installingApps.containsKey(tmpConfig.baseUrl)) {
                return;
            }
        }
        installingApps.putIfAbsent(tmpConfig.baseUrl, tmpConfig);
        // The callbacks run on the main thread. Removing the entry on both error and completion
        // lets a later call try again, and the path mapping is refreshed only after a successful
        // install.
        webAppManager.install(tmpConfig).observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                }, error -> {
                    installingApps.remove(tmpConfig.baseUrl);
                }, () -> {
                    installingApps.remove(tmpConfig.baseUrl);
                    webAppManager.refreshPathsMapping();
                });
    }
}

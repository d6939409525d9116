/*
 * Checks for updates through the remote AppContainerService. The native APK is checked first and
 * the web apps after it. A newer APK is announced through EventBus and downloaded with Ion, with
 * progress shown in a notification and posted as APKUpgradeEvent. The download is checked against
 * the installed app's package name and signatures before the install UI opens. Shared state ties
 * the steps together: isChecking guards overlapping checks, isLaunchingUpgradeUI guards the UI
 * launch, and upgradeAPKFile, set only after a verified download, feeds installUpgradeAPK and the
 * notification's install intent. The installer callbacks clear both upgradeAPKFile and
 * mAPKSmartInstall.
 */
package cn.mellerex.pms.xmt.version;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.widget.Toast;

import cn.mellerex.pms.xmt.AppExpApplication;
import cn.mellerex.pms.xmt.R;
import cn.mellerex.pms.xmt.version.component.APKUpgradeActivity;
import cn.mellerex.pms.xmt.webapp.WebAppManager;
import cn.evsario.api.remote.AppContainerService;
import cn.evsario.api.store.AppStoreService;
import cn.evsario.api.store.entity.AppConfig;
import cn.evsario.api.store.entity.AppInstance;
import cn.evsario.core.filesystem.FileDirs;
import cn.evsario.core.utils.APKSmartInstall;
import cn.evsario.core.utils.ProgressNotificationWrapper;
import cn.evsario.core.utils.StringUtils;
import cn.evsario.core.utils.preference.BaseSharedPreferences;
import cn.evsario.model.checkver.APKUpgradeEvent;
import cn.evsario.model.checkver.CheckVerParams;
import cn.evsario.model.checkver.CheckVerResult;
import cn.evsario.model.checkver.MainApkVer;
import cn.evsario.model.checkver.UpdateAvailableEvent;
import cn.evsario.model.checkver.WebAppVer;

import com.koushikdutta.ion.Ion;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implementation of AppVersionManager.
 */
public class AppVersionManagerImpl implements AppVersionManager, APKSmartInstall.IInstallApk, ProgressNotificationWrapper.ProgressChangedListener {
    private static final String TAG = AppVersionManagerImpl.class.getSimpleName();
    public static final String TIPS_LAST_VERSION_INSTALLED = "您已安装最新版本";
    private static final String TIPS_VERSION_UNAVAILABLED = "未检查到升级版本";
    private static final String TIPS_VERSION_CONNECT_EXCEPTION = "请检查网络";
    /**
     * responsable for notify download progress
     */
    public ProgressNotificationWrapper ntfWrapper = getNtfWrapper();
    /**
     * Bound to the main looper so UI work started from the Ion download callback runs on the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * True only while a UI-launch runnable is pending on mainHandler.
     */
    private volatile boolean isLaunchingUpgradeUI = false;
    /**
     * Stays true from checkMainVer until its chain errors or completes, so overlapping calls are
     * refused.
     */
    private volatile boolean isChecking = false;

    /**
     * Set in launchUpgradeUI after a verified download; cleared by both installer callbacks.
     */
    private File upgradeAPKFile;// the local stored upgrading apk file
    /**
     * Non-null while an install started by installUpgradeAPK is running.
     */
    private volatile APKSmartInstall mAPKSmartInstall;

    /**
     * unified version check process.<br/>
     * first, check native APK version; if no APK upgrade is available, check the web apps<br/>
     * a checking process chain.
     */
    public Observable<Boolean> checkVersion(String os, String pd, boolean isCheckFromJS) throws Exception {

        // configs
        AppContainerService checkVerService = AppExpApplication.loadRemoteAPI(AppContainerService.class);
        // The chain is checkVer, then the APK step, then error recovery, then the web app step.
        // Recovery also catches errors from checkVer itself, so only a resumable skip reaches the
        // web app step.
        CheckVerParams params = new CheckVerParams(os, pd);

        // run
        return checkVerService.checkVer(params).doOnNext(result -> {
            // The flag rides on the result, which is also carried inside UpdateAvailableEvent.
            result.data.isCheckFromJS = isCheckFromJS;
        }).flatMap(this::checkAPKVersion)//
                .onErrorResumeNext(this::recoverCheckProcess)//
                .flatMap(this::checkWebAppVersion);//
    }

    final Observable<Boolean> checkWebAppVersion(CheckVerResult result) {
        // Emits the single Boolean from createUpgradeTasks for the web apps listed in this check
        // result.
        return createUpgradeTasks(result.data.apps);
    }

    final Observable<CheckVerResult> recoverCheckProcess(Throwable throwable) {
        Observable<CheckVerResult> observable;
        if (throwable instanceof CheckSkipProcessException) {// skip signal from an earlier step
            CheckSkipProcessException exp = (CheckSkipProcessException) throwable;
            // An announced upgrade ends the chain with an IllegalStateException whose cause is the
            // skip exception; checkMainVer reads that cause to stay quiet. An unhandled skip
            // resumes with its carried result, so the web apps are still checked.
            observable = exp.isHandled ? Observable.error(new IllegalStateException("已处理版本检查结果",
                    throwable)) : Observable.just(exp.result);
        } else {// go on pass process
            // Other failures keep their own type, so an IOException from checkVer still selects
            // the network toast.
            observable = Observable.error(throwable);
        }
        return observable;
    }

    /**
     * only support APK version. <br/>
     * check the main APK version, if available, notify upgrade flow.
     */
    public Observable<CheckVerResult> checkAPKVersion(CheckVerResult checkVerResult) {
        // Cleared first so a check that finds no upgrade leaves 0; only an announced upgrade
        // stores the current time below.
        getSp().setLong("UPDATE_AVAILABLE", 0);

        MainApkVer mainApp = checkVerResult.data.mainApp;
        Observable<CheckVerResult> observable;
        int curVer = queryApkVerCode();
        // Example: installed versionCode 12 and remote ver 13 announces an upgrade; remote ver 12
        // or a missing mainApp passes the result on.
        if (mainApp != null && mainApp.ver > curVer) {// upgrade available!
            boolean isAttachedUpdateEvent = isAppOnForeground() && EventBus.getDefault().hasSubscriberForEvent(UpdateAvailableEvent.class);
            if (isAttachedUpdateEvent) {
                EventBus.getDefault().post(new UpdateAvailableEvent(checkVerResult));
            } else {
                // A sticky post is kept by EventBus and delivered to a later sticky subscriber, so
                // the announcement survives the app being in background or having no listener yet.
                EventBus.getDefault().postSticky(new UpdateAvailableEvent(checkVerResult));
            }
            BaseSharedPreferences sp = getSp();
            sp.setLong("UPDATE_AVAILABLE", System.currentTimeMillis());
            // throw skip-msg to recover process
            observable = Observable.error(new CheckSkipProcessException(checkVerResult, true));
        } else {// pass process throw result to next routine
            observable = Observable.just(checkVerResult);
        }
        return observable;
    }

    private BaseSharedPreferences getSp() {
        return BaseSharedPreferences.getInstance(AppExpApplication.getInstance());
    }

    /**
     * Runs checkVersion off the main thread. Unless silent, the outcome is told with a toast; an
     * announced APK upgrade shows its dialog instead (UpdateAvailableEvent).
     *
     * @return false when a check is already running
     */
    @Override
    public boolean checkMainVer(boolean isSilent, boolean isCheckFromJS) {
        // Refused while a previous chain has neither errored nor completed.
        if (isChecking) {
            return false;
        }
        isChecking = true;
        CheckVerParams defaults = new CheckVerParams();
        try {
            // The success toast fires for the web app Boolean whatever its value; an announced APK
            // upgrade never reaches onNext because its chain ends in error.
            checkVersion(defaults.os, defaults.pd, isCheckFromJS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(webAppsChecked -> tip(isSilent, TIPS_LAST_VERSION_INSTALLED), e -> {
                        isChecking = false;
                        // The skip signal arrives wrapped as the cause from recoverCheckProcess.
                        // An IOException passes through unwrapped and picks the network message;
                        // any other error gets the unavailable message.
                        if (!(e.getCause() instanceof CheckSkipProcessException)) {
                            tip(isSilent, e instanceof IOException ? TIPS_VERSION_CONNECT_EXCEPTION : TIPS_VERSION_UNAVAILABLED);
                        }
                    }, () -> isChecking = false);
        } catch (Exception e) {
            // checkVersion can throw while building the request, before anything subscribes, so
            // the flag must be reset here or every later check would be refused.
            isChecking = false;
            return false;
        }
        return true;
    }

    private void tip(boolean isSilent, String tips) {
        if (!isSilent) {
            Toast.makeText(AppExpApplication.getInstance(), tips, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param checkVerResult check result holding the main APK download url
     */
    @Override
    public boolean downloadLastAPK(CheckVerResult checkVerResult) {
        // True means the download was started, not finished; the outcome comes later as
        // APKUpgradeEvent posts.
        boolean downloading = false;
        if (checkVerResult != null && checkVerResult.data != null//
                && checkVerResult.data.mainApp != null //
                && !StringUtils.isEmpty(checkVerResult.data.mainApp.url)) {
            AppExpApplication appCtx = AppExpApplication.getInstance();
            Uri downURL = Uri.parse(checkVerResult.data.mainApp.url);
            String ver = checkVerResult.data.mainApp.verName;
            File saveFile = FileDirs.apk(downURL, ver);
            // notification
            getNtfWrapper().setListener(this);
            getNtfWrapper().showNotification(R.drawable.logo, appCtx.getString(R.string.newversion_tip));
            // Progress events count again from zero for this download
            upgradeProgress = 0;
            // execute
            Ion.with(AppExpApplication.getInstance())
                    .load(downURL.toString())
                    .progress((downloaded, total) -> {
                        // Integer percentage: 512 of 2048 bytes gives 25.
                        getNtfWrapper().updateNotifyProgress(appCtx, (int) (downloaded * 100 / total), "正在下载最新安装包");
                        publishDownloadProgress(checkVerResult.data.mainApp, downloaded, total);
                    })
                    .write(saveFile)
                    .setCallback((e, file) -> {
                        // A failed or rejected file is deleted so nothing is left at the target
                        // path for a later install.
                        if (e != null) {
                            saveFile.delete();
                            publishDownError(checkVerResult.data.mainApp, e);
                        } else if (!isSignedAsInstalledApp(file)) {
                            saveFile.delete();
                            publishDownError(checkVerResult.data.mainApp, new SecurityException("安装包签名校验失败"));
                        } else {
                            // success
                            publishDownloaded(checkVerResult.data.mainApp, file);
                            // launchUpgradeUI records the file that installUpgradeAPK will
                            // install.
                            launchUpgradeUI(file);
                        }
                    });
            downloading = true;
        }
        return downloading;
    }

    private boolean isSignedAsInstalledApp(File apk) {
        if (apk == null) {
            return false;
        }
        Context appCtx = AppExpApplication.getInstance();
        PackageManager pm = appCtx.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // A file that cannot be parsed, belongs to another package or carries no signatures fails
        // before the installed app is consulted.
        if (archiveInfo == null || !appCtx.getPackageName().equals(archiveInfo.packageName)
                || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(appCtx.getPackageName(), PackageManager.GET_SIGNATURES);
            // Comparing sets ignores signature order, and Signature equality compares the
            // signature bytes.
            return installedInfo.signatures != null
                    && new HashSet<>(Arrays.asList(installedInfo.signatures)).equals(new HashSet<>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void publishDownloaded(MainApkVer mainApp, File file) {
        APKUpgradeEvent event = new APKUpgradeEvent(mainApp);
        event.stage = APKUpgradeEvent.STAGE_DOWNLOAD_FINISHED;
        event.apk = file;
        EventBus.getDefault().post(event);
    }

    private void publishDownError(MainApkVer mainApp, Exception e) {
        APKUpgradeEvent event = new APKUpgradeEvent(mainApp);
        event.stage = APKUpgradeEvent.STAGE_FAIL;
        event.msg = e.getMessage();
        EventBus.getDefault().post(event);
    }

    /**
     * Last percentage posted as an event; reset to 0 at each download start so a new download
     * posts from the beginning.
     */
    private int upgradeProgress;

    private void publishDownloadProgress(MainApkVer mainApp, long downloaded, long total) {
        int progress = (int) (downloaded * 100 / total + 0.5);
        // Example: with 10 last posted, 11 is skipped while 12 is posted and stored, so events
        // come at most every two points.
        if (progress - upgradeProgress > 1) {// more than 1 %
            APKUpgradeEvent event = new APKUpgradeEvent(mainApp);
            event.stage = APKUpgradeEvent.STAGE_DOWNLOADING;
            event.progress = progress;
            EventBus.getDefault().post(event);
            upgradeProgress = progress;
        }
    }

    /**
     * Upgrade flow, if the app is in forefront, create dialog for user operation.<br/>
     * otherwise, launch APKUpgradeActivity<br/>
     * the UI work is posted to the main thread
     */
    private void launchUpgradeUI(File file) {
        // Blocks a second runnable while one is pending; the flag is cleared at the end of that
        // runnable so a later download can show the UI again.
        if (!isLaunchingUpgradeUI) {
            isLaunchingUpgradeUI = true;

            // Read by installUpgradeAPK and by the notification intent built in
            // onProgressFinished.
            upgradeAPKFile = file;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Activity topActivity = AppExpApplication.getInstance().getTopActivity();

                    // dialog
                    if (topActivity != null && isAppOnForeground()) {
                        APKUpgradeActivity.showConfirmInstallDialog(topActivity);
                    } else {// activity
                        Intent intent = APKUpgradeActivity.createLaunchIntent(file, false);
                        AppExpApplication appCtx = AppExpApplication.getInstance();
                        // started from the application context, so a new task is required
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        appCtx.startActivity(intent);
                    }

                    isLaunchingUpgradeUI = false;
                }
            });
        }
    }

    private boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the device
        String pkgName = AppExpApplication.getInstance().getPackageName();
        boolean isOnForeground = false;
        ActivityManager activityManager = (ActivityManager) AppExpApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                String processNameString = appProcess.processName;
                // Only the process named exactly like the package counts, so a foreground
                // secondary process does not; a null process list yields false.
                if (processNameString.equals(pkgName)
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isOnForeground = true;
                    break;
                }
            }
        }
        return isOnForeground;
    }

    /**
     * if upgrade apk hav downloaded, this will launch install process
     */
    @Override
    public void installUpgradeAPK() {
        // An install is in progress until onInstallFail or onInstallSuccess clears the installer.
        if (mAPKSmartInstall != null) {
            // have running install, obsolete the this request
            Toast.makeText(AppExpApplication.getInstance(), "正在安装，请稍候", Toast.LENGTH_SHORT).show();
        } else if (upgradeAPKFile != null && upgradeAPKFile.exists()) {
            mAPKSmartInstall = new APKSmartInstall();
            // This object is the IInstallApk callback that ends the in-progress state.
            mAPKSmartInstall.install(AppExpApplication.getInstance(), upgradeAPKFile.getAbsolutePath(), this);
        } else {
            Toast.makeText(AppExpApplication.getInstance(), "不存在升级文件", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * this will dismiss notification manually
     */
    @Override
    public void cleanUpgradeNotification() {
        getNtfWrapper().clean();
    }

    @Override
    public void checkMarkedUpgrade() {
        // Silent and not from JS, so no toast is shown; an available APK upgrade is still
        // announced through UpdateAvailableEvent.
        checkMainVer(true, false);
    }

    @Override
    public Observable<List<WebAppVer>> checkWebAppVersion() {
        // Only maps the result to its web app list and starts no upgrades; a null result becomes
        // an empty list.
        CheckVerParams params = new CheckVerParams();
        return AppExpApplication.getAPIHub()
                .loadRemoteAPI(AppContainerService.class)//
                .checkVer(params)//
                .map(checkVerResult -> checkVerResult != null ? checkVerResult.data.apps : Collections.emptyList());
    }

    private Observable<List<WebAppVer>> mergeUpgradeVersions(Observable<List<WebAppVer>> vers) {
        return //
                vers.flatMap(versions -> {
                    Observable<Boolean> upgradedResult = createUpgradeTasks(versions);
                    Observable<List<WebAppVer>> versionsWrapper = Observable.just(versions);
                    // With a single-item second source, combineLatest emits the original list
                    // once, when the upgrade Boolean arrives, which is after all upgrade tasks
                    // have finished.
                    return Observable.combineLatest(//
                            upgradedResult,//
                            versionsWrapper,//
                            (isUpgradeCompleted, webAppVers) -> webAppVers);
                });
    }

    @Override
    public void onProgressFinished(Notification notification) {
        // Replaces the progress text once the download completes.
        notification.contentView.setTextViewText(R.id.download_tip, "下载完毕，点击安装");
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        notification.flags |= (Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT);
        Intent intent = APKUpgradeActivity.createLaunchIntent(upgradeAPKFile, false);
        // Tapping opens APKUpgradeActivity for upgradeAPKFile; FLAG_UPDATE_CURRENT replaces the
        // extras of an existing PendingIntent with request code 0.
        notification.contentIntent = PendingIntent.getActivity(AppExpApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onProgressUpdate(Notification notification, int progress, String msg) {
        // Mirrors each progress message into the notification's tip text.
        notification.contentView.setTextViewText(R.id.download_tip, msg);
    }

    /**
     * Lazily fetched under the instance lock; the field initializer calls this during
     * construction.
     */
    public synchronized ProgressNotificationWrapper getNtfWrapper() {
        if (ntfWrapper == null) {
            ntfWrapper = ProgressNotificationWrapper.getInstance(AppExpApplication.getInstance());
        }
        return ntfWrapper;
    }

    @Override
    public void onInstallFail() {
        // A new install needs a fresh download before installUpgradeAPK finds a file again.
        mAPKSmartInstall = null;
        upgradeAPKFile = null;
    }

    @Override
    public void onInstallSuccess() {
        mAPKSmartInstall = null;
        // Same reset as on failure, so the installed file is not offered twice.
        upgradeAPKFile = null;
    }

    private int queryApkVerCode() {
        int curVer = 0;
        Context appCtx = AppExpApplication.getInstance();
        PackageManager pm = appCtx.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(appCtx.getPackageName(), 0);
            // Left at 0 when the lookup fails, so any remote ver above 0 then counts as newer.
            curVer = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return curVer;
    }

    /**
     * create a set of upgrade task
     *
     * @param versions remote web app versions
     * @return await upgrade task set, or false when nothing to upgrade
     */
    @NonNull
    public Observable<Boolean> createUpgradeTasks(List<WebAppVer> versions) {
        WebAppManager appMgr = AppExpApplication.getWebAppManager();
        List<Observable<Boolean>> tasks = new ArrayList<>();
        AppStoreService ass = AppStoreService.getInstance();
        for (WebAppVer ver : versions) {
            AppConfig nConf = ass.findAppConfigById(ver.appId);
            AppInstance nInst = nConf != null ? ass.findInstance(nConf.baseUrl) : null;
            // installed locally and the remote version differs
            if (nInst != null && StringUtils.isNotEmpty(ver.appVer) && !ver.appVer.equals(nInst.currentVersion)) {
                File oldAppFile = FileDirs.pkgInstDir(nConf.baseUrl);
                // Also requires the existing package install directory.
                if (oldAppFile.exists()) {
                    // The shared config is changed to carry the target version before it is handed
                    // to WebAppManager.upgrade.
                    nConf.ver = ver.appVer;
                    tasks.add(appMgr.upgrade(nConf));
                }
            }
        }
        Observable<Boolean> observable = Observable.just(Boolean.FALSE);
        if (!tasks.isEmpty()) {
            // toList waits for every task to finish, and exists then emits true when at least one
            // task reported false: [true, false] gives true and [true, true] gives false. An error
            // from any task ends the merge with that error.
            observable = Observable.merge(tasks)
                    .toList()//
                    .exists(upgradedResults -> upgradedResults.contains(Boolean.FALSE));
        }
        return observable;
    }

    /**
     * skip state throwable
     */
    public class CheckSkipProcessException extends RuntimeException {
        /**
         * The check result carried across the skip, resumed by recoverCheckProcess when isHandled
         * is false.
         */
        CheckVerResult result;
        /**
         * True means the upgrade was already announced, so recovery ends the chain instead of
         * resuming it.
         */
        boolean isHandled;

        public CheckSkipProcessException(CheckVerResult result, boolean isHandled) {
            this.result = result;
            this.isHandled = isHandled;
        }
    }
}

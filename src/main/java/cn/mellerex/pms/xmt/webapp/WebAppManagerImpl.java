/*
 * Manages web-app packages: zip archives that are downloaded or shipped in the APK assets,
 * extracted into per-app install directories, and recorded as AppInstance entries through the
 * store service. An in-memory map from each instance's base URL to its install directory, rebuilt
 * by refreshPathsMapping, lets matchPkgFile and download serve a URL from local files instead of
 * the network. install downloads a missing package, extracts it and saves an instance. upgrade
 * downloads to a separate file, extracts it beside that file, swaps the result into the install
 * directory and syncs version metadata. preparePackages installs the bundled asset packages once
 * per APK version code, and init must run first because the network download and asset listing use
 * its context.
 */
package cn.mellerex.pms.xmt.webapp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;

import cn.mellerex.pms.xmt.AppExpApplication;
import cn.evsario.api.store.AppStoreService;
import cn.evsario.api.store.BaseStoreService;
import cn.evsario.api.store.entity.AppConfig;
import cn.evsario.api.store.entity.AppInstance;
import cn.evsario.core.filesystem.FileDirs;
import cn.evsario.core.utils.AndroidDeviceUtils;
import cn.evsario.core.utils.FileUtils;
import cn.evsario.core.utils.IOUtils;
import cn.evsario.core.utils.MD5;
import cn.evsario.core.utils.StringUtils;
import cn.evsario.core.utils.ZipTool;
import cn.evsario.core.utils.preference.BaseSharedPreferences;
import cn.evsario.model.app.AppManifest;
import cn.evsario.model.app.TabDefine;

import com.google.gson.Gson;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class WebAppManagerImpl implements WebAppManager {
    /**
     * Folder inside the APK assets that holds the preset packages; preparePackages lists and opens
     * entries under it.
     */
    public static final String PACKAGE_INTERNAL_DIR = "package";
    public static final String PACKAGE_DIR = AndroidDeviceUtils.getExternalStoragePath() + "/" + PACKAGE_INTERNAL_DIR;

    private final static String TAG = WebAppManagerImpl.class.getSimpleName();
    private Context context;

    /**
     * Maps base URL to install directory. LinkedHashMap keeps insertion order, so the sorted order
     * built in refreshPathsMapping is the order matchPkgFile tries prefixes in. It is only read
     * and rebuilt inside synchronized methods.
     */
    private Map<String, String> pkgPathsMapping = new LinkedHashMap<>();

    @Override
    public void init(Context context) {
        this.context = context;
        // Builds the URL mapping immediately, so matchPkgFile works as soon as init returns.
        refreshPathsMapping();
    }

    @Override
    public synchronized void refreshPathsMapping() {
        pkgPathsMapping.clear();
        // Longest base URLs first, so the most specific prefix matches first
        final List<AppInstance> instances=AppStoreService.getInstance().findAllInstances();
        Collections.sort(instances, (lhs, rhs) -> {
                    if (lhs.baseURL == null && rhs.baseURL == null) {
                        return 0;
                    } else if (lhs.baseURL == null) {
                        return -1;
                    } else if (rhs.baseURL == null) {
                        return 1;
                    } else {
                        return rhs.baseURL.length() - lhs.baseURL.length();
                    }
                }
        );
        for (AppInstance instance : instances) {
            // If two instances share a base URL, the later one's directory replaces the earlier
            // value but keeps the earlier position in the iteration order.
            pkgPathsMapping.put(instance.baseURL, instance.installDir);
        }
    }

    @Override
    public synchronized File matchPkgFile(String url) {
        File f = null;

        for (String baseUrl : pkgPathsMapping.keySet()) {
            if (baseUrl != null && url.startsWith(baseUrl)) {
                if (pkgPathsMapping.get(baseUrl) != null) {
                    String installDir = pkgPathsMapping.get(baseUrl);
                    String requestPath = url.substring(baseUrl.length());

                    String s = File.separator;
                    // Drops the inserted separator only when both sides already supply one, so
                    // "/sd/x/" plus "/a.js" becomes "/sd/x/a.js" rather than "/sd/x//a.js".
                    if (installDir.endsWith(File.separator) && requestPath.startsWith(File.separator)) {
                        s = "";
                    }

                    File candidate = new File(installDir + s + requestPath);
                    // A request path such as "../other/a.js" resolves outside the install
                    // directory, so null is returned. The break still ends the loop, so shorter
                    // base URLs are not tried after such a match.
                    f = isInsideDir(new File(installDir), candidate) ? candidate : null;

                    break;
                }
            }
        }
        return f;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The prefix carries a
     * trailing separator so "/sd/x2/a" is not treated as inside "/sd/x", while the directory
     * itself counts as inside. Any IOException while resolving counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public Observable<File> download(String url, final File targetFile) {
        final File file = matchPkgFile(url);
        // isFile excludes directories; a URL equal to a base URL maps to the install directory
        // itself and falls through to the network.
        if (file != null && file.isFile() && file.canRead()) {
            if (!targetFile.equals(file)) {
                return Observable.just(IOUtils.copy(file, targetFile));
            } else {
                return Observable.just(targetFile);
            }
        }

        return Observable.create(new Observable.OnSubscribe<File>() {

            @Override
            public void call(final Subscriber<? super File> subscriber) {
                subscriber.onStart();
                // The "t" query carries the current time in milliseconds; together with noCache it
                // keeps each request from being answered from a cache.
                Ion.with(context).load(url)
                        .addQuery("t", System.currentTimeMillis() + "")
                        .noCache()
                        .progress((downloaded, total) -> {
                        }).write(targetFile)
                        .setCallback((Exception e, File f) -> {
                            if (e != null) {
                                if (f != null) {
                                    f.delete();
                                }
                                subscriber.onError(e);
                            } else {
                                subscriber.onNext(f);
                                subscriber.onCompleted();
                            }
                        });
            }
        });

    }

    @Override
    public Observable<File> install(AppConfig appConfig) {
        return install(appConfig, false);
    }

    @Override
    public Observable<File> install(AppConfig appConfig, boolean isCover) {
        final File pkgFile = FileDirs.pkgFile(appConfig.updateUrl);
        final File pkgInstDir = FileDirs.pkgInstDir(appConfig.baseUrl);
        Observable<File> extract = null;
        if (!pkgFile.exists()) {
            // Package not downloaded yet: download, then install
            extract = createDownTask(appConfig).flatMap(downloadFile -> {
                if (downloadFile != null && downloadFile.exists()) {
                    // startInstall reads the package from FileDirs.pkgFile(updateUrl), the same
                    // path createDownTask writes to, so the downloaded file itself is only checked
                    // for existence.
                    return startInstall(appConfig);
                } else {
                    return Observable.error(new IllegalStateException("不存在下载完成的资源文件"));
                }
            });
        } else {
            if (!pkgInstDir.exists()) {
                extract = startInstall(appConfig);
            } else {
                if (isCover && pkgInstDir.exists()) {
                    // Overwrite the existing installation
                    extract = startInstall(appConfig);
                } else {
                    AppInstance appInstance = AppStoreService.getInstance().findInstance(appConfig.baseUrl);
                    if (appInstance == null) {
                        createAppInstance(appConfig, pkgInstDir);
                    }
                    extract = Observable.just(pkgInstDir);

                }
            }
        }
        return extract;
    }

    /**
     * The instance is saved only after extraction emits a directory, so a failed unzip saves no
     * record.
     */
    private Observable<File> startInstall(AppConfig appConfig) {
        return extract(appConfig).map(installDir -> {
            createAppInstance(appConfig, installDir);
            return installDir;
        });
    }

    /**
     * Both currentVersion and lastVersion take the config version, and installDir and pkgStoreDir
     * hold the same absolute path.
     */
    private void createAppInstance(AppConfig appConfig, File installDir) {
        AppInstance appInstance = new AppInstance();
        appInstance.baseDigest = MD5.digestByMd5(appConfig.baseUrl);
        appInstance.baseURL = appConfig.baseUrl;
        appInstance.installDir = installDir.getAbsolutePath();
        appInstance.currentVersion = appConfig.ver;
        appInstance.lastVersion = appConfig.ver;
        appInstance.pkgStoreDir = installDir.getAbsolutePath();
        appInstance.pkgDigest = FileDirs.calcPkgDigest(appConfig.updateUrl);
        appInstance.appConfig = appConfig;
        appInstance.installTime = new Date();
        appInstance.save();
    }

    private Observable<File> createDownTask(AppConfig appConfig) {
        // Writes straight to the package file that install checks for. It uses the application
        // instance rather than the init context and adds no cache-busting query.
        return Observable.create((Subscriber<? super File> subscriber) ->
                Ion.with(AppExpApplication.getInstance()).load(appConfig.updateUrl).write(FileDirs.pkgFile(appConfig.updateUrl)).setCallback((Exception e, File file) -> {
                    if (e != null) {
                        if (file != null) {
                            file.delete();
                        }
                        subscriber.onError(e);
                    } else {
                        subscriber.onNext(file);
                        subscriber.onCompleted();
                    }
                })
        );
    }

    @Override
    public Observable<File> reinstall(AppConfig appConfig) {
        return null;
    }

    @Override
    public Observable<File> uninstall(AppConfig appConfig) {
        return null;
    }

    /**
     * Unzips when subscribed, on the subscriber's thread. A positive result from ZipTool.unzip
     * counts as failure. An exception also deletes the zip, so the next install downloads it
     * again, while a positive result keeps the zip.
     */
    public Observable<File> extract(File zipSource, File installDir) {
        return Observable.create(subscriber -> {
            int unzip = -1;
            try {
                installDir.mkdirs();
                unzip = ZipTool.unzip(zipSource, installDir);
            } catch (Exception e) {
                installDir.delete();
                zipSource.delete();
                subscriber.onError(e);
                return;
            }
            if (unzip > 0) {
                installDir.delete();
                subscriber.onError(new IllegalStateException("无法解压资源包：" + zipSource));
            } else {
                subscriber.onNext(installDir);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<File> extract(AppConfig appConfig) {
        final File zipSource = FileDirs.pkgFile(appConfig.updateUrl);
        final File installDir = FileDirs.pkgInstDir(appConfig.baseUrl);

        return extract(zipSource, installDir);
    }

    @Override
    public Observable<Boolean> upgrade(AppConfig appConfig) {
        final File downFile = FileDirs.upgradeFile(appConfig.updateUrl, appConfig.ver);
        return download(appConfig.updateUrl, downFile).subscribeOn(Schedulers.io()).flatMap(file -> {
            // The extraction directory is a sibling of the downloaded file, named by the MD5
            // digest of updateUrl.
            File extractDir = new File(file.getParentFile(), MD5.digestByMd5(appConfig.updateUrl));
            return extract(downFile, extractDir);
        }).map(extractFile -> mergeInstResource(appConfig, extractFile)).map(installDir -> updateMetaInfo(appConfig, installDir));
    }

    /**
     * Returns false without touching the store when the directory is null, missing or not a
     * directory. Otherwise the stored config is merged first, so the sync uses the merged values.
     */
    private boolean updateMetaInfo(AppConfig appConfig, File updatedInstallDir) {
        boolean syncInstanceVersion = false;
        if (updatedInstallDir != null && updatedInstallDir.exists() && updatedInstallDir.isDirectory()) {
            AppStoreService appStoreService = AppStoreService.getInstance();
            appConfig = appStoreService.mergeAppConfig(appConfig);
            syncInstanceVersion = appStoreService.syncInstanceVersion(appConfig);
        }

        return syncInstanceVersion;
    }

    /**
     * An old directory ".../abc" is renamed to ".../_abc". Any stale backup is deleted first
     * because renameTo does not replace an existing target. The backup stays on disk after a
     * successful swap. With no old installation nothing is moved, and the install path is still
     * returned for updateMetaInfo to check.
     */
    private File mergeInstResource(AppConfig appConfig, File extract) {
        File oldInstDir = FileDirs.pkgInstDir(appConfig.baseUrl);
        if (oldInstDir.exists()) {
            // Move the old installation aside, then put the extracted one in its place
            File backupDir = new File(oldInstDir.getParentFile(), "_" + oldInstDir.getName());
            FileUtils.delete(backupDir);
            boolean isBackup = oldInstDir.renameTo(backupDir);
            // Short-circuits: the extracted directory is moved only after the backup rename
            // succeeded.
            boolean isSuccess = isBackup && extract.renameTo(oldInstDir);
            if (!isSuccess) {
                // The old installation goes back in place
                if (isBackup) {
                    backupDir.renameTo(oldInstDir);
                }
                throw new IllegalStateException("合并资源文件失败");
            }
        }

        return FileDirs.pkgInstDir(appConfig.baseUrl);
    }

    private void backupOldPkg(AppConfig appConfig) {

    }

    @Override
    public File detectPkgDir(String baseURL) {
        AppStoreService appStoreService = BaseStoreService.getInstance(AppStoreService.class);
        AppInstance appInstance = appStoreService.findInstance(baseURL);
        File pkgDir = null;
        if (appInstance == null || appInstance.appConfig == null) {
            return pkgDir;
        }
        if (!StringUtils.isEmpty(appInstance.pkgStoreDir)) {
            pkgDir = new File(appInstance.pkgStoreDir);
        } else {
            pkgDir = FileDirs.pkgInstDir(appInstance.appConfig.baseUrl);
        }
        if (pkgDir.exists() && pkgDir.isDirectory()) {
            AppConfig appConfig = appInstance.appConfig;
            appInstance.pkgStoreDir = pkgDir.getAbsolutePath();
            appInstance.baseDigest = MD5.digestByMd5(appConfig.baseUrl);
            appInstance.baseURL = appConfig.baseUrl;
            appInstance.pkgDigest = FileDirs.calcPkgDigest(appConfig.updateUrl);
            appInstance.update();
        }
        return pkgDir;
    }

    @Override
    public File installDependency(TabDefine tabDefine) {
        return null;
    }

    @Override
    public boolean isPkgResource(Uri source) {
        return false;
    }

    @Override
    public Observable<Boolean> preparePackages() {
        BaseSharedPreferences sp = AppExpApplication.getSp();
        final int curVer= queryApkVerCode();
        int installVer=-1;
        try {
            // Reading is wrapped because a value of another type under this key makes getInt
            // throw; the default -1 never equals a real version code.
            installVer= sp.getInt("IS_INSTALLED_PRESET_WEBAPPS", -1);
        } catch (Exception e) {
        }
        if (curVer==installVer) {
            return  Observable.just(true);
        }
        Observable<Boolean> observable;
        try {
            // Emits each file name under the asset folder. A listing failure goes to onError,
            // which ends the whole chain.
            final Observable<String> obsPkgs = Observable.create(subscriber -> {
                try {
                    String[] pkgs = context.getAssets().list(PACKAGE_INTERNAL_DIR);
                    subscriber.onStart();
                    for (String pkgName : pkgs) {
                        subscriber.onNext(pkgName);
                    }
                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            });
            // Any failure while copying or parsing leaves cfg null; the filter below drops null
            // manifests.
            Observable<AppManifest> obsManifest = obsPkgs.map(pkgName -> {
                AppManifest cfg = null;
                InputStream fis = null;
                FileOutputStream fos = null;
                FileOutputStream storeFos = null;
                final String fisPkg = PACKAGE_INTERNAL_DIR + "/" + pkgName;
                try {
                    fis = AppExpApplication.getInstance().getAssets().open(fisPkg);
                    File tempPkg = File.createTempFile("appexp", pkgName);
                    // Copy the asset to a temp file so it can be opened as a zip
                    fos = new FileOutputStream(tempPkg);
                    IOUtils.copy(fis, fos);

                    // Read the manifest from the package
                    ZipFile zf = new ZipFile(tempPkg);
                    ZipEntry entry = zf.getEntry("version.json");
                    Reader rd = new InputStreamReader(zf.getInputStream(entry), "UTF-8");
                    Gson g = new Gson();
                    cfg = g.fromJson(rd, AppManifest.class);
                    // The stored copy goes to FileDirs.pkgFile(appUpdateUrl), the path install
                    // checks for its package. When the saved config's updateUrl is the same,
                    // install extracts this copy instead of downloading.
                    File storePath = FileDirs.pkgFile(cfg.appUpdateUrl);
                    if (storePath.exists()) {
                        storePath.deleteOnExit();
                    }
                    storeFos = new FileOutputStream(storePath);
                    fis.reset();
                    IOUtils.copy(fis, storeFos);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.closeQuietly(fos);
                    IOUtils.closeQuietly(fis);
                    IOUtils.closeQuietly(storeFos);
                }

                return cfg;
            });
            // Keep only packages that are not installed or newer than the installed version
            observable = obsManifest.filter(appManifest -> {
                // Versions are compared as integers: installed "3" against manifest "4" installs,
                // and "3" against "3" skips. A non-numeric version throws NumberFormatException
                // and errors the stream.
                if (appManifest==null || StringUtils.isEmpty(appManifest.appVer)) {
                    return false;
                }
                AppStoreService appStoreService = AppStoreService.getInstance();
                AppInstance appInstance = appStoreService.getAppInstance(appManifest.appId);
                boolean needInstall = false;
                if (appInstance != null) {
                    int instanceVer = Integer.parseInt(appInstance.currentVersion);
                    if (Integer.parseInt(appManifest.appVer) > instanceVer) {
                        needInstall = true;
                    }
                } else {
                    needInstall = true;
                }
                return needInstall;
            }).toList().flatMap(appManifests -> installPresetWebApps(appManifests).doOnNext(installed -> {
                // Recorded once the packages are in place, or when none needs installing
                if (installed || appManifests.isEmpty()) {
                    sp.setInt("IS_INSTALLED_PRESET_WEBAPPS", curVer);
                }
            }));
        } catch (Exception e) {
            return Observable.just(false);
        } finally {
            // A stored value of another type is dropped; the version is recorded once the
            // packages are installed
            try {
                int ver= sp.getInt("IS_INSTALLED_PRESET_WEBAPPS", 0);
            } catch (Exception e) {
                sp.removeValue("IS_INSTALLED_PRESET_WEBAPPS");
            }
        }

        return observable;
    }

    /**
     * Falls back to 0 when the package lookup fails.
     */
    private int queryApkVerCode() {
        int curVer = 0;
        Context appCtx = AppExpApplication.getInstance();
        try {
            curVer = appCtx.getPackageManager().getPackageInfo(appCtx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return curVer;
    }

    private void releasePackages(String[] pkgs) {
        AssetManager assetsManager = context.getAssets();
        for (String pkg : pkgs) {
            InputStream pkgIns = null;
            OutputStream pkgOs = null;
            try {
                pkgIns = assetsManager.open(PACKAGE_INTERNAL_DIR + File.pathSeparator + pkg, AssetManager.ACCESS_STREAMING);
                pkgOs = new FileOutputStream(FileDirs.pkgDir());
                IOUtils.copy(pkgIns, pkgOs);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(pkgOs);
                IOUtils.closeQuietly(pkgIns);
            }
        }
    }

    /**
     * Saves the manifests to obtain AppConfigs and installs each with isCover set, so existing
     * directories are re-extracted. The installs are merged and collected into one list. The
     * result is true when at least one directory was emitted, and then the URL mapping is rebuilt
     * so the new base URLs resolve locally. Any error becomes false.
     */
    final Observable<Boolean> installPresetWebApps(List<AppManifest> webapps) {
        return AppStoreService.getInstance().saveAppManifest(webapps).flatMap(appConfigs -> {
            ArrayList<Observable<File>> pendingInstalls = new ArrayList<>();
            for (AppConfig appConfig : appConfigs) {
                pendingInstalls.add(install(appConfig, true));
            }
            return Observable.merge(pendingInstalls);
        }).toList().exists(files -> {
            boolean installSuc = false;
            if (files == null || files.isEmpty()) {
            } else {
                installSuc = true;
                refreshPathsMapping();
            }
            return installSuc;
        }).onErrorReturn((Throwable throwable) -> false);
    }

}

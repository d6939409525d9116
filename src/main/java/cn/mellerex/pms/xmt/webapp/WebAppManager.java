/*
 * Declares the web-app package operations. Download to a target file, install (optionally
 * overwriting), reinstall, uninstall and extract each return an RxJava Observable. upgrade and
 * preparePackages report success as an Observable of Boolean. The rest are synchronous calls that
 * map a URL or base URL to a local package file or directory, install a tab's dependency, and tell
 * whether a Uri is a package resource.
 */
package cn.mellerex.pms.xmt.webapp;

import android.content.Context;
import android.net.Uri;

import cn.evsario.api.store.entity.AppConfig;
import cn.evsario.model.app.TabDefine;

import java.io.File;

import rx.Observable;

/**
 * Web 应用包的下载、安装、升级与本地路径映射
 */
public interface WebAppManager {

    void init(Context context);

    void refreshPathsMapping();

    File matchPkgFile(String url);

    Observable<File> download(String url, File target);

    Observable<File> install(AppConfig appConfig);

    Observable<File> install(AppConfig appConfig, boolean isCover);

    Observable<File> reinstall(AppConfig appConfig);

    Observable<File> uninstall(AppConfig appConfig);

    Observable<File> extract(AppConfig appConfig);

    Observable<Boolean> upgrade(AppConfig appConfig);

    File detectPkgDir(String baseURL);

    File installDependency(TabDefine tabDefine);

    boolean isPkgResource(Uri source);

    Observable<Boolean> preparePackages();
}

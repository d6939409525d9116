/*
 * Record of an installed web app package, stored as JSON keyed by baseURL.
 */
package cn.evsario.api.store.entity;

import cn.evsario.api.store.AppStoreService;

import java.util.Date;

/**
 * 已安装的 Web 应用包
 */
public class AppInstance {
    public String baseURL;
    public String installDir;
    public String baseDigest;
    public String currentVersion;
    public String lastVersion;
    public String pkgStoreDir;
    public String pkgDigest;
    public AppConfig appConfig;
    public Date installTime;

    /**
     * save and update do the same thing: an upsert under baseURL, so baseURL must be set before
     * calling either.
     */
    public void save() {
        AppStoreService.getInstance().saveInstance(this);
    }

    public void update() {
        AppStoreService.getInstance().saveInstance(this);
    }
}

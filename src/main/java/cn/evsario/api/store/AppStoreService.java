/*
 * Typed access to four kinds of records in the shared key-value store: app configs and installed
 * instances keyed by base URL, unread counts keyed by app id, and home modules keyed by account,
 * yqId and module code. Lookups by any other field load every record of that kind and scan it, so
 * their cost grows with the stored count. Public methods are synchronized on the singleton so that
 * read-modify-write sequences such as mergeAppConfig and saveHomeModule cannot interleave.
 * saveAppManifest builds its configs without holding the lock and locks only around each write.
 */
package cn.evsario.api.store;

import cn.evsario.api.store.entity.AppConfig;
import cn.evsario.api.store.entity.AppInstance;
import cn.evsario.api.store.entity.HomeModule;
import cn.evsario.model.app.AppManifest;
import cn.evsario.model.user.ListModule;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Web 应用的配置、已安装实例、未读数和首页模块
 */
public class AppStoreService extends BaseStoreService {

    /**
     * Values for the kind column; each one separates a namespace of keys in the shared table.
     */
    private static final String CONFIG = "config";
    private static final String INSTANCE = "instance";
    private static final String UNREAD = "unread";
    private static final String MODULE = "module";

    /**
     * Returns the one instance held by the base-class registry, which creates it on the first
     * call.
     */
    public static AppStoreService getInstance() {
        return getInstance(AppStoreService.class);
    }

    public synchronized void saveInstance(AppInstance instance) {
        put(INSTANCE, instance.baseURL, instance);
    }

    public synchronized List<AppInstance> findAllInstances() {
        return all(INSTANCE, AppInstance.class);
    }

    public synchronized AppInstance findInstance(String baseUrl) {
        return get(INSTANCE, baseUrl, AppInstance.class);
    }

    /**
     * Linear scan in key order, so the first match wins. Instances whose appConfig is null never
     * match, and appId must not be null.
     */
    public synchronized AppInstance getAppInstance(String appId) {
        for (AppInstance instance : findAllInstances()) {
            if (instance.appConfig != null && appId.equals(instance.appConfig.appId)) {
                return instance;
            }
        }
        return null;
    }

    public synchronized AppConfig findAppConfig(String baseUrl) {
        return get(CONFIG, baseUrl, AppConfig.class);
    }

    /**
     * Scans every stored config; appId must be non-null, and returns null when nothing matches.
     */
    public synchronized AppConfig findAppConfigById(String appId) {
        for (AppConfig config : all(CONFIG, AppConfig.class)) {
            if (appId.equals(config.appId)) {
                return config;
            }
        }
        return null;
    }

    /**
     * @return 地址以其 baseUrl 开头的应用配置（最长的 baseUrl 优先）
     */
    public synchronized AppConfig findAppConfigByLaunchURL(String url) {
        AppConfig found = null;
        // Example: stored base URLs a/ and a/b/ both prefix the url a/b/c.html, and a/b/ wins
        // because it is longer. Configs with a null baseUrl are skipped. On equal length the first
        // one in key order is kept, because the comparison is strictly greater.
        for (AppConfig config : all(CONFIG, AppConfig.class)) {
            if (config.baseUrl != null && url.startsWith(config.baseUrl)
                    && (found == null || config.baseUrl.length() > found.baseUrl.length())) {
                found = config;
            }
        }
        return found;
    }

    /**
     * When a config with the same base URL is already stored, only its version is taken from the
     * new one, plus its update URL when that is non-null. All other stored fields are kept, and
     * the method returns the object that was actually written.
     */
    public synchronized AppConfig mergeAppConfig(AppConfig config) {
        AppConfig stored = findAppConfig(config.baseUrl);
        if (stored != null) {
            stored.ver = config.ver;
            stored.updateUrl = config.updateUrl != null ? config.updateUrl : stored.updateUrl;
            config = stored;
        }
        put(CONFIG, config.baseUrl, config);
        return config;
    }

    /**
     * 已安装实例的版本更新为配置的版本
     */
    public synchronized boolean syncInstanceVersion(AppConfig config) {
        // Returns false without writing anything when no instance is installed under this base
        // URL.
        AppInstance instance = findInstance(config.baseUrl);
        if (instance == null) {
            return false;
        }
        // The old current version is moved to lastVersion before the new one is set. Calling this
        // twice with the same config leaves both fields equal.
        instance.lastVersion = instance.currentVersion;
        instance.currentVersion = config.ver;
        instance.appConfig = config;
        saveInstance(instance);
        return true;
    }

    public Observable<List<AppConfig>> saveAppManifest(List<AppManifest> manifests) {
        // Nothing is written until the Observable is subscribed. Each manifest fully replaces any
        // config with the same base URL, so stored fields are not kept as they are in
        // mergeAppConfig.
        return Observable.fromCallable(() -> {
            List<AppConfig> configs = new ArrayList<>();
            for (AppManifest manifest : manifests) {
                AppConfig config = new AppConfig();
                config.appId = manifest.appId;
                config.appName = manifest.appName;
                config.normalIcon = manifest.appNormalIcon;
                config.touchIcon = manifest.appTouchIcon;
                config.runUrl = manifest.appRunUrl;
                config.baseUrl = manifest.appBaseUrl;
                config.updateUrl = manifest.appUpdateUrl;
                config.ver = manifest.appVer;
                config.openType = manifest.openType;
                config.autoLoad = manifest.autoLoad;
                // The lock is taken only around the write, because the callable runs outside any
                // synchronized method.
                synchronized (this) {
                    put(CONFIG, config.baseUrl, config);
                }
                configs.add(config);
            }
            return configs;
        });
    }

    /**
     * The count is stored as a JSON number; zero or a negative count later reads back as no
     * unread.
     */
    public synchronized void updateUnread(String appId, int count) {
        put(UNREAD, appId, count);
    }

    public synchronized boolean existedUnread(String appId) {
        Integer count = get(UNREAD, appId, Integer.class);
        return count != null && count > 0;
    }

    /**
     * Example: account a, yqId 1 and code m give the key a/1/m.
     */
    private static String moduleKey(String account, String yqId, String code) {
        return account + "/" + yqId + "/" + code;
    }

    public synchronized void saveHomeModule(List<ListModule> modules, String account, String yqId) {
        // Old modules are deleted first, so codes that are missing from the new list do not
        // survive.
        for (HomeModule old : getHomeModule(account, yqId)) {
            delete(MODULE, moduleKey(account, yqId, old.code));
        }
        for (ListModule module : modules) {
            // A JSON round trip copies the ListModule fields into a new HomeModule, which then
            // gets its owner fields.
            HomeModule home = gson.fromJson(gson.toJson(module), HomeModule.class);
            home.account = account;
            home.yqId = yqId;
            put(MODULE, moduleKey(account, yqId, module.code), home);
        }
    }

    /**
     * Loads every stored module and filters by account and yqId; both arguments must be non-null.
     */
    public synchronized List<HomeModule> getHomeModule(String account, String yqId) {
        List<HomeModule> modules = new ArrayList<>();
        for (HomeModule module : all(MODULE, HomeModule.class)) {
            if (account.equals(module.account) && yqId.equals(module.yqId)) {
                modules.add(module);
            }
        }
        return modules;
    }

    public synchronized void updateHomeModule(String module, String account, String yqId, int flag) {
        HomeModule home = get(MODULE, moduleKey(account, yqId, module), HomeModule.class);
        // Does nothing when no module with this code is stored for the account and yqId.
        if (home != null) {
            home.flag = flag;
            put(MODULE, moduleKey(account, yqId, module), home);
        }
    }
}

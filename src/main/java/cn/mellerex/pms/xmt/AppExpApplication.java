/*
 * Application subclass that sets up the web app and version managers, records the resumed
 * Activity, and builds Retrofit clients for remote interfaces. The managers and the default
 * Retrofit are static, so the static getters only return them after onCreate has run.
 */
package cn.mellerex.pms.xmt;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.mellerex.pms.xmt.config.NetConfig;
import cn.mellerex.pms.xmt.version.AppVersionManager;
import cn.mellerex.pms.xmt.version.AppVersionManagerImpl;
import cn.mellerex.pms.xmt.webapp.WebAppManager;
import cn.mellerex.pms.xmt.webapp.WebAppManagerImpl;

import com.lordeno.mellerex.MyApplication;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.schedulers.Schedulers;

/**
 * 小牧童的 Application（其上的 MyApplication 初始化视频 SDK）：远程接口的入口，并跟踪当前显示的 Activity
 */
public class AppExpApplication extends MyApplication {

    /**
     * Created on first use of the default base address and reused afterwards.
     */
    private static Retrofit retrofit;
    private static WebAppManager webAppManager;
    private static AppVersionManager appVersionManager;

    @Override
    public void onCreate() {
        super.onCreate();
        webAppManager = new WebAppManagerImpl();
        webAppManager.init(this);
        // Package preparation runs on the io scheduler. Its result is ignored, and errors are only
        // printed.
        webAppManager.preparePackages().subscribeOn(Schedulers.io()).subscribe(done -> {
        }, Throwable::printStackTrace);
        appVersionManager = new AppVersionManagerImpl();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Each resume records that activity, so the stored one is the most recently
                // resumed.
                setTopActivity(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static AppExpApplication getInstance() {
        return (AppExpApplication) getBaseAppInst();
    }

    public static Context getContext() {
        return getBaseAppInst();
    }

    public static WebAppManager getWebAppManager() {
        return webAppManager;
    }

    public static AppVersionManager getAppVersionManager() {
        return appVersionManager;
    }

    /**
     * Returns the same instance as getInstance().
     */
    public static AppExpApplication getAPIHub() {
        return getInstance();
    }

    /**
     * 接口根地址下的远程接口
     */
    public static synchronized <T> T loadRemoteAPI(Class<T> service) {
        // synchronized makes concurrent first calls build only one shared Retrofit.
        if (retrofit == null) {
            retrofit = buildRetrofit(NetConfig.BASE_PORT);
        }
        return retrofit.create(service);
    }

    /**
     * 指定根地址的远程接口
     */
    public static <T> T loadRemoteAPI(String baseUrl, Class<T> service) {
        // Builds a new Retrofit on every call; nothing is cached.
        return buildRetrofit(baseUrl).create(service);
    }

    /**
     * Every client shares the inherited OkHttp client, Gson conversion and RxJava call adapters.
     */
    private static Retrofit buildRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}

/*
 * Loads a class by name through a configurable class loader and instantiates it when it implements
 * PushAction. createAction passes its string arguments to the overridable parseArgs, loads the
 * class, checks a cached assignability result and calls the no-argument constructor. Any failure
 * ends in a null result.
 */
package cn.evsario.core.push;

import android.content.Context;

import cn.evsario.core.appbase.WePiEEApplication;
import cn.evsario.core.utils.logger.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Action实例工厂类
 */
public class ActionFactory {
    private static final String TAG = "ActionFactory";
    private ClassLoader usingClassLoader;
    private Context context;
    /**
     * Keyed by class name only, so a result cached while using one class loader is reused after
     * setUsingClassLoader changes it.
     */
    private Map<String, Boolean> implCache; //实现PushAction的缓存，加快后面判断

    public ActionFactory() {
        usingClassLoader = this.getClass().getClassLoader();
        context = WePiEEApplication.getBaseAppInst();
        implCache = new HashMap<>();
    }

    /**
     * 构造函数
     *
     * @param usingClassLoader 配置类加载器
     */
    public ActionFactory(ClassLoader usingClassLoader, Context context) {
        this.usingClassLoader = usingClassLoader;
        this.context = context;
        implCache = new HashMap<>();
    }

    public ClassLoader getUsingClassLoader() {
        return usingClassLoader;
    }

    public void setUsingClassLoader(ClassLoader usingClassLoader) {
        this.usingClassLoader = usingClassLoader;
    }

    /**
     * 创建一个PushAction实例
     *
     * @param actionClz 类名称
     * @return 生成PushAction实例，不存在或异常返回null
     */
    public PushAction createAction(String actionClz, String... args) {
        PushAction actionInstance = null;
        try {
            Map<String, Object> params = parseArgs(args);
            actionInstance = createActionInternal(actionClz, params);
        } catch (Exception e) {
            Log.d(TAG, "找不到配置action实现类", e);
        }
        return actionInstance;
    }

    /**
     * 需要子类参与参数的解析，从而生成实例
     */
    private PushAction createActionInternal(String actionClz, Map<String, Object> params) throws Exception {
        Class<?> actionClass = loadActionClass(actionClz);
        PushAction retInst = null;
        boolean isImpl = checkIfImpl(actionClz, actionClass);
        // A class that does not implement PushAction yields null rather than a cast failure.
        if (isImpl) {
            retInst = (PushAction) actionClass.newInstance();
        }
        return retInst;
    }

    public Class<?> loadActionClass(String actionClz) throws ClassNotFoundException {
        return usingClassLoader.loadClass(actionClz);
    }

    /**
     * 检测是否为PushAction实现类
     *
     * @param actionClz   类名称
     * @param actionClass 类名称所对应的类
     * @return 返回实现了PushAction接口
     */
    private synchronized boolean checkIfImpl(String actionClz, Class<?> actionClass) {
        boolean isImpl;
        if (!implCache.containsKey(actionClz)) {
            isImpl = PushAction.class.isAssignableFrom(actionClass);
            implCache.put(actionClz, isImpl);
        } else {
            isImpl = implCache.get(actionClz);
        }
        return isImpl;
    }

    /**
     * 支持后续需求，只能是在子类中存放和设置参数
     */
    protected Map<String, Object> parseArgs(String[] args) {
        // The default ignores args and returns an immutable empty map.
        return Collections.emptyMap();
    }
}

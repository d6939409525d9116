package cn.evsario.core.push;

import android.content.Context;

/**
 * Push管理类
 */
public interface PushActionManager {
    /**
     * 配置信息
     *
     * @param configFile 配置文件路径
     */
    void configAction(Context context, String configFile);

    /**
     * 注册推送类型所对应的处理类
     *
     * @param actionType  推送类型
     * @param actionClass 全限定类名称
     */
    void registerAction(String actionType, String actionClass);

    /**
     * 取消注册推送类型所对应的处理类
     *
     * @param actionType 推送类型
     */
    void unregisterAction(String actionType);

    /**
     * 清除所有注册的推送类型
     */
    void cleanAllAction();

    /**
     * 发送一个即时消息
     *
     * @param message 即时消息的内容
     */
    void dispatchMessage(Context context, String message);
}

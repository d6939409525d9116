package cn.evsario.core.push;

import android.content.Context;

/**
 * 推送处理provider
 */
public interface PushAction {
    /**
     * 后台线程模式
     */
    int THREAD_MODE_BACKGROUND = 0;
    /**
     * 队列模式，内部也是后台处理，不过单线程处理
     */
    int THREAD_MODE_QUEUE = 1;
    /**
     * UI线程模式
     */
    int THREAD_MODE_UI = 2;

    /**
     * 处理Push消息
     *
     * @param context    容器的上下文
     * @param actionType 动作类型
     * @param content    推送的内容
     */
    boolean process(Context context, String actionType, String content);

    /**
     * 当前接口的线程模式
     */
    int getThreadMode();
}

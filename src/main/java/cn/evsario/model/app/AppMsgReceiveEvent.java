/*
 * Wraps a received AppMsg with the wall-clock time in milliseconds at which the event was
 * constructed.
 */
package cn.evsario.model.app;

/**
 * Description: App对象消息接收事件
 */

public class AppMsgReceiveEvent {

    /** App 信息 */
    public AppMsg appMsg;

    /** 事件创建时间 */
    public long createTime;

    public AppMsgReceiveEvent(AppMsg appMsg) {
        this.appMsg = appMsg;
        createTime = System.currentTimeMillis();
    }
}

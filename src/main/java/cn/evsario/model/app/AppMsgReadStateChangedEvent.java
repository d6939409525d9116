package cn.evsario.model.app;

/**
 * Description: appmsg read state changed event
 */

public class AppMsgReadStateChangedEvent {
    public String appId;
    /** Unread app info count */
    public int unread;// 未读消息数

    /**
     * Stores an app id with its unread count. The count is not checked for negative values.
     */
    public AppMsgReadStateChangedEvent(String appId, int unread) {
        this.appId = appId;
        this.unread = unread;
    }
}

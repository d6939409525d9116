/*
 * Serializable description of one app: its identifiers, icon and URL strings, version, open type
 * and an auto-load flag. The full constructor sets every field except autoLoad, which stays null
 * until it is assigned directly, so isAutoLoad() returns false for manifests built that way.
 */
package cn.evsario.model.app;

import java.io.Serializable;

/**
 * Description: AppManifest
 */

public class AppManifest implements Serializable {
    public String appId;
    public String appName;
    public String appNormalIcon;
    public String appTouchIcon;
    public String appRunUrl;
    public String appBaseUrl;
    public String appUpdateUrl;
    public String appVer;
    public String openType;
    public String autoLoad;// 是否自动加载 1 加载     0 不加载

    public AppManifest() {
    }

    public AppManifest(String appId,
                       String appName,
                       String appNormalIcon,
                       String appTouchIcon,
                       String appRunUrl,
                       String appBaseUrl,
                       String appUpdateUrl,
                       String appVer,
                       String openType) {
        this.appId = appId;
        this.appName = appName;
        this.appNormalIcon = appNormalIcon;
        this.appTouchIcon = appTouchIcon;
        this.appRunUrl = appRunUrl;
        this.appBaseUrl = appBaseUrl;
        this.appUpdateUrl = appUpdateUrl;
        this.appVer = appVer;
        this.openType = openType;
    }

    /**
     * 获取是否自动加载
     * @return  true:自动加载    false:非自动加载
     */
    public boolean isAutoLoad() {
        // Only the exact string "1" counts as auto-load; null, "0", "true" or " 1" all give false,
        // and putting the literal first avoids a NullPointerException when autoLoad is null.
        return "1".equals(autoLoad);
    }

    @Override
    public String toString() {
        // Lists all ten fields with each value quoted; a null field prints as 'null'.
        return "AppManifest{" +
                "appId='" + appId + '\'' +
                ", appName='" + appName + '\'' +
                ", appNormalIcon='" + appNormalIcon + '\'' +
                ", appTouchIcon='" + appTouchIcon + '\'' +
                ", appRunUrl='" + appRunUrl + '\'' +
                ", appBaseUrl='" + appBaseUrl + '\'' +
                ", appUpdateUrl='" + appUpdateUrl + '\'' +
                ", appVer='" + appVer + '\'' +
                ", openType='" + openType + '\'' +
                ", autoLoad='" + autoLoad + '\'' +
                '}';
    }
}

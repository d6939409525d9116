/*
 * Plain serializable holder for one web app's settings, copied field by field from a manifest and
 * stored as JSON keyed by baseUrl.
 */
package cn.evsario.api.store.entity;

import java.io.Serializable;

/**
 * Web 应用的配置（来自 version.json 的 AppManifest）
 */
public class AppConfig implements Serializable {
    public String appId;
    public String appName;
    public String normalIcon;
    public String touchIcon;
    public String runUrl;
    public String baseUrl;
    public String updateUrl;
    public String ver;
    public String openType;
    public String autoLoad;
}

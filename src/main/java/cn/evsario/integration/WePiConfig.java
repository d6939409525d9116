/*
 * Shared string constants: the keys under which configuration values are stored in preferences and
 * launch extras, plus a few default values.
 */
package cn.evsario.integration;

public class WePiConfig {
    public static final String SCHEME_EPI = "epi";

    /**
     * 启动config.xml中的index所在路径
     */
    public static final String LAUNCH_URL = "$$LAUNCH_URL";
    /**
     * 设为true，表明禁止启动应用
     */
    public static final String DISABLE_LAUNCH = "$$DISABLE_LAUNCH";
    /**
     * 多实例情况下的参数传入。
     */
    public static final String EPI_LAUNCH_URL = "$$WEBVIEW_LAUNCH_URL";
    public static final String EPI_APP_ID = "$$WEBVIEW_APP_ID";
    public static final String NAV_MENUS = "$$NAV_MENUS";
    public static final String EPI_ARGS = "$$WEBVIEW_ARGS";
    public static final String EPI_LOADING_PROGRESS = "$$EPI_LOADING_PROGRESS";
    public static final String PKG_DIR = "$$PKG_DIR";
    /**
     * WePiAssetsCache reads this key from the preference extras as a string list of alternating
     * base URLs and local directories.
     */
    public static final String ALL_INSTANCE_DIRS = "$$ALL_INSTANCE_DIRS";
    public static final String EMPTY_VAL = "*";

    /**
     * 在app启动原始首页的网络地址
     */
    public static final String BASE_URL = "$$BASE_URL";

    /**
     * 应用下载解压后，在手机中的路径
     */
    public static final String LOCAL_URL = "$$LOCAL_URL";
    /**
     * 在config.xml中设置的缓存的资源类型
     */
    public static final String CACHED_TYPES = "$$CACHED_TYPES";
    /**
     * When used as the cached-types pattern with String.matches, this alternation must equal the
     * whole extension, case-sensitively: png matches, but PNG and png2 do not.
     */
    public static final String CACHED_TYPES_VAL = "json|js|css|tpl|html|htm|png|jpg|jpeg|bmp|gif|ico|woff|ttf";

    /*
    是否显示标题头的全局配置
     */
    public static final String IS_SHOW_TITLE = "$$IS_SHOW_TITLE";
    public static final String SHOWN_TITLE = "$$SHOWN_TITLE";

}

/*
 * Builds every service and page address from one host and port; each constant is composed when the
 * class is loaded.
 */
package cn.mellerex.pms.xmt.config;

/**
 * 服务器地址：应用访问的所有服务、页面和设备都在 HOST 之上
 */
public class NetConfig {

    /** 服务器主机（本机的替身服务器） */
    public static final String HOST = "127.0.0.1";

    /**
     * Every other constant extends this text, so changing HOST or the port moves all of them
     * together.
     */
    public static final String SERVER = "http://" + HOST + ":9986";

    /** 接口的根地址 */
    public static final String BASE_PORT = SERVER + "/services/";

    /** “发情监测”的总览页 */
    public static final String MAIN_PAGE = SERVER + "/app/main/index.html";

    /** “我的”页面 */
    public static final String MINE_PAGE = SERVER + "/app/wode/index.html";

    /** 商城：只有商城页面显示扫码按钮 */
    public static final String MALL = SERVER + "/mall/";

    /** 商城混合框架的主页 */
    public static final String MALL_HOME = MALL + "uapp/";

    /** 小程序的主页 */
    public static final String MINI_APP_HOME = SERVER + "/";
}

package cn.mellerex.pms.xmt.config;

/**
 * 服务器地址：应用访问的所有服务与页面都在 SERVER 之下
 */
public class NetConfig {

    /** 服务器地址（本机的替身服务器） */
    public static final String SERVER = "http://127.0.0.1:9986";

    /** 接口的根地址 */
    public static final String BASE_PORT = SERVER + "/services/";
}

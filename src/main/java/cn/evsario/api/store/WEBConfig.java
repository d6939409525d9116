/*
 * Server result codes as constants, plus mutable static fields that carry the login outcome, the
 * current account and page state between screens. The fields are plain statics with no
 * synchronization, shared process-wide.
 */
package cn.evsario.api.store;

import cn.evsario.model.auth.GetSIListResult;

/**
 * 服务端返回码与网络请求的全局状态
 */
public class WEBConfig {

    /** 成功: retCode "000000" 或 code "0" */
    public static final int RESPONSE_Ok = 0;
    /** 首次登录，需重置密码 */
    public static final int RESPONSE_FIST_LOGIN = 100001;
    /** 密码长时间未修改，需重置密码 */
    public static final int RESPONSE_LONG_LOGIN = 100002;
    /** 账号或密码错误 */
    public static final int RESPONSE_PWD_ERROR = 100003;
    /** 验证码错误 */
    public static final int RESPONSE_VERIFICATION_ERROR = 100004;
    /** 用户不存在 */
    public static final int RESPONSE_USER_NO_EXIST = 100005;
    /** 验证码已失效 */
    public static final int RESPONSE_VERIFICATION_ERROR_WINDOW = 100006;
    /** 密码错误超过5次，需验证码登录 */
    public static final int RESPONSE_PWD_ERROR_TIME = 100007;

    /** 最近一次登录请求的结果码（网络错误时为 404） */
    public static int REQUEST_HTTP_CODE = 0;
    public static String REQUEST_HTTP_MSG;
    /** 登录是否需要短信验证码 */
    public static boolean REQUEST_HTTP_NEETMMS = false;

    /** 当前登录的账号 */
    public static String account;
    public static GetSIListResult SiList;
    /** 首页当前加载的页面 */
    public static String beforeUrl = "";
    public static boolean shouldonRestart = false;
    public static boolean KIS_TOKEN = false;
}

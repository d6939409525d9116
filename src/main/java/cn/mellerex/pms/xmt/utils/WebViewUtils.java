/*
 * Helpers for the web pages: one starts the given activity with the page URL, title flag and title
 * as intent extras. The other writes the saved login token and the stored login user as cookies
 * for both the API base URL and the page URL, then flushes them.
 */
package cn.mellerex.pms.xmt.utils;

import android.app.Activity;
import android.content.Intent;

import cn.evsario.core.utils.preference.BaseSharedPreferences;
import cn.evsario.integration.LogUtils;
import cn.mellerex.pms.xmt.AppExpApplication;

import com.lordeno.mellerex.JsonPreference;

import org.apache.cordova.ICordovaCookieManager;

public class WebViewUtils {

    /**
     * 在 cls（WebAppActivity）中打开页面
     */
    public static void openWebAppActivity(Activity activity, Class<?> cls, String url, boolean isShowTitle, String title) {
        Intent intent = new Intent(activity, cls);
        // The extras use these literal keys, so the launched activity has to read the same three
        // names.
        intent.putExtra("$$WEBVIEW_LAUNCH_URL", url);
        intent.putExtra("$$IS_SHOW_TITLE", isShowTitle);
        intent.putExtra("$$SHOWN_TITLE", title);
        activity.startActivity(intent);
    }

    /**
     * 接口地址和页面地址都带上登录令牌与用户的 cookie
     */
    public static void setCookies(ICordovaCookieManager cookieManager, String cookieBaseUrl, String launchUrl,
                                  BaseSharedPreferences sp) {
        // A missing TOKEN still yields the cookie "token=" with an empty value; the user cookie
        // likewise gets an empty value when LOGIN_USER was never saved, since JsonPreference
        // defaults to "".
        String token = "token=" + sp.getString("TOKEN", "");
        String user = "user=" + JsonPreference.getInstance(AppExpApplication.getContext()).getString("LOGIN_USER");
        for (String url : new String[]{cookieBaseUrl, launchUrl}) {
            // Null or empty URLs are skipped, so with no launchUrl the cookies go only to the base
            // URL.
            if (url != null && !url.isEmpty()) {
                cookieManager.setCookie(url, token);
                cookieManager.setCookie(url, user);
            }
        }
        // Flushed once, after both URLs are set.
        cookieManager.flush();
        // The log shows the cookies of the base URL only.
        LogUtils.i("WebViewUtils", "cookie: " + cookieManager.getCookie(cookieBaseUrl));
    }
}

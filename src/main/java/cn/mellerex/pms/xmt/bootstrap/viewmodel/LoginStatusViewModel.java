/*
 * Performs the login request and records its outcome. login picks the account and password,
 * encrypts the password, signs the request and posts it as JSON on an IO thread. The reply is
 * handled on the main thread by onLoginResult, or by the error branch, and both end by pushing
 * true or false into the shared subject. Besides that boolean, the outcome is left in the static
 * WEBConfig code and message fields and, on success, in saved preferences. Because the subject
 * does not replay, a page must subscribe to getIsLoginInSuccess before calling login.
 */
package cn.mellerex.pms.xmt.bootstrap.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.evsario.api.remote.UserAuthService;
import cn.evsario.api.store.AppStoreService;
import cn.evsario.api.store.WEBConfig;
import cn.evsario.api.test.SecurityUtil;
import cn.evsario.integration.LogUtils;
import cn.evsario.model.auth.AuthParams;
import cn.evsario.model.auth.AuthResult;
import cn.mellerex.pms.xmt.AppExpApplication;
import cn.mellerex.pms.xmt.base.BaseViewModel;
import cn.mellerex.pms.xmt.bootstrap.component.SelectParkActivity;
import cn.mellerex.pms.xmt.config.NetConfig;
import cn.mellerex.pms.xmt.home.component.AppHomeActivity;
import cn.mellerex.pms.xmt.utils.utils.Sign;

import com.google.gson.Gson;
import com.lordeno.mellerex.JsonPreference;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * 登录：结果码放在 WEBConfig.REQUEST_HTTP_CODE，是否成功由 getIsLoginInSuccess 发出。
 * 结果流从不结束，登录页在 onError 中会重新订阅。
 */
public class LoginStatusViewModel extends BaseViewModel {

    private static final String TAG = "LoginStatusViewModel";

    public CharSequence account;
    public CharSequence password;

    private final Context context;
    private final PublishSubject<Boolean> isLoginInSuccess = PublishSubject.create();

    public LoginStatusViewModel(Context context) {
        this.context = context;
    }

    public Observable<Boolean> getIsLoginInSuccess() {
        return isLoginInSuccess;
    }

    /**
     * @param isAutoLogin 自动登录时使用上次保存的账号和密码
     */
    public void login(boolean isAutoLogin) {
        // Auto login reads what the last successful login saved; otherwise the typed fields are
        // used, and a field never set becomes the text "null" through String.valueOf.
        final String loginAccount = isAutoLogin ? getSp().getString("LOGIN_ACCOUNT", "") : String.valueOf(account).trim();
        final String loginPassword = isAutoLogin ? getSp().getString("LOGIN_PASSWORD", "") : String.valueOf(password).trim();
        String encrypted = SecurityUtil.encryptPassword(loginPassword);

        Map<String, Object> map = new HashMap<>();
        map.put("account", loginAccount);
        map.put("password", encrypted);
        // The sign is computed over the method, the login URL and a map holding the account and
        // the encrypted password, the same values the body carries.
        AuthParams params = new AuthParams("10001", "app",
                Sign.generateSign("POST", NetConfig.BASE_PORT + "appUserFacade/login.json", map), loginAccount, encrypted);
        if (WEBConfig.REQUEST_HTTP_NEETMMS) {
            // identityCode is set after signing, so it is not part of the signed map.
            params.identityCode = getSp().getString("LOGIN_VERIFYCODE", "");
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
        AppExpApplication.loadRemoteAPI(UserAuthService.class).login(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onLoginResult(result, loginAccount, loginPassword), e -> {
                    LogUtils.i(TAG, "登录请求失败：" + e);
                    // A transport failure is reported with code 404 and the exception text, so
                    // readers of WEBConfig see it the same way as a server reply.
                    WEBConfig.REQUEST_HTTP_CODE = 404;
                    WEBConfig.REQUEST_HTTP_MSG = e.toString();
                    isLoginInSuccess.onNext(false);
                });
    }

    private void onLoginResult(AuthResult result, String loginAccount, String loginPassword) {
        WEBConfig.REQUEST_HTTP_CODE = Integer.valueOf(result.code);
        WEBConfig.REQUEST_HTTP_MSG = result.msg;
        // Success needs both the OK code and a data object; an OK code with no data still emits
        // false.
        boolean isSuccess = WEBConfig.REQUEST_HTTP_CODE == WEBConfig.RESPONSE_Ok && result.data != null;
        if (isSuccess) {
            getSp().setString("LOGIN_ACCOUNT", loginAccount);
            getSp().setString("LOGIN_PASSWORD", loginPassword);
            getSp().setString("TOKEN", result.data.token);
            getSp().setString("FINLE_TOKEN", result.data.token);
            getSp().setString("YQ_ID", result.data.yqId);
            getSp().setString("COMPANY_ID", result.data.companyId);
            JsonPreference.getInstance(context).setString("LOGIN_USER", new Gson().toJson(result.data));
            WEBConfig.account = loginAccount;
            // The account's web apps: their packages are downloaded when first opened.
            AppStoreService.getInstance().saveAppManifest(result.data.apps).subscribe();
        }
        // This is emitted right after the app manifest save has been started, so subscribers do
        // not wait for that save to finish.
        isLoginInSuccess.onNext(isSuccess);
    }

    public void forwardToHome(Activity activity) {
        activity.startActivity(new Intent(activity, AppHomeActivity.class));
    }

    public void forwardToSelectPark(Activity activity) {
        activity.startActivity(new Intent(activity, SelectParkActivity.class));
    }
}

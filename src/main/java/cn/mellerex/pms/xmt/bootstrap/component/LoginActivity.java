/*
 * Runs a login screen that checks the account, password and optional verification-code input,
 * requests verification codes, starts login through a view model and reacts to the results it
 * emits. Clicks on the code and login buttons are throttled RxBinding streams that validate input
 * before any request is made. The outcome of a failed login is read from static fields in
 * WEBConfig that are shared with the rest of the program, and REQUEST_HTTP_NEETMMS decides whether
 * a code must be entered. One tips area is shown or hidden through updateErrorTips. A 61-second
 * countdown keeps the code button disabled between requests. onDestroy cancels the timer and
 * releases the input subscription.
 */
package cn.mellerex.pms.xmt.bootstrap.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.mellerex.pms.xmt.AppExpApplication;
import cn.mellerex.pms.xmt.R;
import cn.mellerex.pms.xmt.bootstrap.viewmodel.LoginStatusViewModel;
import cn.mellerex.pms.xmt.titlebar.AppUtils;
import cn.mellerex.pms.xmt.titlebar.CommonTitleBar;
import cn.mellerex.pms.xmt.titlebar.KeyBoardConflictCompat;
import cn.mellerex.pms.xmt.utils.utils.Sign;
import cn.evsario.api.remote.UserAuthService;
import cn.evsario.api.store.WEBConfig;
import cn.evsario.core.appbase.WePiEEActivity;
import cn.evsario.core.utils.StringUtils;
import cn.evsario.core.utils.logger.Log;
import cn.evsario.core.widget.WePiEditText;
import cn.evsario.core.widget.dialog.ConfirmDialog;
import cn.evsario.core.widget.dialog.LoadingDialog;
import cn.evsario.integration.LogUtils;
import cn.evsario.model.auth.GZApiResult;
import cn.evsario.model.auth.VerificationCode;
import cn.evsario.model.auth.VerificationCodeResult;

import com.google.gson.Gson;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class LoginActivity extends WePiEEActivity {

    private static final String TAG = "dong";

    @Bind(R.id.titlebar)
    CommonTitleBar       titlebar;
    // 账户和密码
    @Bind(R.id.login_account)
    WePiEditText         mAccount;
    @Bind(R.id.login_password)
    WePiEditText         mPassword;
    // 登录按钮
    @Bind(R.id.login_action)
    AppCompatButton      mLoginAction;
    // 登录提示
    @Bind(R.id.tv_login_tips)
    TextView             mLoginTips;
    @Bind(R.id.tv_pwd_tips_LinearLayout)
    LinearLayout         mPwdTipsLinearLayout;
    // 忘记密码/立即注册
    @Bind(R.id.tv_forgot_password)
    TextView             mForgotPassword;
    @Bind(R.id.tv_register)
    TextView             mRegister;
    /**
     * Holds the combined account/password subscription, so that a repeat call to
     * observeLoginParams can drop the earlier one before it adds a new one.
     */
    private Subscription mLoginObserver;
    /**
     * Created in setupActions and unsubscribed in onDestroy; the only subscription added to it is
     * the one in mLoginObserver.
     */
    private CompositeSubscription mAllSubscriptions;
    private LoginStatusViewModel  mViewModel;

    @Bind(R.id.line_code)
    View          mLineCode;
    @Bind(R.id.show_verification_code_LinearLayout)
    LinearLayout  mShowLinearLayout;
    @Bind(R.id.verification_code)
    WePiEditText     mGetVerificationCode;
    @Bind(R.id.bt_get_code)
    Button        mGetCode;
    @Bind(R.id.saosao)
    Button        mXmtScan;
    /**
     * Passed as true to login() on automatic login, while a login started by a click passes false.
     */
    private boolean IS_AUTO_LOGIN = true;
    /**
     * Created in setupViews and handed out through the accessor below; nothing in this class emits
     * on it.
     */
    private PublishSubject<VerificationCodeResult> isVerifyCodeInSuccess;
    // 获取验证码时
    private CountDownTimer countDownTimer = new CountDownTimer(61 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String tips = getResources().getString(R.string.get_verification_code_again);
            // The resource string carries a "#" placeholder that is replaced with whole seconds
            // left, e.g. 45,300 ms left shows 45 because of integer division.
            tips = tips.replace("#", String.valueOf(millisUntilFinished / 1000));
            mGetCode.setText(tips);
            setCodeButtonEnabled(false);
        }

        @Override
        public void onFinish() {
            setCodeButtonEnabled(true);
            // setCodeButtonEnabled(true) has already restored this label; the call here sets it a
            // second time.
            mGetCode.setText(getString(R.string.get_verification_code));
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        KeyBoardConflictCompat.assistActivity(this);
        AppUtils.StatusBarLightMode(getWindow());
        AppUtils.transparencyBar(getWindow());
    }

    // 页面内容(初始化)
    @Override
    protected void setupViews() {
        setActionBarBack(false);
        limitVerifyCodeAction();
        isVerifyCodeInSuccess = PublishSubject.create();
        // The account is pre-filled after the code-button stream is set up, so the only stored
        // value shown on screen is the account.
        setActionBarTitle("登录");
        // 预先输入手机号
        presetAccount();
        // 扫描二维码
        mXmtScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, BarcodeReader.class));
            }
        });
    }

    /**
     * True only when both the stored account and the stored password are non-empty; a key that is
     * absent reads as "" and so counts as not logged in before.
     */
    private boolean hasLogonBefore() {
        String account = getSp().getString("LOGIN_ACCOUNT", "");
        String password = getSp().getString("LOGIN_PASSWORD", "");
        return (StringUtils.isNotEmpty(account) && StringUtils.isNotEmpty(password));
    }

    /**
     * 预填账号
     */
    private void presetAccount() {
        // The stored account is put back but the password field is always cleared, so the user has
        // to type the password again for a manual login.
        String account = getSp().getString("LOGIN_ACCOUNT", "");
        mAccount.setText(account);
        mPassword.setText("");
        positionCursorAtLast();
    }

    /**
     * 1s内点击一次-获取验证码
     */
    private void limitVerifyCodeAction() {
        // throttleFirst passes the first click in each 1000 ms window and drops the rest, e.g.
        // clicks at 0, 400 and 1200 ms let through those at 0 and 1200.
        RxView.clicks(mGetCode).throttleFirst(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(click -> {
            cleanErrorTips();
            mPwdTipsLinearLayout.setVisibility(View.VISIBLE);
            // 隐藏软键盘
            hideSoftkeyboard();
            Log.d(TAG, "点击获取验证码按键");
            // Only a valid account starts the countdown, disables the button, shows the loading
            // dialog and sends the trimmed account as the phone number.
            if (isRightForVerifyCode()) {
                countDownTimer.start();
                setCodeButtonEnabled(false);
                LoadingDialog.getInstance(LoginActivity.this).showDialog("正在获取验证码...", true, -1);
                getPwdVerificyCode(mAccount.getText().trim());
            }
        });
    }

    /**
     * 获取验证码
     */
    public void getPwdVerificyCode(String phone) {
        String appUrl = "http://203.0.113.10/services/appUserFacade/sentIdentityCode.json";
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        // The signature is computed from the HTTP method, the request URL and a map holding only
        // the mobile number, and is sent together with the phone in the JSON body.
        VerificationCode verificationCode = new VerificationCode("10001", "app", Sign.generateSign("POST", appUrl, map), phone);
        LogUtils.i(TAG, "====VerificationCode==" + verificationCode.toString() + "======");
        Gson gson = new Gson();
        String route = gson.toJson(verificationCode);
        UserAuthService authSvc = AppExpApplication.loadRemoteAPI(UserAuthService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), route);
        // The request runs on the IO scheduler and its callbacks run on the main thread, which
        // lets them update views.
        authSvc.getVerifyCode(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GZApiResult>() {
            @Override
            public void onCompleted() {
                LogUtils.i(TAG, "======wan成======");
            }

            @Override
            public void onError(Throwable e) {
                // On failure the countdown started by the click is not cancelled, so the button
                // stays disabled until it finishes.
                LogUtils.i(TAG, "======Throwable" + e.toString() + "======");
                updateErrorTips("验证码发送错误，请稍后再试");
                LoadingDialog.getInstance(LoginActivity.this).dismiss();
            }

            @Override
            public void onNext(GZApiResult obj) {
                LoadingDialog.getInstance(LoginActivity.this).dismiss();
                LogUtils.i(TAG, "=Object=====" + obj + "======");
                // retCode is parsed as an integer; a value that is null or not numeric makes
                // Integer.valueOf throw, and RxJava then routes the error to onError.
                if (Integer.valueOf(obj.retCode) == WEBConfig.RESPONSE_Ok) {
                    // On success the countdown is started again and the tips area shows the sent
                    // message; any other code shows the server's description.
                    countDownTimer.start();
                    updateErrorTips("验证码发送成功");
                } else {
                    updateErrorTips(obj.retDesc);
                }
            }
        });
    }

    /**
     * 验证码按钮状态
     *
     * @param isEnabled 是否可点击
     */
    private void setCodeButtonEnabled(boolean isEnabled) {
        // When enabled, the button gets the title-bar colour and its default label; when disabled
        // it only changes colour, so the countdown label set by onTick stays.
        if (isEnabled) {
            mGetCode.setEnabled(isEnabled);
            mGetCode.setTextColor(getResources().getColor(R.color.title_bar_bg));
            mGetCode.setText(getResources().getString(R.string.get_verification_code));
        } else {
            mGetCode.setEnabled(isEnabled);
            mGetCode.setTextColor(getResources().getColor(R.color.get_code_nor));
        }
    }

    /**
     * 点击获取验证码,判断手机号是否正确
     *
     * @return 手机号是否正确
     */
    private boolean isRightForVerifyCode() {
        boolean isRight = true;
        // Only the length is checked, so any 11-character entry passes and a 10-character one
        // shows the invalid-number tip.
        if (mAccount.getText().length() != 11) {
            updateErrorTips("请输入正确的号码");
            isRight = false;
        } else {
            // An empty message makes updateErrorTips hide the tips area.
            updateErrorTips("");
            isRight = true;
        }
        return isRight;
    }

    public Observable<VerificationCodeResult> processPwdVerifyCodeResult(VerificationCodeResult result) {
        // Closes the loading dialog if it is open, then emits the result unchanged as a single
        // item whatever its code.
        if (LoadingDialog.getInstance(this).isShowing()) {
            LoadingDialog.getInstance(this).dismiss();
        }
        if (!"0".equals(result.code)) {
            return Observable.just(result);
        } else {
            return Observable.just(result);
        }
    }

    public PublishSubject<VerificationCodeResult> isVerifyCodeInSuccess() {
        return isVerifyCodeInSuccess;
    }

    /**
     * 把光标移动到最后面
     */
    private void positionCursorAtLast() {
        // The position is the text length, so the selection collapses to a cursor placed after the
        // last character.
        int position = mAccount.getEditText().length();
        Editable etext = mAccount.getEditText().getText();
        Selection.setSelection(etext, position);
    }

    // 视图操作(初始化)
    @Override
    protected void setupActions() {
        // 参数初始化
        mAllSubscriptions = new CompositeSubscription();
        // 验证视图模型层
        mViewModel = new LoginStatusViewModel(this);
        // The view model must exist before the observers below are set up, because the input
        // lambda writes its fields and observeLoginResult subscribes to its stream.
        LogUtils.e(TAG, "======来观察======");
        // 监听登录输入参数
        observeLoginParams();
        // 1s内点击一次-登录
        limitLoginAction();
        // 登录结果渲染
        observeLoginResult();
        // 点击忘记密码
        mForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToForgotPasswordActivity();
            }
        });
        // 点击注册，显示dialog
        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDiolog();
            }
        });
        //已经登录过， 自动登录
        if (hasLogonBefore()) {
            // Automatic login shows no loading dialog; its outcome is still handled because
            // observeLoginResult has already subscribed.
            mViewModel.login(IS_AUTO_LOGIN);
            LogUtils.i(TAG, "======开始登陆呀======");
        }
    }

    public void showDiolog() {
        // Inflates the popup layout, sets its margins according to the API level and shows it as
        // the content of an AlertDialog window.
        RelativeLayout mRelativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.normal_popup_layout, null);
        LinearLayout mLinearLayout = (LinearLayout) mRelativeLayout.findViewById(R.id.linearlayout);
        RelativeLayout.LayoutParams linearLayoutParams = (RelativeLayout.LayoutParams) mLinearLayout.getLayoutParams();
        Button cancel = (Button) mRelativeLayout.findViewById(R.id.icon_close);
        RelativeLayout.LayoutParams cancelLayoutParams = (RelativeLayout.LayoutParams) cancel.getLayoutParams();
        // On API 23 and above the margins are zero; below that, fixed values are used, and
        // setMargins takes them in pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            linearLayoutParams.setMargins(0, 0, 0, 0);
            mRelativeLayout.setLayoutParams(linearLayoutParams);
            cancelLayoutParams.setMargins(0, 0, 0, 0);
            mRelativeLayout.setLayoutParams(cancelLayoutParams);
        } else {
            linearLayoutParams.setMargins(30, 5, 33, 0);
            mRelativeLayout.setLayoutParams(linearLayoutParams);
            cancelLayoutParams.setMargins(0, 0, 23, 0);
            mRelativeLayout.setLayoutParams(cancelLayoutParams);
        }
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // The content is set after show(), so it replaces the content the AlertDialog puts in
        // place when it is first shown.
        dialog.getWindow().setContentView(mRelativeLayout);
        // This is the same close button looked up above; tapping it only dismisses the dialog.
        Button btnCancel = (Button) mRelativeLayout.findViewById(R.id.icon_close);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 启动忘记密码界面
     */
    private void goToForgotPasswordActivity() {
        Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * 启动注册界面
     */
    private void goToRegisterActivity() {
        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
        startActivity(intent);
    }


    /**
     * 获取登录结果并渲染页面
     */
    private void observeLoginResult() {
        // The login results from the view model are handled on the main thread, because the
        // branches below change views and open dialogs.
        mViewModel.getIsLoginInSuccess().observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {
                android.util.Log.d(TAG, "结束观察");
            }

            @Override
            public void onError(Throwable e) {
                android.util.Log.d(TAG, "登录出现异常", e);
                updateErrorTips("登录失败，请稍后重试！");
                LoadingDialog.getInstance(LoginActivity.this).dismiss();
                // This subscription has ended with the error, so the method subscribes again for
                // later login results to reach the screen.
                observeLoginResult();
            }

            @Override
            public void onNext(Boolean isSuccess) {
                // The reason for a failure is read from the static REQUEST_HTTP_CODE, which is set
                // outside this class. Each check is a separate if, so every branch whose constant
                // matches the code runs.
                if ((!isSuccess)) {
                    android.util.Log.i(TAG, "onNext: =h=" + WEBConfig.REQUEST_HTTP_MSG);
                    LoadingDialog.getInstance(LoginActivity.this).dismiss();
                    if (WEBConfig.REQUEST_HTTP_CODE == 404) {
                        updateErrorTips("网络繁忙，请稍后再试");
                    }
                    //用户首次登陆
                    if (WEBConfig.REQUEST_HTTP_CODE == WEBConfig.RESPONSE_FIST_LOGIN) {
                        // A first login or a long gap since the last login opens a confirm dialog
                        // that offers to reset the password.
                        forwardToResetPwd(getString(R.string.a_warm_tips), getString(R.string.please_reset_pwd));
                    }
                    if (WEBConfig.REQUEST_HTTP_CODE == WEBConfig.RESPONSE_LONG_LOGIN) {
                        forwardToResetPwd(getString(R.string.a_warm_tips), getString(R.string.long_reset_pwd));
                    }
                    //账号或密码输入错误
                    if (WEBConfig.REQUEST_HTTP_CODE == WEBConfig.RESPONSE_PWD_ERROR) {
                        updateErrorTips("账号或密码输入错误");
                    }
                    //验证码输入有误，请重新输入
                    if (WEBConfig.REQUEST_HTTP_CODE == WEBConfig.RESPONSE_VERIFICATION_ERROR) {
                        updateErrorTips("您输入的验证码有误，请重新输入");

                    }
                    //用户不存在
                    if (WEBConfig.REQUEST_HTTP_CODE == WEBConfig.RESPONSE_USER_NO_EXIST) {
                        updateErrorTips("账号或密码输入错误");
                    }
                    //验证码输入有误，请重新输入
                    if (WEBConfig.REQUEST_HTTP_CODE == WEBConfig.RESPONSE_VERIFICATION_ERROR_WINDOW) {
                        updateErrorTips("您输入的验证码有误，请重新输入");
                    }
                    //密码错误超过5次，之后登录需输入验证码
                    if (WEBConfig.REQUEST_HTTP_CODE == WEBConfig.RESPONSE_PWD_ERROR_TIME) {
                        // After too many failed attempts, the shared flag makes isRightPhoneAndPwd
                        // require a code, the code row is shown and the stored code is set to 404.
                        WEBConfig.REQUEST_HTTP_NEETMMS = true;
                        updateErrorTips("登录错误超过5次，请输入验证码登录");
                        mShowLinearLayout.setVisibility(View.VISIBLE);
                        mGetVerificationCode.setVisibility(View.VISIBLE);
                        mGetCode.setVisibility(View.VISIBLE);
                        mLineCode.setVisibility(View.VISIBLE);
                        WEBConfig.REQUEST_HTTP_CODE=404;
                    }
                } else {
                    //登录成功
                    if (WEBConfig.REQUEST_HTTP_CODE == WEBConfig.RESPONSE_Ok) {
                        // A successful login clears the flag so the next login does not ask for a
                        // code; the view model only sends the user home when the code equals
                        // RESPONSE_Ok.
                        WEBConfig.REQUEST_HTTP_NEETMMS = false;//登录成功时将值置为false
                        forwardToHome();
                    }
                    // This message is one that updateErrorTips handles by hiding the tips area
                    // instead of showing text.
                    updateErrorTips("登录成功");
                }
                LogUtils.i(TAG, "==登录====" +
                        isSuccess + "======");
            }
        });

    }

    /**
     * 前往“选择园区界面”
     */
    private void forwardToSelectPark() {
        mViewModel.forwardToSelectPark(LoginActivity.this);
    }

    /**
     * 前往主页
     */
    private void forwardToHome() {
        mViewModel.forwardToHome(LoginActivity.this);
        // The activity finishes after forwarding, so Back from the home screen does not return
        // here.
        finish();
    }

    /**
     * 1s内点击一次-登录
     */
    private void limitLoginAction() {
        // The same 1000 ms throttleFirst as the code button, so a double tap sends a single login.
        RxView.clicks(mLoginAction).throttleFirst(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(click -> {
            cleanErrorTips();
            mPwdTipsLinearLayout.setVisibility(View.VISIBLE);
            LogUtils.i(TAG, "点击登录按键" + (isRightPhoneAndPwd()));
            if (isRightPhoneAndPwd()) {
                LogUtils.i(TAG, "传入的验证码======");
                // The trimmed code entered by the user is saved in preferences under
                // LOGIN_VERIFYCODE before login(false) is called.
                getSp().setString("LOGIN_VERIFYCODE", mGetVerificationCode.getText().trim());
                mViewModel.login(false);
                // 添加正在登录...
                LoadingDialog.getInstance(LoginActivity.this).showDialog("正在登录...", true, -1);
            }
        });
    }

    /**
     * 点击登录按键,判断账号、密码及验证码是否符合要求
     *
     * @return 是否符合要求
     */
    private boolean isRightPhoneAndPwd() {
        // Checks run in order: the account must be non-empty, the password at least 6 characters,
        // and the code at least 2 characters only while REQUEST_HTTP_NEETMMS is set. For example,
        // a filled account with a 5-character password shows the password tip and returns false.
        boolean isRight = false;
        if (mAccount.getText().length() == 0) {
            updateErrorTips("请输入账号");
        } else if (mPassword.getText().length() < 6) {
            updateErrorTips("请输入密码");
        } else {
            if (WEBConfig.REQUEST_HTTP_NEETMMS) {
                if (mGetVerificationCode.getText().length() < 2) {
                    updateErrorTips("请输入验证码");
                } else {
                    isRight = true;
                }
            } else {
                updateErrorTips("");
                isRight = true;
            }
        }
        return isRight;
    }

    /**
     * 注册登录参数变更(修改)事件
     */
    private void observeLoginParams() {
        // CompositeSubscription.remove also unsubscribes the earlier subscription, so repeat calls
        // do not stack listeners.
        if (mLoginObserver != null && (!mLoginObserver.isUnsubscribed())) {
            mAllSubscriptions.remove(mLoginObserver);
        }
        // combineLatest emits once both fields have produced an event, and RxBinding's
        // afterTextChangeEvents emits one as soon as it is subscribed, so a value comes right
        // away.
        mLoginObserver = Observable.combineLatest(RxTextView.afterTextChangeEvents(mAccount.getEditText()), RxTextView
                .afterTextChangeEvents(mPassword.getEditText()),

                (TextViewAfterTextChangeEvent e1, TextViewAfterTextChangeEvent e2)
                        -> {
                    //  账号、密码均不少于6位时为true
                    mViewModel.account = e1.view().getText();
                    // The lambda copies both texts into the view model as a side effect. Its
                    // result is true only when both have at least 6 characters, so "abc" as the
                    // account gives false.
                    mViewModel.password = e2.view().getText();
                    return TextUtils.isEmpty(mViewModel.account) || mViewModel
                            .account.length() < 6 || TextUtils.isEmpty(mViewModel.password) || mViewModel.password.length() < 6 ? false
                            : true;
                }
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(isClickable -> {
            android.util.Log.d("dong", "登录按键可用:" + isClickable);
            // The computed flag is only logged; any edit to either field clears the tips area.
            updateErrorTips("");
        });
        mAllSubscriptions.add(mLoginObserver);
    }

    /**
     * 清除之前输入错误提示
     */
    private void cleanErrorTips() {
        mLoginTips.setText("");
    }

    private void updateErrorTips(String title) {
        // An empty title hides the tips area, and so does the success title. The first-login title
        // makes the area visible but leaves its text unchanged. Any other title is shown as text.
        if (title.length() >= 1) {
            mPwdTipsLinearLayout.setVisibility(View.VISIBLE);
            if (title.equals("用户首次登陆")) {

            } else if (title.equals("登录成功")) {
                mPwdTipsLinearLayout.setVisibility(View.INVISIBLE);
            } else {
                mPwdTipsLinearLayout.setVisibility(View.VISIBLE);
                mLoginTips.setText(title);
            }
        } else {
            mPwdTipsLinearLayout.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.login_activity;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Closes the loading dialog obtained through getInstance so it is not left open while the
        // screen is paused.
        LoadingDialog.getInstance(this).dismiss();
    }

    /**
     * 提示去重置密码
     */
    public void forwardToResetPwd(String title, String content) {
        LoadingDialog.getInstance(this).dismiss();
        // The dialog has OK and cancel buttons. OK opens the forgot-password screen with the typed
        // account as PHONE and a reset title as TITLE, then cancels the dialog.
        final ConfirmDialog dialog = new ConfirmDialog(this, title, content, true, getString(R.string.common_ok), getString(R.string.common_cancel));
        dialog.setOKListener(new ConfirmDialog.ButtonOKListener() {
            @Override
            public void onResult() {
                Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("PHONE", mAccount.getText());
                intent.putExtra("TITLE", "重置密码");
                startActivity(intent);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The input subscription is released and the timer is cancelled, so neither runs against
        // the views after the activity is destroyed.
        mAllSubscriptions.unsubscribe();
        countDownTimer.cancel();
    }
}

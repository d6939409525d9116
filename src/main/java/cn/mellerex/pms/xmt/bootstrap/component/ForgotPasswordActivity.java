/*
 * Runs the password-reset screen: the user enters a phone number, requests a verification code and
 * submits it with a new password typed twice. A code request first looks up the account and, only
 * when the reply carries one, asks the server to send the code; submitting posts the code and the
 * encrypted new password. Each request signs its parameters with Sign.generateSign, posts them as
 * JSON through UserAuthService on the io scheduler and handles the reply on the main thread. A
 * 61-second CountDownTimer and the BUTTON_GET_CODE flag drive the code button, and every message
 * shares one tip row.
 */
package cn.mellerex.pms.xmt.bootstrap.component;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.mellerex.pms.xmt.AppExpApplication;
import cn.mellerex.pms.xmt.R;
import cn.mellerex.pms.xmt.bootstrap.viewmodel.CheackCallBack;
import cn.mellerex.pms.xmt.bootstrap.viewmodel.ForgotPwdStatusViewModel;
import cn.mellerex.pms.xmt.bootstrap.viewmodel.PasswordTextWatcher;
import cn.mellerex.pms.xmt.titlebar.AppUtils;
import cn.mellerex.pms.xmt.titlebar.CommonTitleBar;
import cn.mellerex.pms.xmt.titlebar.KeyBoardConflictCompat;
import cn.mellerex.pms.xmt.utils.utils.Sign;
import cn.evsario.api.remote.UserAuthService;
import cn.evsario.api.store.WEBConfig;
import cn.evsario.api.test.SecurityUtil;
import cn.evsario.core.appbase.WePiEEActivity;
import cn.evsario.core.utils.PasswordUtils;
import cn.evsario.core.widget.WePiEditText;
import cn.evsario.core.widget.dialog.ConfirmDialog;
import cn.evsario.core.widget.dialog.LoadingDialog;
import cn.evsario.integration.LogUtils;
import cn.evsario.model.auth.ForgetPwdParams;
import cn.evsario.model.auth.GZApiResult;
import cn.evsario.model.auth.GetUserInfoResult;
import cn.evsario.model.auth.UpdateDataResult;
import cn.evsario.model.auth.VerificationCode;
import cn.evsario.model.auth.VerificationCodeResult;
import cn.evsario.model.base.RPCBaseResult;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 忘记密码界面
 */
public class ForgotPasswordActivity extends WePiEEActivity {
    public String TAG = "ForgotPasswordActivity";
    @Bind(R.id.forgot_account)
    WePiEditText mForgotAccount;

    @Bind(R.id.verification_code)
    WePiEditText mVerificationCode;

    @Bind(R.id.forgot_password)
    WePiEditText mForgotPassword;

    @Bind(R.id.forgot_password_again)
    WePiEditText mForgotPasswordAgain;

    /**
     * tv_pwd_tips is the one message line for every check on this screen; whichever tip method
     * runs last decides the text, and the enclosing tv_pwd_tips_LinearLayout is shown only while
     * that text is non-empty.
     */
    @Bind(R.id.tv_pwd_tips)
    TextView tv_pwd_tips;

    @Bind(R.id.tv_pwd_tips_LinearLayout)
    LinearLayout tv_pwd_tips_LinearLayout;

    @Bind(R.id.submit_action)
    AppCompatButton mSubmitAction;

    @Bind(R.id.bt_get_code)
    Button bt_get_code;

    /**
     * Holds the text-change subscription from observeVerifyCodeParams so that onDestroy can end it
     * in one call; it is created in setupActions before anything is added.
     */
    private CompositeSubscription mAllSubscriptions;

    private Subscription mVerifyCodeObserver;
    private Subscription mVerifyCodeResultObserver;
    private Subscription mForgotPwdObserver;
    private Subscription mForgotPwdResultObserver;

    /**
     * Receives the current account text from the combineLatest callback; it is built in
     * setupActions before observeVerifyCodeParams, because that callback writes to it as soon as
     * it subscribes.
     */
    private ForgotPwdStatusViewModel mViewModel;
    /**
     * Set to true when getUserInfo starts a countdown and cleared when onFinish runs, either
     * because the timer ended or because getPwdVerificyCode called it after a failure. While it is
     * true, setCodeButtonEnabled(true) re-enables the button but leaves its countdown text and
     * color in place.
     */
    private boolean BUTTON_GET_CODE = false;
    @Bind(R.id.titlebar)
    CommonTitleBar mTitleBar;


    /**
     * Counts down 61000 ms in 1000 ms steps; the first onTick comes right after start with just
     * under 61000 ms left, which integer division turns into 60 seconds. Calling start again
     * resets the end time to 61 seconds from that call.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(61000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String times = getResources().getString(R.string.get_verification_code_again);
            // The string resource carries a '#' placeholder that is replaced by the whole seconds
            // left, for example 45500 ms gives 45.
            times = times.replace("#", String.valueOf(millisUntilFinished / 1000));
            bt_get_code.setText(times);
            // Disabling on every tick keeps the button off for the whole countdown, even when a
            // text change handled in observeVerifyCodeParams enables it in between.
            setCodeButtonEnabled(false);
        }

        @Override
        public void onFinish() {
            // The flag is cleared before setCodeButtonEnabled(true) so that the call restores the
            // white text and the normal label; with the flag still set it would only enable the
            // button.
            BUTTON_GET_CODE = false;
            setCodeButtonEnabled(true);
            LogUtils.i(TAG, "======又来了6======");
            bt_get_code.setText(getString(R.string.get_verification_code));
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        //点击软键盘不挤压布局
        KeyBoardConflictCompat.assistActivity(this);

        //沉浸式状态栏
        AppUtils.StatusBarLightMode(getWindow());
        AppUtils.transparencyBar(getWindow());

    }

    @Override
    protected void setupViews() {
        // When the caller passes a non-empty PHONE extra, the account field is filled and locked
        // so the number cannot be edited; with no extra or an empty one the field stays editable.
        Intent intent = getIntent();
        String account = intent.getStringExtra("PHONE");
        if (!TextUtils.isEmpty(account)) {
            mForgotAccount.showRightIcon(false);
            mForgotAccount.setText(account);
            mForgotAccount.getEditText().setFocusable(false);
            mForgotAccount.getEditText().setEnabled(false);

        }
    }

    @Override
    protected void setupActions() {
        // The composite and the view model must exist before the three calls below:
        // observeVerifyCodeParams adds its subscription to mAllSubscriptions, and its callback
        // writes mViewModel.account as soon as it subscribes.
        mAllSubscriptions = new CompositeSubscription();
        mViewModel = new ForgotPwdStatusViewModel(getBaseContext());

        limitVerifyCodeAction();
        limitForgotPwdAction();
        observeVerifyCodeParams();

        // Both the back arrow and the title run checkTitlebar, which may ask for confirmation
        // before leaving.
        mTitleBar.findViewById(R.id.change_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkTitlebar();
            }
        });
        mTitleBar.findViewById(R.id.change_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkTitlebar();
            }
        });

        // On gaining focus, the new-password field shows the password requirement tip when
        // PasswordUtils.lowerQuest rejects its trimmed text; losing focus changes nothing.
        mForgotPassword.findViewById(R.id.common_edittext).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b && !PasswordUtils.lowerQuest(mForgotPassword.getText().trim())) {
                    updateForgotPwdTips(getResources().getString(R.string.forgot_password_required_password));
                }
            }
        });

        ((EditText) mForgotPassword.findViewById(R.id.common_edittext)).addTextChangedListener(new PasswordTextWatcher(new CheackCallBack() {
            // PasswordTextWatcher decides when to call showTip and hideTip. Both set or clear the
            // same shared tip row that every other check uses, so hideTip here also clears a tip
            // written by another check.
            @Override
            public void showTip() {
                updateForgotPwdTips(getResources().getString(R.string.forgot_password_required_password));
            }

            @Override
            public void hideTip() {
                updateForgotPwdTips("");
            }
        }));

        // The confirmation field gets the same focus check and watcher as the new-password field,
        // and all of them write to the same tip.
        mForgotPasswordAgain.findViewById(R.id.common_edittext).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b && !PasswordUtils.lowerQuest(mForgotPasswordAgain.getText().trim())) {
                    updateForgotPwdTips(getResources().getString(R.string.forgot_password_required_password));
                }
            }
        });

        ((EditText) mForgotPasswordAgain.findViewById(R.id.common_edittext)).addTextChangedListener(new PasswordTextWatcher(new CheackCallBack() {
            @Override
            public void showTip() {
                updateForgotPwdTips(getResources().getString(R.string.forgot_password_required_password));
            }

            @Override
            public void hideTip() {
                updateForgotPwdTips("");
            }
        }));

    }

    /**
     * Sets the code button's state from the account text alone. afterTextChangeEvents emits the
     * current text as soon as it is subscribed, so combineLatest produces a value at once: a field
     * that already holds 11 characters enables the button right away, while an empty field
     * disables it.
     */
    private void observeVerifyCodeParams() {
        // 如果还有未取消的订阅,需要先取消再重新订阅
        if (mVerifyCodeObserver != null && !mVerifyCodeObserver.isUnsubscribed()) {
            // CompositeSubscription.remove also unsubscribes the removed subscription, so the old
            // listener stops before the new one is added.
            mAllSubscriptions.remove(mVerifyCodeObserver);
        }

        mVerifyCodeObserver = Observable.combineLatest(
                RxTextView.afterTextChangeEvents(mForgotAccount.getEditText()),
                RxTextView.afterTextChangeEvents(mForgotAccount.getEditText()),
                (account, verifyCode) -> {
                    mViewModel.account = account.view().getText();

                    // Only exactly 11 characters count; 10 or 12 characters, for example, yield
                    // false and disable the button.
                    return mViewModel.account.length() == 11;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isClickable -> {
                    Log.d(TAG, "获取验证码按键可用:" + isClickable);
                    // setClickable and setEnabled are set here. setCodeButtonEnabled then sets
                    // enabled again and updates the color and, unless a countdown owns the label,
                    // the text.
                    bt_get_code.setClickable(isClickable);
                    bt_get_code.setEnabled(isClickable);
                    setCodeButtonEnabled(isClickable);
                    LogUtils.i(TAG, "======又来了1" + isClickable + "======");
                });
        mAllSubscriptions.add(mVerifyCodeObserver);
    }

    private void observeVerifyCodeResult() {
        mVerifyCodeResultObserver = mViewModel.isVerifyCodeInSuccess()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VerificationCodeResult>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "获取验证码结束观察");
                    }

                    @Override
                    public void onError(Throwable e) {
                        BUTTON_GET_CODE = false;
                        Log.d(TAG, "获取验证码出现异常", e);
                        LoadingDialog.getInstance(ForgotPasswordActivity.this).dismiss();
                        updateVerifyCodeTips("获取验证码失败，请稍后重试");
                        countDownTimer.cancel();
                        setCodeButtonEnabled(true);
                        LogUtils.i(TAG, "======又来了2======");
                    }

                    @Override
                    public void onNext(VerificationCodeResult verifyCodeResult) {
                        LoadingDialog.getInstance(ForgotPasswordActivity.this).dismiss();
                        if (verifyCodeResult != null && "0".equals(verifyCodeResult.code)) {
                            showToastLong("获取验证码成功！");
                        } else {
                            if (verifyCodeResult == null) {
                                BUTTON_GET_CODE = false;
                                updateVerifyCodeTips("获取验证码失败，请稍后重试");
                            } else {
                                updateVerifyCodeTips(verifyCodeResult.msg);
                            }
                            countDownTimer.cancel();
                            setCodeButtonEnabled(true);
                            LogUtils.i(TAG, "======又来了3======");
                        }
                    }
                });
    }

    /**
     * throttleFirst lets the first click through and drops any others in the next 1000 ms, so
     * clicks at 0, 300 and 1200 ms trigger the check twice, at 0 and 1200. Each accepted click
     * clears old tips and hides the keyboard before validating, and only an 11-character account
     * leads to getUserInfo.
     */
    private void limitVerifyCodeAction() {
        RxView.clicks(bt_get_code)
                .throttleFirst(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    cleanErrorTips();
                    tv_pwd_tips_LinearLayout.setVisibility(View.INVISIBLE);
                    hideSoftkeyboard();
                    Log.d(TAG, "点击获取验证码按键");
                    if (isRightForVerifyCode()) {
                        getUserInfo(mForgotAccount.getText().trim().toString());
                    }
                });

    }

    /**
     * First step of sending a code: asks the server for the user with this account, and continues
     * to getPwdVerificyCode only when the reply's data has a non-null account.
     */
    public void getUserInfo(String account) {
        String methodName = "POST";
        String urlPath = "http://203.0.113.10/services/sysuserFacade/getDetailOfUserByAccount.json";
        Map<String, Object> requestParam = new HashMap<String, Object>();
        requestParam.put("account", account);
        LogUtils.i(TAG, "===getUserInfoResult ====sdf==");
        // The signature is computed over the method, the path and the parameter map, then sent in
        // the code field of ForgetPwdParams beside the account itself.
        String code = Sign.generateSign(methodName, urlPath, requestParam);
        ForgetPwdParams forgetPwdParams = new ForgetPwdParams("10001", "app", code, account);
        // disableHtmlEscaping keeps characters such as '=' or '<' literal in the JSON instead of
        // turning them into unicode escapes.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonStr = gson.toJson(forgetPwdParams);

        // 发送请求
        UserAuthService authSvc = AppExpApplication.loadRemoteAPI(UserAuthService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);

        // 异步请求
        authSvc.getUserInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetUserInfoResult>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.i(TAG, "===getUserInfoResult ==end====");
                    }

                    // Any failure first shows the not-registered tip, which an HttpException then
                    // replaces with the network-error tip; other exceptions keep the first
                    // message.
                    @Override
                    public void onError(Throwable e) {
                        updateForgotPwdTips("您输入的手机号未注册，请先进行注册");
                        if (e instanceof HttpException) {
                            updateForgotPwdTips("网络错误");
                        }
                        LogUtils.i(TAG, "===getUserInfoResult ==end====" + e);
                    }

                    @Override
                    public void onNext(GetUserInfoResult obj) {
                        LogUtils.i(TAG, "===aaa1===" + obj.data + "======");
                        if (obj.data.equals("null")) {
                            LogUtils.i(TAG, "===aaa2== 为空了r=fw=====");
                        }
                        if (obj.data == null) {
                            LogUtils.i(TAG, "===aaa3== 为空了======");
                        }
                        if (obj.data.equals("")) {
                            LogUtils.i(TAG, "===aaa4== 为空了r======");
                        }
                        // The countdown starts and the flag is set before the code request goes
                        // out, so the button stays disabled and keeps its countdown label during
                        // the round trip and afterwards; a failure in getPwdVerificyCode undoes
                        // both through onFinish.
                        if (obj.data.account != null) {
                            //开始获取验证码
                            countDownTimer.start();
                            BUTTON_GET_CODE = true;
                            setCodeButtonEnabled(false);
                            LogUtils.i(TAG, "======又来了4======");
                            // Either callback of getPwdVerificyCode dismisses the loading dialog
                            // opened here.
                            LoadingDialog.getInstance(ForgotPasswordActivity.this).showDialog("正在提交数据...", true, -1);
                            getPwdVerificyCode(mForgotAccount.getText().trim().toString());
                        } else {
                            updateForgotPwdTips("您输入的手机号未注册，请先进行注册");
                            LogUtils.i(TAG, "===aaa6== 为空了r======");
                        }
                    }
                });
    }

    /**
     * Second step: posts the mobile number, signed the same way as the account lookup, and asks
     * the server to send a code. Unlike the other two requests, it serializes with a default Gson,
     * which escapes characters such as '=' or '<' as unicode sequences.
     */
    public void getPwdVerificyCode(String mobile) {

        String methodName = "POST";
        String urlPath = "http://203.0.113.10/services/appUserFacade/sentIdentityCode.json";
        LogUtils.i(TAG, "======" + mobile + "======");
        Map<String, Object> requestParam = new HashMap<String, Object>();
        requestParam.put("mobile", mobile);
        // 生成签名
        String code = Sign.generateSign(methodName, urlPath, requestParam);
        VerificationCode params = new VerificationCode("10001", "app", code, mobile);
        LogUtils.i(TAG, "====VerificationCode==" + params.toString() + "======");
        Gson gson = new Gson();
        String jsonStr = gson.toJson(params);
        // 发送请求
        UserAuthService authSvc = AppExpApplication.loadRemoteAPI(UserAuthService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);

        // 异步请求
        authSvc.getVerifyCode(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GZApiResult>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.i(TAG, "======wan成======");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.i(TAG, "======Throwable" + e.toString() + "======");
                        updateForgotPwdTips("验证码发送错误，请稍后再试");
                        LoadingDialog.getInstance(ForgotPasswordActivity.this).dismiss();
                        // No code was sent, so the button is free again
                        countDownTimer.cancel();
                        // CountDownTimer.cancel does not call onFinish, so it is called directly
                        // to clear BUTTON_GET_CODE and restore the enabled button with its normal
                        // label.
                        countDownTimer.onFinish();
                    }

                    @Override
                    public void onNext(GZApiResult obj) {
                        LoadingDialog.getInstance(ForgotPasswordActivity.this).dismiss();
                        LogUtils.i(TAG, "=Object=====" + obj + "======");
                        // retCode goes through Integer.valueOf before the comparison. A success
                        // calls start again, which resets the countdown to a full 61 seconds from
                        // this reply. Any other code shows retDesc and frees the button the same
                        // way as onError.
                        if (Integer.valueOf(obj.retCode) == WEBConfig.RESPONSE_Ok) {
                            countDownTimer.start();
                            updateForgotPwdTips("验证码发送成功");
                        } else {
                            updateForgotPwdTips(obj.retDesc);
                            countDownTimer.cancel();
                            countDownTimer.onFinish();
                        }

                    }
                });
    }

    /**
     * Accepts only an account of exactly 11 characters, counted without trimming; on success it
     * clears the shared tip, which updateForgotPwdTips and updateVerifyCodeTips both write.
     */
    private boolean isRightForVerifyCode() {
        boolean result = false;
        if (mForgotAccount.getText().length() != 11) {
            updateVerifyCodeTips("请输入11位手机号码");
        } else {
            updateForgotPwdTips("");
            result = true;
        }
        return result;
    }

    /**
     * Checks the form in order and stops at the first problem, writing a tip for it; only a fully
     * valid form returns true and clears the tip. The first gate needs an account of at least 11
     * characters and a trimmed password of at least 6. Later checks narrow this to exactly 11
     * characters and an untrimmed password of at least 8. For example, with an 11-digit account, a
     * code and a 7-character password that lowerQuest accepts, the length-8 check shows the
     * requirement tip.
     */
    private boolean isRightPhoneAndPwd() {
        boolean result = false;
        if (mForgotAccount.getText().length() >= 11 && mForgotPassword.getText().trim().length() >= 6) {
            if (!PasswordUtils.lowerQuest(mForgotPassword.getText().trim())) {
                updateForgotPwdTips(getResources().getString(R.string.forgot_password_required_password));
                LogUtils.i(TAG, "isRightPhoneAndPwd====== 2======");
            } else {
                LogUtils.i(TAG, "isRightPhoneAndPwd====== 3======");
                if (mForgotAccount.getText().length() != 11) {
                    updateVerifyCodeTips("请输入11位手机号码");
                } else {
                    if (mVerificationCode.getText().length() == 0) {
                        updateVerifyCodeTips("您输入的验证码有误，请重新输入");
                    } else {
                        LogUtils.i(TAG, "isRightPhoneAndPwd====== 4======");
                        updateVerifyCodeTips("");
                        if (mForgotPassword.getText().length() < 8) {
                            updateForgotPwdTips(getResources().getString(R.string.forgot_password_required_password));
                        } else {
                            // The two password fields are compared exactly, with no trimming, so a
                            // trailing space in only one of them counts as a mismatch.
                            if (!mForgotPassword.getText().equals(mForgotPasswordAgain.getText())) {
                                updateForgotPwdTips("两次输入的密码不一致，请重新输入");
                            } else {
                                LogUtils.i(TAG, "isRightPhoneAndPwd====== 5======");
                                updateForgotPwdTips("");
                                result = true;
                            }
                        }
                    }
                }
            }
        } else {
            updateForgotPwdTips("请输入完整的信息");
        }
        return result;
    }

    private void observeForgotPwdParams() {
        // 如果还有未取消的订阅,需要先取消再重新订阅
        if (mForgotPwdObserver != null && !mForgotPwdObserver.isUnsubscribed()) {
            mAllSubscriptions.remove(mForgotPwdObserver);
        }

        mForgotPwdObserver = Observable.combineLatest(
                RxTextView.afterTextChangeEvents(mForgotAccount.getEditText()),
                RxTextView.afterTextChangeEvents(mVerificationCode.getEditText()),
                RxTextView.afterTextChangeEvents(mForgotPassword.getEditText()),
                RxTextView.afterTextChangeEvents(mForgotPasswordAgain.getEditText()),
                (account, verifyCode, password, passwordAgain) -> {
                    mViewModel.account = account.view().getText();
                    mViewModel.verifyCode = verifyCode.view().getText();
                    mViewModel.password = password.view().getText();
                    mViewModel.passwordAgain = passwordAgain.view().getText();

                    return mViewModel.account.length() == 11
                            && !TextUtils.isEmpty(mViewModel.verifyCode)
                            && mViewModel.password.length() >= 6
                            && mViewModel.password.toString().equals(mViewModel.passwordAgain.toString());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isClickable -> {
                    updateVerifyCodeTips("");
                    updateForgotPwdTips("");
                });
        mAllSubscriptions.add(mForgotPwdObserver);
    }

    /**
     * Uses the same 1000 ms throttle and tip reset as the code button. The loading dialog is shown
     * only when isRightPhoneAndPwd passes, and updatePwd's callbacks dismiss it.
     */
    private void limitForgotPwdAction() {
        RxView.clicks(mSubmitAction)
                .throttleFirst(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    cleanErrorTips();
                    tv_pwd_tips_LinearLayout.setVisibility(View.INVISIBLE);
                    hideSoftkeyboard();
                    LogUtils.i(TAG, "======点击提交按钮======");
                    if (isRightPhoneAndPwd()) {
                        LogUtils.i(TAG, "======点击提交按钮111======");
                        LoadingDialog.getInstance(this).showDialog("正在提交中...", true, -1);
                        // The raw field texts are passed, so the account and the code go out
                        // untrimmed.
                        updatePwd(mForgotAccount.getText(), mVerificationCode.getText(), mForgotPassword.getText());

                    }
                });
    }

    /**
     * Posts the reset: the password is passed through SecurityUtil.encryptPassword, and that same
     * result fills both password and repassword, while identityCode carries the typed verification
     * code. The map signed here holds those four values, and the same values go into
     * ForgetPwdParams.
     */
    public void updatePwd(String mobile, String identityCode, String password) {
        String newPwd = SecurityUtil.encryptPassword(password.toString());
        String methodName = "POST";
        String urlPath = "http://203.0.113.10/services/appUserFacade/updatePwd.json";
        Map<String, Object> requestParam = new HashMap<String, Object>();
        requestParam.put("account", mobile);
        requestParam.put("password", newPwd);
        requestParam.put("repassword", newPwd);
        requestParam.put("identityCode", identityCode);
        // 生成签名
        String code = Sign.generateSign(methodName, urlPath, requestParam);
        ForgetPwdParams params = new ForgetPwdParams("10001", "app", code, mobile, newPwd, newPwd, identityCode);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonStr = gson.toJson(params);
        // 发送请求
        UserAuthService authSvc = AppExpApplication.loadRemoteAPI(UserAuthService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);

        // 异步请求
        authSvc.updatePwd(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UpdateDataResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    // On a failed request the loading dialog is closed and a network-busy tip is
                    // shown; the form keeps its values, so the user can submit again.
                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "onError: ");
                        Log.i(TAG, "===网络繁忙===" + e.toString() + "======");
                        LoadingDialog.getInstance(ForgotPasswordActivity.this).dismiss();
                        updateForgotPwdTips("网络繁忙，请稍后再试");
                    }

                    @Override
                    public void onNext(UpdateDataResult obj) {
                        Log.i(TAG, "==UpdateDataResult====" + obj.toString() + "======");
                        LoadingDialog.getInstance(ForgotPasswordActivity.this).dismiss();
                        // A verification error code gets its own tip. A success shows a dialog
                        // whose OK opens LoginActivity and finishes this screen. Any other code
                        // shows the server's retDesc.
                        if (Integer.valueOf(obj.retCode) == WEBConfig.RESPONSE_VERIFICATION_ERROR) {
                            updateForgotPwdTips("您输入的验证码有误，请重新输入");
                        } else {
                            if (Integer.valueOf(obj.retCode) == WEBConfig.RESPONSE_Ok) {
                                ConfirmDialog telDialog = new ConfirmDialog(ForgotPasswordActivity.this, getResources().getString(R.string.common_prompt), "密码重置成功，请重新登录", false);
                                telDialog.setOKListener(new ConfirmDialog.ButtonOKListener() {
                                    @Override
                                    public void onResult() {
                                        startActivity(new Intent(ForgotPasswordActivity.this, LoginActivity.class));
                                        ForgotPasswordActivity.this.finish();
                                    }
                                });
                                telDialog.show();
                            } else {
                                updateForgotPwdTips(obj.retDesc);
                            }
                        }
                    }
                });
    }

    private void observeForgotPwdResult() {
        mForgotPwdResultObserver = mViewModel.isForgotPwdInSuccess()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RPCBaseResult>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "密码重置结束观察");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "密码重置异常");
                        LoadingDialog.getInstance(ForgotPasswordActivity.this).dismiss();
                        updateForgotPwdTips("提交失败，请稍后重试！");
                        observeForgotPwdResult();
                    }

                    @Override
                    public void onNext(RPCBaseResult forgotResult) {
                        LoadingDialog.getInstance(ForgotPasswordActivity.this).dismiss();
                        if (forgotResult != null && "0".equals(forgotResult.code)) {
                            ConfirmDialog telDialog = new ConfirmDialog(ForgotPasswordActivity.this, getResources().getString(R.string.common_prompt), "密码重置成功，请重新登录", true);
                            telDialog.setOKListener(new ConfirmDialog.ButtonOKListener() {
                                @Override
                                public void onResult() {
                                    ForgotPasswordActivity.this.finish();
                                }
                            });
                            telDialog.show();
                        } else if (forgotResult == null) {
                            updateForgotPwdTips("提交失败，请稍后重试！");
                        } else {
                            updateForgotPwdTips(forgotResult.msg);
                        }
                    }
                });
    }

    /**
     * Shows the tip row for any non-empty text and hides it with INVISIBLE for an empty one, which
     * keeps its layout space, so the surrounding layout keeps its size.
     */
    private void updateVerifyCodeTips(String tips) {
        LogUtils.i(TAG, "isRightPhoneAndPwd====== 9======" + tips);
        if (tips.length() >= 1) {
            tv_pwd_tips_LinearLayout.setVisibility(View.VISIBLE);
        } else {
            tv_pwd_tips_LinearLayout.setVisibility(View.INVISIBLE);
        }
        tv_pwd_tips.setText(tips);
    }

    /**
     * Behaves like updateVerifyCodeTips on the same views; the two differ only in logging, so
     * either one replaces a tip set by the other.
     */
    private void updateForgotPwdTips(String tips) {
        if (tips.length() >= 1) {
            tv_pwd_tips_LinearLayout.setVisibility(View.VISIBLE);
        } else {
            tv_pwd_tips_LinearLayout.setVisibility(View.INVISIBLE);
        }
        tv_pwd_tips.setText(tips);
    }

    /**
     * Has the same effect on the views as calling a tip method with an empty string.
     */
    private void cleanErrorTips() {
        LogUtils.i(TAG, "isRightPhoneAndPwd====== 9======g");
        tv_pwd_tips.setText("");
        tv_pwd_tips_LinearLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Enabling resets the white color and the normal label only when BUTTON_GET_CODE is false, so
     * a running countdown keeps its label. Disabling always sets the get_code_nor color and never
     * changes the text.
     */
    private void setCodeButtonEnabled(boolean flag) {
        if (flag) {
            bt_get_code.setEnabled(flag);
            if (!BUTTON_GET_CODE) {
                bt_get_code.setTextColor(getResources().getColor(R.color.white));
                bt_get_code.setText(getResources().getString(R.string.get_verification_code));
            }
        } else {
            bt_get_code.setEnabled(flag);
            bt_get_code.setTextColor(getResources().getColor(R.color.get_code_nor));
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.forgot_password_activity;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the loading dialog when the screen leaves the foreground keeps it from staying
        // over another activity; the request it belongs to keeps running.
        LoadingDialog.getInstance(this).dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ending the composite stops the account-text subscription; after unsubscribe, anything
        // later added to it is unsubscribed at once.
        mAllSubscriptions.unsubscribe();
    }

    /**
     * Only the first back event counts, so a held key does not open several dialogs. With a
     * non-blank account the dialog is shown and the event is consumed, so a pre-filled PHONE extra
     * always asks. With a blank account the activity finishes, and the event still goes on to
     * super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mForgotAccount.getText().toString().trim().length() >= 1) {
                ConfirmDialog telDialog = new ConfirmDialog(this, getResources().getString(R.string.a_warm_tips), "您确定退出本次操作？", true);
                telDialog.setOKListener(new ConfirmDialog.ButtonOKListener() {
                    @Override
                    public void onResult() {
                        ForgotPasswordActivity.this.finish();
                    }
                });
                telDialog.show();
                return true;
            } else {
                ForgotPasswordActivity.this.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkTitlebar() {
        // The screen closes at once when both fields hold one character or fewer, counted
        // untrimmed. An account of '1' with an empty password, for example, leaves without asking,
        // while a two-character account opens the dialog.
        if (mForgotAccount.getText().length() <= 1 && mForgotPassword.getText().length() <= 1) {
            ForgotPasswordActivity.this.finish();
        } else {
            ConfirmDialog telDialog = new ConfirmDialog(this,
                    getResources().getString(R.string.a_warm_tips),
                    "确定退出本次重置密码？",
                    true);
            telDialog.setOKListener(new ConfirmDialog.ButtonOKListener() {
                @Override
                public void onResult() {
                    finish();
                }
            });
            telDialog.show();
        }
    }
}

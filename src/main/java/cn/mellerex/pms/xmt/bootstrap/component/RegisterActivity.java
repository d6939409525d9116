/*
 * Runs the first registration step: the user enters a phone number, an SMS code and a password,
 * then moves on to RegisterNextActivity with them as extras. The get-code button first asks the
 * server whether the number has an account, and only a null data field leads to a 61-second
 * countdown and an SMS code request. BUTTON_GET_CODE, the countdown and the phone-field observer
 * all drive the get-code button's state and label. Requests are signed with Sign.generateSign over
 * method, URL and a parameter map, posted as JSON off the main thread, and answered on the main
 * thread.
 */
package cn.mellerex.pms.xmt.bootstrap.component;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import cn.mellerex.pms.xmt.AppExpApplication;
import cn.mellerex.pms.xmt.R;
import cn.mellerex.pms.xmt.titlebar.CommonTitleBar;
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
import cn.evsario.model.auth.CheckVerifyCodeParams;
import cn.evsario.model.auth.CheckVerifyCodeResult;
import cn.evsario.model.auth.ForgetPwdParams;
import cn.evsario.model.auth.GZApiResult;
import cn.evsario.model.auth.GetUserInfoResult;
import cn.evsario.model.auth.VerificationCode;
import cn.evsario.model.auth.VerificationCodeResult;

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
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class RegisterActivity extends WePiEEActivity {
    private final static String TAG = "";
    /**
     * Package-private so the binder in the same package can assign these fields.
     */
    @Bind(R.id.titlebar)
    CommonTitleBar mTitleBar;// 标题栏
    @Bind(R.id.forgot_account)
    WePiEditText mForgotAccount;
    @Bind(R.id.bt_get_code)
    Button bt_get_code;
    @Bind(R.id.check_mm_img)
    ImageView check_mm_img;
    @Bind(R.id.check_mm_txt)
    TextView check_mm_txt;
    @Bind(R.id.verification_code)
    WePiEditText mVerificationCode;// 验证码
    @Bind(R.id.new_password)
    WePiEditText mNewPassword;// 新密码
    @Bind(R.id.register_action)
    AppCompatButton mRegisterAction;//下一步
    @Bind(R.id.tv_register_account_tips)
    TextView mTips;//提示

    /**
     * Holds the phone-field observer so it can be removed and replaced as a unit.
     */
    private CompositeSubscription mAllSubscriptions;//RX管理
    private Subscription mVerifyCodeObserver;//验证码观察者
    private PublishSubject<VerificationCodeResult> isVerifyCodeInSuccess;//是否发送验证码成功
    /**
     * True from the moment the existence check finds the number free until the countdown's
     * onFinish. While it is set, the phone observer keeps the button disabled and
     * setCodeButtonEnabled leaves the countdown label alone.
     */
    private boolean BUTTON_GET_CODE = false;
    /**
     * Runs 61 s with a tick each second. Each tick relabels the button with the whole seconds
     * left, e.g. 45300 ms left gives 45 in place of the # in the resource string.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(61000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String tips = getResources().getString(R.string.get_verification_code_again);
            tips = tips.replace("#", String.valueOf(millisUntilFinished / 1000));
            bt_get_code.setText(tips);
            setCodeButtonEnabled(false);
            LogUtils.i(TAG, "======又来了5======");
        }

        @Override
        public void onFinish() {
            // Cleared before setCodeButtonEnabled(true) because that method restores the default
            // label and colour only when the flag is false.
            BUTTON_GET_CODE = false;
            setCodeButtonEnabled(true);
            LogUtils.i(TAG, "======又来了6======");
            bt_get_code.setText(getString(R.string.get_verification_code));
        }
    };

    @Override
    protected void setupViews() {
        //设置标题栏
        checkTitlebar();
    }

    @Override
    protected void setupActions() {

        // Created first: observeVerifyCodeParams adds its subscription to this container and would
        // hit a null one otherwise.
        mAllSubscriptions = new CompositeSubscription();
        this.limitVerifyCodeAction();//防抖
        isVerifyCodeInSuccess = PublishSubject.create();
        this.limitVerifyCodeNextAction();//防抖
        this.observeVerifyCodeParams();//验证码观察者

        // The back arrow and the title both finish at once, without the confirmation dialog used
        // by the cancel button and the Back key.
        mTitleBar.findViewById(R.id.change_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );

        mTitleBar.findViewById(R.id.change_title).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
    }


    @Override
    public int getLayoutResId() {
        return R.layout.text_register;
    }


    /**
     * 注册下一步
     */
    private void limitVerifyCodeNextAction() {
        // throttleFirst lets the first tap through and drops taps for the next 1000 ms. Taps at 0,
        // 400 and 1200 ms reach the check at 0 and 1200 ms only.
        RxView.clicks(mRegisterAction).throttleFirst(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe((arg) -> {
            //隐藏软键盘
            hideSoftkeyboard();
            // The code is only carried along as the code extra here; this path does not check it
            // with the server.
            if (isRightForNext()) {
                Intent intent = new Intent(this, RegisterNextActivity.class);
                intent.putExtra("phone", mForgotAccount.getText().toString().trim());
                intent.putExtra("pwd", mNewPassword.getText().toString().trim());
                intent.putExtra("code", mVerificationCode.getText().toString().trim());
                intent.putExtra("title", "注册账号");
                startActivity(intent);
            }
        });
    }

    /**
     * 注册检测账号是否存在
     */
    public void getUserInfo(String phone) {
        //<!--获取用户信息-->
        String URL = "http://203.0.113.10/services/sysuserFacade/getDetailOfUserByAccount.json";
        // Only the account key is signed; ForgetPwdParams carries the same phone with the fixed
        // first two values and the signature.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("account", phone);
        ForgetPwdParams forgetpwdParams = new ForgetPwdParams("10001", "app", Sign.generateSign("POST", URL, params), phone);
        // disableHtmlEscaping keeps Gson from writing characters such as = or & in the signature
        // as unicode escapes.
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();
        String route = gson.toJson(forgetpwdParams);
        UserAuthService authSvc = AppExpApplication.loadRemoteAPI(UserAuthService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), route);

        // The call runs on the io scheduler, and observeOn brings the result back to the main
        // thread because the callbacks touch views.
        authSvc.getUserInfo(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetUserInfoResult>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.i(TAG, "===getUserInfoResult ==end====");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only HTTP errors set a tip; other failures leave the screen as it was.
                        if (e instanceof HttpException) {
                            updateErrorTips("网络错误");
                        }

                    }

                    @Override
                    public void onNext(GetUserInfoResult getUserInfoResult) {
                        //校验手机号
                        if (getUserInfoResult.data == null) {
                            // A null data field means no account uses this phone. The countdown
                            // and flag lock the button before the code request goes out, and the
                            // loading dialog stays up until getPwdVerificyCode's reply dismisses
                            // it.
                            countDownTimer.start();
                            BUTTON_GET_CODE = true;
                            setCodeButtonEnabled(false);
                            LogUtils.i(TAG, "======又来了4======");
                            //显示正在加载动画
                            LoadingDialog.getInstance(RegisterActivity.this).showDialog("正在提交数据...", true, -1);
                            getPwdVerificyCode(mForgotAccount.getText().trim().toString());
                        } else {
                            updateErrorTips("您输入的手机号已存在，请更换手机号");
                        }
                    }
                });
    }

    /**
     * Signs mobile and identityCode and posts them. An OK retCode opens RegisterNextActivity with
     * the same four extras as the register button; any other code shows the wrong-code tip.
     */
    public void checkVerifyCode(String phone, String vc) {
        String URL = "http://203.0.113.10/appUserFacade/sentIdentityCode.json";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", phone);
        params.put("identityCode", vc);
        CheckVerifyCodeParams checkVerifyCodeParams = new CheckVerifyCodeParams("10001", "app", Sign.generateSign("POST", URL, params), phone, vc);
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();
        String route = gson.toJson(checkVerifyCodeParams);
        UserAuthService authSvc = AppExpApplication.loadRemoteAPI(UserAuthService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), route);

        authSvc.checkVerifyCode(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CheckVerifyCodeResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The wrong-code tip is set first and replaced by the network tip for HTTP
                        // errors, so other failures report a wrong code.
                        updateErrorTips("您输入的验证码有误，请重新输入");
                        if (e instanceof HttpException) {
                            updateErrorTips("网络错误");
                        }
                        LoadingDialog.getInstance(RegisterActivity.this).dismiss();// 取消加载动画
                    }

                    @Override
                    public void onNext(CheckVerifyCodeResult object) {
                        LoadingDialog.getInstance(RegisterActivity.this).dismiss();// 取消加载动画
                        LogUtils.i(TAG, "==CheckVerifyCodeResult====" + object.retCode + "======");
                        // retCode arrives as a string and is parsed before the numeric compare; a
                        // non-numeric value makes Integer.valueOf throw.
                        if (Integer.valueOf(object.retCode) == WEBConfig.RESPONSE_Ok) {
                            Intent intent = new Intent(RegisterActivity.this, RegisterNextActivity.class);
                            intent.putExtra("phone", mForgotAccount.getText().toString().trim());
                            intent.putExtra("pwd", mNewPassword.getText().toString().trim());
                            intent.putExtra("code", mVerificationCode.getText().toString().trim());
                            intent.putExtra("title", "注册账号");
                            startActivity(intent);
                        } else {
                            updateErrorTips("您输入的验证码有误，请重新输入");
                        }
                    }
                });
    }

    private void gotoNext(GetUserInfoResult getUserInfoResult) {
        LogUtils.i(TAG, "===1nullnullnull===" + getUserInfoResult.data + "======");
        if (getUserInfoResult.data.equals("null")) {
            LogUtils.i(TAG, "===1nullnullnull== 为空了r=fw=====");

        }
        if (getUserInfoResult.data == null) {


            LogUtils.i(TAG, "===1nullnullnull== 为空了======");

        }
        if (getUserInfoResult.data.equals("")) {
            LogUtils.i(TAG, "===1nullnullnull== 为空了r======");
        }
        updateErrorTips("");
        if (getUserInfoResult.data.account != null) {
            //帐号已存在
            updateErrorTips("手机号已注册，可直接登录");
        } else {
            Intent intent = new Intent(RegisterActivity.this, RegisterNextActivity.class);
            intent.putExtra("phone", mForgotAccount.getText().toString().trim());
            intent.putExtra("pwd", mNewPassword.getText().toString().trim());
            intent.putExtra("code", mVerificationCode.getText().toString().trim());
            intent.putExtra("title", "注册账号");
            startActivity(intent);
        }

    }


    private void observeVerifyCodeParams() {
        // A live earlier observer is removed from the container, which in RxJava 1 also
        // unsubscribes it, so a repeat call leaves one observer driving the button.
        if (mVerifyCodeObserver == null || mVerifyCodeObserver.isUnsubscribed()) {
        } else {
            mAllSubscriptions.remove(mVerifyCodeObserver);
        }
        // Recomputed on each text change of the phone field. It is true only for exactly 11
        // characters with no countdown running: 10 characters gives false, and 11 during a
        // countdown gives false. The flag is read only on text changes, so after a countdown
        // onFinish re-enables the button, not this observer.
        mVerifyCodeObserver = Observable.combineLatest(
                //手机号
                RxTextView.afterTextChangeEvents(mForgotAccount.getEditText()),
                RxTextView.afterTextChangeEvents(mForgotAccount.getEditText()),
                (e1, e2) -> {
                    //手机号为11位时置为true
                    boolean isInputFinished = mForgotAccount.getText().length() == 11;
                    // Not while the resend countdown runs
                    return isInputFinished && !BUTTON_GET_CODE;
                }).observeOn(AndroidSchedulers.mainThread()).subscribe((isClickable) -> {
            Log.d(TAG, "获取验证码按键可用:" + isClickable);
            // Sets clickable and enabled directly, then setCodeButtonEnabled sets the colour and,
            // when enabled with no countdown, the label.
            bt_get_code.setClickable(isClickable);
            bt_get_code.setEnabled(isClickable);
            setCodeButtonEnabled(isClickable);
            LogUtils.i(TAG, "======又来了1" + isClickable + "======");
        });
        mAllSubscriptions.add(mVerifyCodeObserver);
    }

    private void limitVerifyCodeAction() {
        // Uses the same one-second throttle as the register button. A tap clears the tip and hides
        // the keyboard, and for an 11-character phone it starts the existence check that leads to
        // the code request.
        RxView.clicks(bt_get_code).throttleFirst(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe((arg) -> {
            this.clearErrorTips();
            hideSoftkeyboard();
            Log.d(TAG, "点击获取验证码按键");
            if (isRightForVerifyCode()) {
                //先判断手机号是否注册
                getUserInfo(mForgotAccount.getText().trim());
            }
        });
    }

    /**
     * Returns the subject made in setupActions; it is null before that runs.
     */
    public PublishSubject<VerificationCodeResult> isVerifyCodeInSuccess() {
        return isVerifyCodeInSuccess;
    }

    /**
     * 注册获取验证码
     */
    public void getPwdVerificyCode(String phone) {
        String URL = "http://203.0.113.10/services/appUserFacade/sentIdentityCode.json";
        LogUtils.i(TAG, "======" + phone + "======");

        //签名
        Map<String, Object> params = new HashMap<String, Object>();
        // Only mobile is signed; VerificationCode carries it with the same fixed first two values
        // as the other requests.
        params.put("mobile", phone);
        VerificationCode verificationCode = new VerificationCode("10001", "app", Sign.generateSign("POST", URL, params), phone);
        LogUtils.i(TAG, "====VerificationCode==" + verificationCode.toString() + "======");
        // A plain Gson instance, so HTML-sensitive characters in the signature are written as
        // unicode escapes here.
        Gson gson = new Gson();
        String route = gson.toJson(verificationCode);
        UserAuthService authSvc = AppExpApplication.loadRemoteAPI(UserAuthService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), route);

        authSvc.getVerifyCode(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GZApiResult>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.i(TAG, "======wan成======");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialog.getInstance(RegisterActivity.this).dismiss();
                        LogUtils.i(TAG, "======Throwable" + e.toString() + "===aaaaaaaaaaa===");
                        updateErrorTips("验证码发送错误，请稍后再试");
                        // No code was sent, so the button is free again
                        countDownTimer.cancel();
                        // cancel does not call onFinish, so it is called directly to clear
                        // BUTTON_GET_CODE and restore the label and colour.
                        countDownTimer.onFinish();
                    }

                    @Override
                    public void onNext(GZApiResult object) {
                        LoadingDialog.getInstance(RegisterActivity.this).dismiss();
                        LogUtils.i(TAG, "=Object=====" + object + "======");
                        if (Integer.valueOf(object.retCode) == WEBConfig.RESPONSE_Ok) {
                            // start recomputes the end time, so the 61-second window now counts
                            // from the server's confirmation.
                            countDownTimer.start();
                            check_mm_txt.setTextColor(getResources().getColor(R.color.title_bar_bg));
                            check_mm_img.setBackgroundResource(R.drawable.circle_gree);
                            updateErrorTips("验证码发送成功");
                        } else {
                            // Shows the server's own description and releases the button the same
                            // way as onError.
                            updateErrorTips(object.retDesc);
                            countDownTimer.cancel();
                            countDownTimer.onFinish();
                        }
                    }
                });
    }

    /**
     * Dismisses the loading dialog if it is showing and returns the given result as a one-item
     * Observable.
     */
    public Observable<VerificationCodeResult> processPwdVerifyCodeResult(VerificationCodeResult verificationCodeResult) {

        if (LoadingDialog.getInstance(this).isShowing()) {
            LoadingDialog.getInstance(this).dismiss();// 取消加载动画
        }
        if (!"0".equals(verificationCodeResult.code)) {
            return Observable.just(verificationCodeResult);
        }
        return Observable.just(verificationCodeResult);
    }

    /**
     * 验证手机号
     *
     * @return
     */
    private boolean isRightForVerifyCode() {
        boolean isSuccess = true;
        // Only the length is checked. Exactly 11 characters passes and clears the tip; any other
        // length shows the wrong-number tip.
        if (mForgotAccount.getText().length() != 11) {
            updateErrorTips("请输入正确的号码");
            isSuccess = false;
        } else {
            updateErrorTips("");
        }
        return isSuccess;
    }

    /**
     * Enabling restores the default label and colour only when no countdown runs, so a countdown
     * label stays in place. Disabling greys the text and keeps the label.
     */
    private void setCodeButtonEnabled(boolean enabled) {
        LogUtils.i(TAG, "======又来了" + enabled + "======");
        if (enabled) {
            bt_get_code.setEnabled(enabled);
            if (!BUTTON_GET_CODE) {
                bt_get_code.setTextColor(getResources().getColor(R.color.title_bar_bg));
                bt_get_code.setText(getResources().getString(R.string.get_verification_code));
            }
        } else {
            bt_get_code.setEnabled(enabled);
            bt_get_code.setTextColor(getResources().getColor(R.color.get_code_nor));
        }
    }

    /**
     * 清空提示
     */
    private void clearErrorTips() {
        mTips.setText("");
    }

    /**
     * 提示信息
     */
    private void updateErrorTips(String title) {
        // Either way the tip line ends up showing title; callers pass an empty string to clear it.
        if (!title.equals("用户首次登陆")) {
            mTips.setText(title);
        }
        mTips.setText(title);
    }

    /**
     * 返回true说明可以下一步 否则不让点击
     * 输入验证
     *
     * @return
     */
    public boolean isRightForNext() {
        // Any of phone, code or password blank after trimming gives the incomplete-info tip.
        // Otherwise StringUtils.isRightPassword must be true and isRightPasswordType false, or the
        // password-rule tip is shown.
        boolean isRight = false;
        if (mForgotAccount.getText().toString().trim().isEmpty()
                || mVerificationCode.getText().toString().trim().isEmpty()
                || mNewPassword.getText().toString().trim().isEmpty()) {
            updateErrorTips("请输入完整的信息");
        } else {
            if (!StringUtils.isRightPassword(mNewPassword.getText().trim())
                    || StringUtils.isRightPasswordType(mNewPassword.getText().trim())) {
                updateErrorTips("请输入8-16位至少包含数字、字母、特殊字符中两种字符的密码");
            } else {
                isRight = true;
            }
        }
        return isRight;
    }

    //标题栏
    private void checkTitlebar() {
        mTitleBar.findViewById(R.id.abrogate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty phone field, onBackPressed is called directly, which bypasses
                // onKeyDown below. Otherwise a confirmation dialog finishes the screen on OK.
                if (mForgotAccount.getText().toString().trim().length() < 1) {
                    onBackPressed();
                } else {
                    final ConfirmDialog telDialog = new ConfirmDialog(RegisterActivity.this,
                            getResources().getString(R.string.a_warm_tips),
                            "您确定退出本次操作？", true);
                    telDialog.setOKListener(new ConfirmDialog.ButtonOKListener() {
                        @Override
                        public void onResult() {
                            doFinish();
                        }
                    });
                    telDialog.show();
                }
            }
        });
    }

    /**
     * 结束当前页面
     */
    private void doFinish() {
        finish();
    }

    // 点击back键时调用
    // 返回true--不让系统自己的BACK进行处理，自己添加处理方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first event of a held key, so holding Back opens
        // one dialog. Returning true consumes the key, so the screen finishes only when OK is
        // chosen.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            //按下返回键后要做的事件
            final ConfirmDialog telDialog = new ConfirmDialog(RegisterActivity.this,
                    getResources().getString(R.string.a_warm_tips),
                    "您确定退出本次操作？", true);
            telDialog.setOKListener(new ConfirmDialog.ButtonOKListener() {
                @Override
                public void onResult() {
                    finish();
                }
            });
            telDialog.show();
            return true;
        }
        // Other keys, and repeats of Back, go to the superclass.
        return super.onKeyDown(keyCode, event);
    }

}

/*
 * Lets the user change their password. The old password and the new one, entered twice, are
 * checked locally, then encrypted, signed and sent as JSON to the reset-password service.
 * setupActions wires the controls: a throttled submit stream runs isRightPhoneAndPwd and then
 * updatePwd, while focus and text listeners on both new-password fields report rule breaks. All
 * feedback goes through one shared tip line, tv_pwd_tips inside tv_pwd_tips_LinearLayout, so each
 * message replaces the last. Leaving by the back key or the title bar asks for confirmation once
 * input exists.
 */
package cn.mellerex.pms.xmt.bootstrap.component;

import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.mellerex.pms.xmt.AppExpApplication;
import cn.mellerex.pms.xmt.R;
import cn.mellerex.pms.xmt.bootstrap.viewmodel.CheackCallBack;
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
import cn.evsario.model.auth.GetSIDetailResult;
import cn.evsario.model.auth.ResetPwdParams;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.rxbinding.view.RxView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends WePiEEActivity {

    /**
     * 原密码输入框
     */
    @Bind(R.id.old_password)
    WePiEditText    mOldPassword;


    /**
     * 密码输入框
     */
    @Bind(R.id.new_password)
    WePiEditText mForgotPassword;
    /**
     * 再次输入密码
     */
    @Bind(R.id.new_password_again)
    WePiEditText mForgotPasswordAgain;

    /**
     * 显示的错误信息
     */
    @Bind(R.id.tv_pwd_tips)
    TextView tv_pwd_tips;

    /**
     * 错误信息布局
     */
    @Bind(R.id.tv_pwd_tips_LinearLayout)
    LinearLayout tv_pwd_tips_LinearLayout;
    /**
     * 提交按钮
     */
    @Bind(R.id.submit_action)
    AppCompatButton mSubmitAction;
    @Bind(R.id.titlebar)
    CommonTitleBar mTitleBar;

    public String TAG="ResetPasswordActivity";

    /**
     * Holds the request subscription from updatePwd. It is created in setupActions, so
     * setupActions must run before updatePwd or onDestroy use it, or they throw
     * NullPointerException.
     */
    private CompositeSubscription mAllSubscriptions;

    @Override
    public int getLayoutResId() {
        return R.layout.reset_password_activity;
    }

    /**
     * The keyboard and status-bar helpers work on the activity's window, so they are called once
     * that window is attached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        KeyBoardConflictCompat.assistActivity(this);
        AppUtils.StatusBarLightMode(this.getWindow());
        AppUtils.transparencyBar(this.getWindow());
    }

    @Override
    protected void setupViews() {



    }

    /**
     * 设置动作监听器
     */
    @Override
    protected void setupActions() {
        mAllSubscriptions = new CompositeSubscription();

        // 限制提交按钮提交动作的频率
        limitForgotPwdAction();

        // Both the back control and the title inside the title bar lead to checkTitlebar, which
        // may ask for confirmation before finishing.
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
        //新密码
        mForgotPassword.findViewById(R.id.common_edittext).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // b is true when the inner edit text gains focus. The hint is only ever shown
                // here, never cleared; clearing is left to the text watcher or the next submit.
                if (b) {
                    if (!PasswordUtils.lowerQuest(mForgotPassword.getText().trim())) {
                        updateForgotPwdTips(getResources().getString(
                                R.string.forgot_password_required_password
                        ));
                    }
                }
            }
        });
        // The watcher goes on the inner common_edittext of the composite field.
        // PasswordTextWatcher decides when to call showTip or hideTip.
        EditText editTextPsd = (EditText)mForgotPassword.findViewById(R.id.common_edittext);
        editTextPsd.addTextChangedListener(new PasswordTextWatcher(new CheackCallBack() {
            @Override
            public void showTip() {
                updateForgotPwdTips(getResources().getString(R.string.forgot_password_required_password));
            }

            @Override
            public void hideTip() {
                // An empty string hides the tip container in updateForgotPwdTips. Because both
                // new-password fields share one tip line, hideTip from either field also clears a
                // tip raised by the other.
                updateForgotPwdTips("");
            }
        }));
        //再次输入密码
        mForgotPasswordAgain.findViewById(R.id.common_edittext).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    if (!PasswordUtils.lowerQuest(mForgotPasswordAgain.getText().trim())) {
                        updateForgotPwdTips(getResources().getString(
                                R.string.forgot_password_required_password
                        ));
                    }
                }
            }
        });
        EditText editTextPsdAgain = (EditText)mForgotPasswordAgain.findViewById(R.id.common_edittext);
        editTextPsdAgain.addTextChangedListener(new PasswordTextWatcher(new CheackCallBack() {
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
     * 校验输入的密码是否完整、一致且符合规则
     */
    private  boolean isRightPhoneAndPwd(){
        // The checks run in order and stop at the first failure, so only one message shows:
        // missing input, then mismatch, then the password rule. Emptiness uses the raw length, so
        // a field of spaces passes the first check. The mismatch test compares trimmed text, so
        // "abc1 " and "abc1" count as equal.
        boolean isPwd = false;
        if(mOldPassword.getText().length() <  1|| mForgotPasswordAgain.getText().length() < 1 || mForgotPassword.getText().length() < 1){
            updateForgotPwdTips("请输入完整信息");
        }else if(!(mForgotPasswordAgain.getText().toString().trim().equals(mForgotPassword.getText().toString().trim()))){
            updateForgotPwdTips("两次输入的新密码不一致，请重新输入");
        }else if(!PasswordUtils.lowerQuest(mForgotPassword.getText().trim())){
            updateForgotPwdTips(getResources().getString(
                    R.string.forgot_password_required_password
            ));
        }else{
            isPwd=true;
        }
        return isPwd;
    }
    /**
     * 重置密码——限制提交按钮提交动作的频率
     */
    private void limitForgotPwdAction() {
        // throttleFirst passes the first tap and drops the others for 1000 ms. For taps at 0, 400
        // and 1200 ms, the taps at 0 and 1200 submit and the tap at 400 is ignored.
        RxView.clicks(mSubmitAction)
                .throttleFirst(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Old tips are cleared first, so a passing check leaves the tip line
                        // hidden while the request runs.
                        cleanErrorTips();
                        tv_pwd_tips_LinearLayout.setVisibility(View.INVISIBLE);
                        hideSoftkeyboard();
                        if (isRightPhoneAndPwd()) {
                          Log.i(TAG,"======点击提交按钮111======");
                            // The loading dialog stays up until onNext or onError of the request
                            // dismisses it, or onPause does.
                            LoadingDialog.getInstance(ResetPasswordActivity.this).showDialog("正在提交中...", true, -1);
                            updatePwd();
                        }
                    }
                });
    }
//修改密码
    public void updatePwd(){
        // Both passwords are trimmed before encryption. The new one is read from the confirmation
        // field, which isRightPhoneAndPwd has already found equal to the first after trimming.
        String oldPwd=SecurityUtil.encryptPassword(mOldPassword.getText().toString().trim());//获取旧密码
        String password=SecurityUtil.encryptPassword(mForgotPasswordAgain.getText().toString().trim());//获取新密码
        String url="http://203.0.113.10/services/appUserFacade/updatePwdSelf.json";
        Map<String, Object> mapPar = new HashMap<String, Object>();
        // The map holds the same token and encrypted passwords that go into ResetPwdParams, so the
        // signature from Sign.generateSign covers the values sent. The method and URL are part of
        // its input as well.
        mapPar.put("token",getSp().getString("TOKEN",""));
        mapPar.put("oldPasswd", oldPwd);
        mapPar.put("password",password);
        String sign = Sign.generateSign("POST", url, mapPar);
        ResetPwdParams resetPwdParams=new ResetPwdParams("10001","app",sign, getSp().getString("TOKEN",""),oldPwd,password);
        Gson gson=new GsonBuilder().disableHtmlEscaping().create();
        String route=gson.toJson(resetPwdParams);


        UserAuthService tokenService = AppExpApplication.loadRemoteAPI(UserAuthService.class);
        RequestBody  body=RequestBody.create( MediaType.parse("application/json; charset=utf-8"), route);//转化字符串
        Log.i(TAG,"updatePwd22: "+body.toString());
        // The call runs on the io scheduler and reports on the main thread, where the callbacks
        // touch views. Adding it to mAllSubscriptions lets onDestroy cancel it.
        mAllSubscriptions.add(tokenService.resetPwd(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetSIDetailResult>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "onError: ");
                        Log.i(TAG,"===网络繁忙==="+e.toString()+"======");
                        LoadingDialog.getInstance(ResetPasswordActivity.this).dismiss();
                        updateForgotPwdTips("网络繁忙，请稍后再试");
                    }
                    @Override
                    public void onNext(GetSIDetailResult result) {
                        Log.i(TAG,"==UpdateDataResult===="+result.toString()+"======");
                        LoadingDialog.getInstance(ResetPasswordActivity.this).dismiss();
                        // retCode is parsed with Integer.valueOf, which throws
                        // NumberFormatException if it is not a decimal integer. Only a code equal
                        // to WEBConfig.RESPONSE_Ok counts as success and closes the screen.
                        if((Integer.valueOf(result.retCode))==WEBConfig.RESPONSE_Ok){
                            Toast.makeText(ResetPasswordActivity.this,"密码修改成功",Toast.LENGTH_LONG).show();
                            finish();
                        }else{
                            // On any other code the server's retDesc goes to the tip line.
                            // updateForgotPwdTips needs it to be non-null.
                            updateForgotPwdTips(result.retDesc);
                        }
                    }
                }));
    }
    /**
     * 更新重置密码界面的验证码错误提示
     *
     * @param tips 错误提示信息
     */
    private void updateVerifyCodeTips(String tips) {

        // Logs the tip, then works exactly like updateForgotPwdTips: an empty tips hides the
        // container, and any other text shows it.
        LogUtils.i(TAG,"isRightPhoneAndPwd====== 9======"+tips);

        if (tips.length() < 1) {
            tv_pwd_tips_LinearLayout.setVisibility(View.INVISIBLE);
        } else {
            tv_pwd_tips_LinearLayout.setVisibility(View.VISIBLE);
        }
        tv_pwd_tips.setText(tips);
    }

    /**
     * 更新重置密码界面的错误提示
     *
     * @param tips 错误提示信息
     */
    private void updateForgotPwdTips(String tips) {
        // INVISIBLE keeps the container's space in the layout, so the form does not shift as tips
        // come and go. tips must not be null, because tips.length() would throw
        // NullPointerException.
        if (tips.length() < 1) {
            tv_pwd_tips_LinearLayout.setVisibility(View.INVISIBLE);
        } else {
            tv_pwd_tips_LinearLayout.setVisibility(View.VISIBLE);
        }
        tv_pwd_tips.setText(tips);
    }


    /**
     * 清楚错误提示信息
     */
    private void cleanErrorTips() {

        LogUtils.i(TAG,"isRightPhoneAndPwd====== 9======g");
        tv_pwd_tips.setText("");
        tv_pwd_tips_LinearLayout.setVisibility(View.INVISIBLE);

    }
    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed when the screen leaves the foreground. A request still running
        // is not cancelled until onDestroy, so its callbacks may still run and dismiss the dialog
        // again.
        LoadingDialog.getInstance(this).dismiss();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this no request result is delivered, so the callbacks cannot touch views of a
        // destroyed activity.
        mAllSubscriptions.unsubscribe(); //所有rx取消订阅
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event counts. Repeats from holding the key go straight to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            // The trimmed old password decides. Any non-space text shows a confirmation and
            // consumes the event. Otherwise the activity finishes and the event still reaches
            // super.
            if(mOldPassword.getText().toString().trim().length()>=1){
                //实例化dialog
                ConfirmDialog telDialog = new ConfirmDialog(this,
                        getResources().getString(R.string.a_warm_tips),
                        "您确定退出本次操作？",
                        true);
                telDialog.setOKListener(new ConfirmDialog.ButtonOKListener() {
                    @Override
                    public void onResult() {
                        finish();
                    }
                });
                telDialog.show();
                return true;
            }else{
                finish();
                //如果没填写，直接返回
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkTitlebar() {
        // This checks untrimmed lengths greater than one on the old or first new password. A
        // single typed character exits without asking, unlike onKeyDown.
        if (mOldPassword.getText().length()>1||mForgotPassword.getText().length()>1) {
            //实例化dialog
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
        }else{
            finish();
        }
    }
}

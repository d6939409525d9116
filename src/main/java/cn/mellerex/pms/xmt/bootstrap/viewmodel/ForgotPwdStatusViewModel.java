/*
 * Holds the forgot-password form inputs and exposes two result streams, one for the verification
 * code and one for the password reset.
 */
package cn.mellerex.pms.xmt.bootstrap.viewmodel;

import android.content.Context;

import cn.evsario.model.auth.VerificationCodeResult;
import cn.evsario.model.base.RPCBaseResult;
import cn.mellerex.pms.xmt.base.BaseViewModel;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 忘记密码页输入的参数，以及获取验证码、重置密码的结果流
 */
public class ForgotPwdStatusViewModel extends BaseViewModel {

    public CharSequence account;
    public CharSequence verifyCode;
    public CharSequence password;
    public CharSequence passwordAgain;

    /**
     * The subjects are returned typed as Observable, so subscribers can only listen; a
     * PublishSubject does not replay, so subscribe before the request is made.
     */
    private final PublishSubject<VerificationCodeResult> isVerifyCodeInSuccess = PublishSubject.create();
    private final PublishSubject<RPCBaseResult> isForgotPwdInSuccess = PublishSubject.create();

    public ForgotPwdStatusViewModel(Context context) {
    }

    public Observable<VerificationCodeResult> isVerifyCodeInSuccess() {
        return isVerifyCodeInSuccess;
    }

    public Observable<RPCBaseResult> isForgotPwdInSuccess() {
        return isForgotPwdInSuccess;
    }
}

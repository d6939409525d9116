/*
 * Binds the login screen's widgets to the activity's fields through ButterKnife's finder, and
 * clears them again on unbind. bind looks up each required view by resource ID in the given
 * source, casts it to the field's declared type and stores it on the target. unbind sets the same
 * thirteen fields back to null. The quoted field name passed with each lookup is the description
 * the finder puts in its error when a view is missing or has the wrong type.
 */
package cn.mellerex.pms.xmt.bootstrap.component;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.mellerex.pms.xmt.R;
import cn.mellerex.pms.xmt.titlebar.CommonTitleBar;
import cn.evsario.core.widget.WePiEditText;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and it holds the raw view only until it is cast and
    // assigned.
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
    target.titlebar = (CommonTitleBar) finder.castView(view, R.id.titlebar, "field 'titlebar'");
    view = finder.findRequiredView(source, R.id.login_account, "field 'mAccount'");
    target.mAccount = (WePiEditText) finder.castView(view, R.id.login_account, "field 'mAccount'");
    view = finder.findRequiredView(source, R.id.login_password, "field 'mPassword'");
    target.mPassword = (WePiEditText) finder.castView(view, R.id.login_password, "field 'mPassword'");
    view = finder.findRequiredView(source, R.id.login_action, "field 'mLoginAction'");
    target.mLoginAction = (AppCompatButton) finder.castView(view, R.id.login_action, "field 'mLoginAction'");
    view = finder.findRequiredView(source, R.id.tv_login_tips, "field 'mLoginTips'");
    target.mLoginTips = (TextView) finder.castView(view, R.id.tv_login_tips, "field 'mLoginTips'");
    // This container holds the tips text view; the activity shows and hides the whole container
    // rather than only the text.
    view = finder.findRequiredView(source, R.id.tv_pwd_tips_LinearLayout, "field 'mPwdTipsLinearLayout'");
    target.mPwdTipsLinearLayout = (LinearLayout) finder.castView(view, R.id.tv_pwd_tips_LinearLayout, "field 'mPwdTipsLinearLayout'");
    view = finder.findRequiredView(source, R.id.tv_forgot_password, "field 'mForgotPassword'");
    target.mForgotPassword = (TextView) finder.castView(view, R.id.tv_forgot_password, "field 'mForgotPassword'");
    view = finder.findRequiredView(source, R.id.tv_register, "field 'mRegister'");
    target.mRegister = (TextView) finder.castView(view, R.id.tv_register, "field 'mRegister'");
    // The divider field is declared as a plain View, so the found view is assigned directly
    // without a castView step.
    view = finder.findRequiredView(source, R.id.line_code, "field 'mLineCode'");
    target.mLineCode = view;
    view = finder.findRequiredView(source, R.id.show_verification_code_LinearLayout, "field 'mShowLinearLayout'");
    target.mShowLinearLayout = (LinearLayout) finder.castView(view, R.id.show_verification_code_LinearLayout, "field 'mShowLinearLayout'");
    view = finder.findRequiredView(source, R.id.verification_code, "field 'mGetVerificationCode'");
    target.mGetVerificationCode = (WePiEditText) finder.castView(view, R.id.verification_code, "field 'mGetVerificationCode'");
    view = finder.findRequiredView(source, R.id.bt_get_code, "field 'mGetCode'");
    target.mGetCode = (Button) finder.castView(view, R.id.bt_get_code, "field 'mGetCode'");
    view = finder.findRequiredView(source, R.id.saosao, "field 'mXmtScan'");
    target.mXmtScan = (Button) finder.castView(view, R.id.saosao, "field 'mXmtScan'");
  }

  @Override
  public void unbind(T target) {
    // Each field assigned in bind is nulled here, so the target keeps no view references after
    // unbinding; a field added to bind needs a matching line in this method.
    target.titlebar = null;
    target.mAccount = null;
    target.mPassword = null;
    target.mLoginAction = null;
    target.mLoginTips = null;
    target.mPwdTipsLinearLayout = null;
    target.mForgotPassword = null;
    target.mRegister = null;
    target.mLineCode = null;
    target.mShowLinearLayout = null;
    target.mGetVerificationCode = null;
    target.mGetCode = null;
    target.mXmtScan = null;
  }
}

/*
 * Connects the views of a ResetPasswordActivity to its fields and releases them again. bind looks
 * up seven view IDs in source through the finder, casts each view to its field's type and stores
 * it on the target. The description string passed to each call names the field, so a missing view
 * or a wrong type can be reported. unbind sets the same seven fields back to null so the activity
 * no longer holds its views.
 */
package cn.mellerex.pms.xmt.bootstrap.component;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.mellerex.pms.xmt.R;
import cn.mellerex.pms.xmt.titlebar.CommonTitleBar;
import cn.evsario.core.widget.WePiEditText;

public class ResetPasswordActivity$$ViewBinder<T extends ResetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so bind needs a layout in source that has all seven IDs,
   * each with a view of the cast type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.old_password, "field 'mOldPassword'");
    target.mOldPassword = (WePiEditText) finder.castView(view, R.id.old_password, "field 'mOldPassword'");
    view = finder.findRequiredView(source, R.id.new_password, "field 'mForgotPassword'");
    target.mForgotPassword = (WePiEditText) finder.castView(view, R.id.new_password, "field 'mForgotPassword'");
    view = finder.findRequiredView(source, R.id.new_password_again, "field 'mForgotPasswordAgain'");
    target.mForgotPasswordAgain = (WePiEditText) finder.castView(view, R.id.new_password_again, "field 'mForgotPasswordAgain'");
    view = finder.findRequiredView(source, R.id.tv_pwd_tips, "field 'tv_pwd_tips'");
    target.tv_pwd_tips = (TextView) finder.castView(view, R.id.tv_pwd_tips, "field 'tv_pwd_tips'");
    view = finder.findRequiredView(source, R.id.tv_pwd_tips_LinearLayout, "field 'tv_pwd_tips_LinearLayout'");
    target.tv_pwd_tips_LinearLayout = (LinearLayout) finder.castView(view, R.id.tv_pwd_tips_LinearLayout, "field 'tv_pwd_tips_LinearLayout'");
    view = finder.findRequiredView(source, R.id.submit_action, "field 'mSubmitAction'");
    target.mSubmitAction = (AppCompatButton) finder.castView(view, R.id.submit_action, "field 'mSubmitAction'");
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
    target.mTitleBar = (CommonTitleBar) finder.castView(view, R.id.titlebar, "field 'mTitleBar'");
  }

  /**
   * Covers the same seven fields as bind. None of them may be used after this runs.
   */
  @Override public void unbind(T target) {
    target.mOldPassword = null;
    target.mForgotPassword = null;
    target.mForgotPasswordAgain = null;
    target.tv_pwd_tips = null;
    target.tv_pwd_tips_LinearLayout = null;
    target.mSubmitAction = null;
    target.mTitleBar = null;
  }
}

/*
 * Wires the views of a ForgotPasswordActivity into its fields. bind looks up each required view by
 * resource id in source through the ButterKnife finder, casts it to the field's type and assigns
 * it. unbind sets the same nine fields back to null. The lookups run against source, so the layout
 * must already be in place there when bind is called.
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

public class ForgotPasswordActivity$$ViewBinder<T extends ForgotPasswordActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // The field description goes to findRequiredView so that a missing id is reported with the
        // field's name, and castView gets it again for a view of the wrong type. The one local
        // view is reused for every lookup.
        view = (View) finder.findRequiredView(source, R.id.forgot_account, "field 'mForgotAccount'");
        target.mForgotAccount = (WePiEditText) finder.castView(view, R.id.forgot_account, "field 'mForgotAccount'");
        view = (View) finder.findRequiredView(source, R.id.verification_code, "field 'mVerificationCode'");
        target.mVerificationCode = (WePiEditText) finder.castView(view, R.id.verification_code, "field 'mVerificationCode'");
        view = (View) finder.findRequiredView(source, R.id.forgot_password, "field 'mForgotPassword'");
        target.mForgotPassword = (WePiEditText) finder.castView(view, R.id.forgot_password, "field 'mForgotPassword'");
        view = (View) finder.findRequiredView(source, R.id.forgot_password_again, "field 'mForgotPasswordAgain'");
        target.mForgotPasswordAgain = (WePiEditText) finder.castView(view, R.id.forgot_password_again, "field 'mForgotPasswordAgain'");
        view = (View) finder.findRequiredView(source, R.id.tv_pwd_tips, "field 'tv_pwd_tips'");
        target.tv_pwd_tips = (TextView) finder.castView(view, R.id.tv_pwd_tips, "field 'tv_pwd_tips'");
        view = (View) finder.findRequiredView(source, R.id.tv_pwd_tips_LinearLayout, "field 'tv_pwd_tips_LinearLayout'");
        target.tv_pwd_tips_LinearLayout = (LinearLayout) finder.castView(view, R.id.tv_pwd_tips_LinearLayout, "field 'tv_pwd_tips_LinearLayout'");
        view = (View) finder.findRequiredView(source, R.id.submit_action, "field 'mSubmitAction'");
        target.mSubmitAction = (AppCompatButton) finder.castView(view, R.id.submit_action, "field 'mSubmitAction'");
        view = (View) finder.findRequiredView(source, R.id.bt_get_code, "field 'bt_get_code'");
        target.bt_get_code = (Button) finder.castView(view, R.id.bt_get_code, "field 'bt_get_code'");
        view = (View) finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
        target.mTitleBar = (CommonTitleBar) finder.castView(view, R.id.titlebar, "field 'mTitleBar'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the activity's references to the views; any code that reads
        // them after unbind gets null.
        target.mForgotAccount = null;
        target.mVerificationCode = null;
        target.mForgotPassword = null;
        target.mForgotPasswordAgain = null;
        target.tv_pwd_tips = null;
        target.tv_pwd_tips_LinearLayout = null;
        target.mSubmitAction = null;
        target.bt_get_code = null;
        target.mTitleBar = null;
    }
}

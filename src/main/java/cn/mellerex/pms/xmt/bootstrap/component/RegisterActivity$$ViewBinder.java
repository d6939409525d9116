/*
 * Binds the nine view fields of RegisterActivity to views found by resource id in the given
 * source, and clears them again. bind looks up each id with findRequiredView and casts the view to
 * the field's type with castView. unbind sets the same nine fields to null so the activity drops
 * its view references.
 */
package cn.mellerex.pms.xmt.bootstrap.component;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.mellerex.pms.xmt.R;
import cn.mellerex.pms.xmt.titlebar.CommonTitleBar;
import cn.evsario.core.widget.WePiEditText;

/**
 * T is bounded by RegisterActivity, so each write below goes to one of that class's
 * package-visible fields, which this binder can reach because it sits in the same package.
 */
public class RegisterActivity$$ViewBinder<T extends cn.mellerex.pms.xmt.bootstrap.component.RegisterActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent from source, with the quoted field name in
        // the message, so a layout missing any of these ids fails here and not later with a null
        // field.
        view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
        // castView casts to the field's declared type and reports a wrongly typed view with the
        // same field description.
        target.mTitleBar = finder.castView(view, R.id.titlebar, "field 'mTitleBar'");
        view = finder.findRequiredView(source, R.id.forgot_account, "field 'mForgotAccount'");
        target.mForgotAccount = finder.castView(view, R.id.forgot_account, "field 'mForgotAccount'");
        view = finder.findRequiredView(source, R.id.bt_get_code, "field 'bt_get_code'");
        target.bt_get_code = finder.castView(view, R.id.bt_get_code, "field 'bt_get_code'");
        view = finder.findRequiredView(source, R.id.check_mm_img, "field 'check_mm_img'");
        target.check_mm_img = finder.castView(view, R.id.check_mm_img, "field 'check_mm_img'");
        view = finder.findRequiredView(source, R.id.check_mm_txt, "field 'check_mm_txt'");
        target.check_mm_txt = finder.castView(view, R.id.check_mm_txt, "field 'check_mm_txt'");
        view = finder.findRequiredView(source, R.id.verification_code, "field 'mVerificationCode'");
        target.mVerificationCode = finder.castView(view, R.id.verification_code, "field 'mVerificationCode'");
        view = finder.findRequiredView(source, R.id.new_password, "field 'mNewPassword'");
        target.mNewPassword = finder.castView(view, R.id.new_password, "field 'mNewPassword'");
        view = finder.findRequiredView(source, R.id.register_action, "field 'mRegisterAction'");
        target.mRegisterAction = finder.castView(view, R.id.register_action, "field 'mRegisterAction'");
        view = finder.findRequiredView(source, R.id.tv_register_account_tips, "field 'mTips'");
        target.mTips = finder.castView(view, R.id.tv_register_account_tips, "field 'mTips'");
    }

    @Override
    public void unbind(T target) {
        // Nulls exactly the fields set in bind; they must be bound again before the activity
        // touches them.
        target.mTitleBar = null;
        target.mForgotAccount = null;
        target.bt_get_code = null;
        target.check_mm_img = null;
        target.check_mm_txt = null;
        target.mVerificationCode = null;
        target.mNewPassword = null;
        target.mRegisterAction = null;
        target.mTips = null;
    }
}

/*
 * Base activity that fixes the setup order in onCreate: it stores itself in mActivity, then calls
 * the subclass hooks findViews, setListener and init in that order. It also manages one lazily
 * created, cancelable progress dialog, and removes the last entry from the application's activity
 * list when back is pressed.
 */
package com.lordeno.mellerex;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.mellerex.pms.xmt.R;

public abstract class BaseActivity extends Activity {
    protected Dialog mydDialog;
    protected ProgressDialog progressDialog;
    protected Activity mActivity;
    protected View view;
    protected ImageView iView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Hooks run only after super.onCreate and mActivity are set, and always in this order.
        findViews();
        setListener();
        init();
    }

    public abstract void findViews();

    public abstract void setListener();

    public abstract void init();

    /**
     * Reuses an existing dialog or creates one; both paths leave it cancelable by back key and
     * outside touch.
     */
    private void initProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setCancelable(true);
    }

    public void showProgressDialog(String title, String msg) {
        initProgressDialog();
        // A null or empty message falls back to the waiting-message string resource.
        if (msg == null || "".equals(msg)) {
            msg = mActivity.getString(R.string.alert_dialog_waiting_msg);
        }
        // A dialog that is already showing is dismissed first, then shown again with the new
        // message.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if(mActivity != null){
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing() && mActivity != null) {
            progressDialog.dismiss();
            // Cleared so the next showProgressDialog creates a fresh dialog; a dialog that is not
            // showing is left in place and reused.
            progressDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Pops the last tracked activity before the default back handling; an exception from
            // either call is printed and swallowed, and if the pop throws, super.onBackPressed is
            // skipped.
            MyApplication.getInstance().popTopActivity();
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

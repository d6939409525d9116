/*
 * Shows download progress for an APK upgrade, driven by APKUpgradeEvent messages from the
 * EventBus. The dialog subscribes only while its window is attached and receives events on a
 * background thread. Each UI change is handed to a main-looper Handler. Download stages update the
 * bar and a text line, and a failure or a finished download dismisses the dialog. It cannot be
 * cancelled, so those events are what close it.
 */
package cn.mellerex.pms.xmt.version.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.mellerex.pms.xmt.R;
import cn.evsario.core.Config;
import cn.evsario.core.widget.dialog.SpringProgressBar;
import cn.evsario.model.checkver.APKUpgradeEvent;
import cn.evsario.model.checkver.CheckVerResult;

import de.greenrobot.event.EventBus;

public class UpgradeProgressDialog extends Dialog implements View.OnClickListener {

    ViewFlipper mViewFlipper;
    TextView mTextView;
    TextView mTitleText;//标题
    SpringProgressBar mProgressBar;
    CheckVerResult mModel;
    private Handler mainHandler;

    public UpgradeProgressDialog(Context context, CheckVerResult model) {
        super(context, R.style.CustomDialog);
        mModel = model;
        // Bound to the main looper, so work posted from the EventBus background thread runs on the
        // UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        //LayoutInflater实例化布局对象
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_upgrade_progress, null);
        mTitleText = (TextView) view.findViewById(R.id.tvTitle);
        mTitleText.setText("升级通知");
        mProgressBar = (SpringProgressBar) view.findViewById(R.id.pb_upgrade);
        // The max is 100, so progress values are treated as percentages.
        mProgressBar.setMax(100);
        mViewFlipper = (ViewFlipper) view.findViewById(R.id.vf_updrade);
        mTextView = (TextView) view.findViewById(R.id.tv_upgrade_process);

        setContentView(view);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //修改窗口属性
        lp.width = (int) (Config.DEV_WIDTH * 0.9);
        //设置显示的属性
        getWindow().setAttributes(lp);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attach and detach, so events that arrive after the dialog is
        // dismissed are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on a background thread because of the method name, so views are never
     * touched here directly. Stages not listed are ignored.
     */
    public void onEventBackgroundThread(APKUpgradeEvent event) {
        switch (event.stage) {
            case APKUpgradeEvent.STAGE_FAIL:
            case APKUpgradeEvent.STAGE_DOWNLOAD_FINISHED:
                delegateDismiss();
                break;
            case APKUpgradeEvent.STAGE_DOWNLOADING:
                delegateUpdateProgress(event.progress);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;

        }
    }

    private void delegateDismiss() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                UpgradeProgressDialog.this.dismiss();
            }
        });
    }

    private void delegateUpdateProgress(int progress) {
       mainHandler.post(new Runnable() {
           @Override
           public void run() {
               setProgressBar(progress);
           }
       });

    }

    public void setProgressBar(int progress) {
        mProgressBar.setProgress(progress);
        // The text comes from upgrade_progress_changed_tips, formatted with the same progress
        // number, for example 35.
        mTextView.setText(getContext().getString(R.string.upgrade_progress_changed_tips, progress));
    }
}

/*
 * Shows a shared loading dialog with a title, optional back-key and outside-touch cancel, and an
 * optional timeout. One instance is kept in static fields and handed out by getInstance. The
 * visible window is an inner Dialog built from the loading layout, so isShowing and dismiss act on
 * that inner dialog. A Timer thread sends a message to the Handler, which dismisses on the
 * Handler's thread; dismiss cancels the timer and clears the shared instance.
 */
package cn.evsario.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.evsario.core.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 弹出窗口
 */
@SuppressWarnings("deprecation")
public class LoadingDialog extends Dialog {

    /**
     * Context of the latest instance; getInstance compares it by reference.
     */
    private static Context mContext;
    private static LoadingDialog loadingDialog;
    private LayoutInflater layoutInflater;

    // UI
    private ProgressBar progress;
    private LinearLayout view;
    private Dialog dialog;
    private TextView tv_title_tips;
    // 用于超时后自动关闭
    private Timer timer;
    private TimerTask timerTask;


    /**
     * Bound to the Looper of the thread that builds the dialog; message what 1 marks a timeout and
     * dismisses.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dismiss();
                    break;
            }
            return false;
        }

    });

    public LoadingDialog(Context context) {
        super(context);
        mContext = context;
        initView();
        initTimer();
    }

    /**
     * The same Context returns the cached instance; a different one replaces it with a new
     * instance built for that Context.
     */
    public static LoadingDialog getInstance(Context context) {
        if (mContext != context && loadingDialog != null) {
            // dismiss also cancels its timer and clears the shared instance
            loadingDialog.dismiss();
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        return loadingDialog;
    }

    private void initView() {
        layoutInflater = LayoutInflater.from(mContext);
        dialog = new Dialog(mContext, R.style.LoadingDialogStyle);
        view = (LinearLayout) layoutInflater.inflate(R.layout.layout_loading_dialog, null);
        dialog.setContentView(view);
        progress = (ProgressBar) view.findViewById(R.id.circle_progress);
        tv_title_tips = (TextView) view.findViewById(R.id.tv_title_tips);
        // Cancelling the inner dialog also runs the full dismiss, stopping the timer and clearing
        // the shared instance.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismiss();
            }
        });
    }

    private void initTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
    }


    /**
     * @param title             显示系统提示(建立连接，加载，提交等)
     * @param isCancelable      能否点击返回键取消dialog,取值：true false
     * @param timeoutSeconds    timeoutSeconds > 0,若超过timeoutSeconds秒则dialog消失,取值：需要的时间（单位：秒）
     *                          timeoutSeconds=0, dialog直接关闭
     *                          timeoutSeconds=-1，dialog一直显示，不自动关闭
     *                          其他负值，默认3秒后dismiss
     */
    public void showDialog(String title, boolean isCancelable, int timeoutSeconds) {
        // A zero timeout closes the dialog at once and shows nothing.
        if (timeoutSeconds == 0) {
            dismiss();
        } else {
            dialog.setCancelable(isCancelable);
            dialog.setCanceledOnTouchOutside(isCancelable);
            tv_title_tips.setText(title);
            // An already visible dialog is hidden and shown again with the new title and settings.
            if (isShowing() && dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog.show();

            if (timeoutSeconds != -1) {
                if (timeoutSeconds < 0) {
                    timeoutSeconds = 3;
                }
                // Delay and period are in ms, so 5 gives 5000. Any negative value other than -1
                // becomes 3 s. Only the first tick matters, since dismiss cancels the timer. A
                // task can be scheduled once, so a second showDialog gets a new timer and task.
                if (timer != null) {
                    timer.cancel();
                }
                initTimer();
                timer.schedule(timerTask, timeoutSeconds * 1000, timeoutSeconds * 1000);
            }
        }

    }

    /**
     * 加载对话框是否显示
     */
    public boolean isShowing() {
        boolean bool = false;
        if (dialog != null && dialog.isShowing()) {
            bool = true;
        }
        return bool;
    }

    /**
     * 加载对话框消失
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Clears the shared instance so the next getInstance builds a fresh dialog, even while
        // this object is still referenced.
        loadingDialog = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }
}

/*
 * Handles a script's request to log in again by restarting the app from its launch activity, first
 * asking the user with a confirm dialog when a title is given. A static flag keeps a second
 * request from opening another dialog while one is showing, and such requests get an error
 * instead. Credentials carried in the arguments are saved to preferences before the restart.
 */
package cn.mellerex.pms.xmt.epi.action;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import cn.evsario.core.utils.StringUtils;
import cn.evsario.core.widget.dialog.ConfirmDialog;
import cn.evsario.integration.LogUtils;
import cn.evsario.model.epimodel.ReloginModel;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class Relogin  extends AbstractActionPlugin {
    private static final String TAG = Relogin.class.getSimpleName();
    /**
     * Static, so it spans every Relogin instance; it is set when the dialog is shown and cleared
     * only by that dialog's dismiss listener.
     */
    private static boolean isPending = false;     //是否已经有提示

    @Override
    public CallbackContext execute(String action, String args, CallbackContext callbackContext,
                                   CordovaPlugin plugin) throws JSONException {
        //非阻塞，仅弹出一次
        if (isPending) {
            callbackContext.error("重新登录提示已存在");
        } else {
            final Activity activity = plugin.cordova.getActivity();
            final ReloginModel reloginModel = getGson().fromJson(args, ReloginModel.class);

            // A non-empty title means ask first; with no title the restart happens at once.
            if (StringUtils.isNotEmpty(reloginModel.title)) {//当存在弹出提示
                isPending = true;

                LogUtils.i(TAG, "11=reloginModel=====" + reloginModel.title + "======");
                String tips = "";
                ConfirmDialog reLoginDialog = new ConfirmDialog(activity, tips, reloginModel.title, true);
                reLoginDialog.setOKListener(new ConfirmDialog.ButtonOKListener() {
                    @Override
                    public void onResult() {
                        reLoginAction(activity, reloginModel);
                    }
                });
                // Clearing the flag on dismiss rather than on OK lets a later request prompt again
                // however the user closes this dialog.
                reLoginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        isPending = false;
                    }
                });
                reLoginDialog.show();
            } else {
                reLoginAction(activity, reloginModel);
            }
        }
        return callbackContext;
    }

    /**
     * 重新登录的跳转
     */
    private void reLoginAction(final Activity activity, ReloginModel reloginModel) {
        LogUtils.i(TAG, "=reloginModel=====" + reloginModel.title + "======");

        // Both mobile and password must be non-empty for either of them to be saved.
        if (reloginModel != null && !TextUtils.isEmpty(reloginModel.mobile) && !TextUtils.isEmpty(reloginModel.password)) {
            // 保存用户信息
            getSP().setString("LOGIN_ACCOUNT", reloginModel.mobile);
            getSP().setString("LOGIN_PASSWORD", reloginModel.password);
        }
        Intent i = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        activity.startActivity(i);
        // finishAffinity then closes this activity and the ones below it in the task that share
        // its affinity.
        ActivityCompat.finishAffinity(activity);
    }

}

/*
 * Changes the title of the hosting WebAppActivity to the title parsed from the arguments; in any
 * other host activity, or when the arguments parse to null, nothing happens and no callback result
 * is sent.
 */
package cn.mellerex.pms.xmt.epi.action;

import android.app.Activity;

import cn.mellerex.pms.xmt.home.component.WebAppActivity;
import cn.evsario.model.epimodel.SetNaviteTitleModel;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

/**
 * 设置原生Activity的Title
 */
public class SetNativeTitle extends AbstractActionPlugin {
    private static final String TAG = "SetNaviteTitle";

    @Override
    public CallbackContext execute(final String feature, String args,
                                   CallbackContext callbackContext, CordovaPlugin plugin) throws JSONException {
        final SetNaviteTitleModel setNaviteTitleModel = getGson().fromJson(args,
                SetNaviteTitleModel.class);

        if (setNaviteTitleModel != null) {


            final Activity activity = plugin.cordova.getActivity();

            /*
             * 判断是否是WebAppActivity
             */

            if (activity instanceof WebAppActivity) {
                // View changes must run on the UI thread, and the action is not guaranteed to be
                // called there, so the title change is posted to it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((WebAppActivity) activity).changeTitle(setNaviteTitleModel.title);
                    }
                });
            }
        }

        return callbackContext;
    }


}

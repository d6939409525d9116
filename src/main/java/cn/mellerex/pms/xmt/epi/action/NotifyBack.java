/*
 * Stores the page's back-navigation settings on the hosting WebAppActivity. The raw arguments are
 * parsed on Cordova's thread pool, and the model is assigned to the activity's field. If the host
 * activity is some other type, the page gets an error.
 */
package cn.mellerex.pms.xmt.epi.action;

import android.app.Activity;

import cn.mellerex.pms.xmt.home.component.WebAppActivity;
import cn.evsario.model.epimodel.NotifyBackModel;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

/**
 * 返回时，通知页面
 */
public class NotifyBack extends AbstractActionPlugin {

    /**
     * Unused in this class.
     */
    private static final String TAG = "NotifyBack，";



    @Override
    public CallbackContext execute(String action, String rawArgs, CallbackContext callbackContext, CordovaPlugin plugin) throws JSONException {

        // Runs the parse and the assignment off the WebView thread; execute returns before they
        // finish.
        plugin.cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                //解析rawArgs
                NotifyBackModel notifyBackModel = getGson().fromJson(rawArgs, NotifyBackModel.class);
                Activity activity = plugin.cordova.getActivity();
                // When parsing yields null, for example for empty arguments, nothing is assigned
                // and no callback result is sent.
                if (notifyBackModel != null) {
                    if (activity instanceof WebAppActivity) {
                        ((WebAppActivity) activity).notifyBackModel = notifyBackModel;
                    } else {
                        // Only a WebAppActivity can hold the model, so any other host activity
                        // gets this error instead.
                        callbackContext.error("不在WebAppActivity操作");
                    }
                }
            }
        });
        return callbackContext;
    }


}

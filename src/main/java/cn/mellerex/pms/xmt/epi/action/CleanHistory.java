/*
 * Clears the back history of the Cordova web view hosting the page. The clear is posted to the
 * activity's UI thread because WebView methods must be called on that thread.
 */
package cn.mellerex.pms.xmt.epi.action;

import android.app.Activity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class CleanHistory implements ActionPlugin {

    private static final String TAG = CleanHistory.class.getSimpleName();

    @Override
    public CallbackContext execute(String action, String rawArgs, CallbackContext callbackContext, final CordovaPlugin plugin) throws JSONException {
        Activity activity = plugin.cordova.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                plugin.webView.clearHistory();
            }
        });
        // Returns without sending a result, so the page gets no callback for this action.
        return callbackContext;
    }
}

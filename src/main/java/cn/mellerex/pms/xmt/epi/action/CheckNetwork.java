/*
 * Reports the device's current network type to the page as the integer that NetworkUtils returns
 * for the activity's context.
 */
package cn.mellerex.pms.xmt.epi.action;

import android.app.Activity;

import cn.evsario.core.utils.NetworkUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class CheckNetwork implements ActionPlugin {

    private static final String TAG = CheckNetwork.class.getSimpleName();


    @Override
    public CallbackContext execute(String action, String rawArgs, CallbackContext callbackContext, CordovaPlugin plugin) throws JSONException {
        Activity activity = plugin.cordova.getActivity();
          int networkType=  NetworkUtils.getNetworkType(activity);

        // Sends the raw integer as is; this class does not map it to a name.
        callbackContext.success(networkType);
        return callbackContext;
    }
}

/*
 * Sends the token stored under the TOKEN key to the page, using the shared preferences store from
 * the base class.
 */
package cn.mellerex.pms.xmt.epi.action;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class GetToken extends AbstractActionPlugin {
    private static final String TAG = GetToken.class.getSimpleName();

    @Override
    public CallbackContext execute(String action, String rawArgs, CallbackContext callbackContext, CordovaPlugin plugin) throws JSONException {
        // Passes an empty string as the default, so the page receives "" when no token has been
        // saved.
        callbackContext.success(getSP().getString("TOKEN", ""));
        return callbackContext;
    }
}

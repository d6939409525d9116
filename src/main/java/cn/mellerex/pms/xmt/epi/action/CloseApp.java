/*
 * Ends the whole app process after deleting the stored login password, so the next start asks for
 * the password again.
 */
package cn.mellerex.pms.xmt.epi.action;

import cn.evsario.core.utils.preference.BaseSharedPreferences;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class CloseApp implements ActionPlugin {

    private static final String TAG = CloseApp.class.getSimpleName();

    @Override
    public CallbackContext execute(String action, String rawArgs, CallbackContext callbackContext, CordovaPlugin plugin) throws JSONException {

        // Removal happens first because System.exit below does not return.
        BaseSharedPreferences.getInstance(plugin.cordova.getActivity()).removeValue("LOGIN_PASSWORD");
        // The return that follows is never reached, so the page never gets a callback.
        System.exit(0);
        return callbackContext;
    }
}

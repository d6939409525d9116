/*
 * Opens the password reset screen from the current Cordova activity. It reports success as soon as
 * that screen starts, not when the user finishes changing the password.
 */
package cn.mellerex.pms.xmt.epi.action;

import android.app.Activity;
import android.content.Intent;

import cn.mellerex.pms.xmt.bootstrap.component.ResetPasswordActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class ChangePwd implements ActionPlugin {

    private static final String TAG = ChangePwd.class.getSimpleName();

    @Override
    public CallbackContext execute(String action, String rawArgs, CallbackContext callbackContext, CordovaPlugin plugin) throws JSONException {
        Activity activity = plugin.cordova.getActivity();
        activity.startActivity(new Intent(activity, ResetPasswordActivity.class));
        // Success carries no payload and is sent right after the start request, so the page cannot
        // learn the outcome of the reset from it.
        callbackContext.success();
        return callbackContext;
    }
}

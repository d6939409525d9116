/*
 * Shows a toast with the message from the arguments, using the application context so the toast
 * does not depend on the current activity.
 */
package cn.mellerex.pms.xmt.epi.action;

import android.widget.Toast;

import cn.mellerex.pms.xmt.AppExpApplication;
import cn.evsario.model.epimodel.ShowToastModel;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class ShowToast extends AbstractActionPlugin {
    private static final String TAG = ShowToast.class.getSimpleName();

    @Override
    public CallbackContext execute(String action, String args, CallbackContext callbackContext, CordovaPlugin plugin) throws JSONException {

        ShowToastModel showToastModel = getGson().fromJson(args, ShowToastModel.class);
        if (showToastModel != null) {
            // Type 2 selects the long duration; any other value gets the short one.
            if (showToastModel.type == 2) {
                Toast.makeText(AppExpApplication.getInstance(), showToastModel.msg, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(AppExpApplication.getInstance(), showToastModel.msg, Toast.LENGTH_SHORT).show();
            }
        }

        // No result is sent to the callback, also when args parse to null.
        return callbackContext;
    }
}

/*
 * Reports whether another app can be launched on this device. It parses the raw arguments into a
 * model holding a package name, asks the package manager for that package's launch intent, and
 * answers success or error. Both answers carry the package name, so the page tells the two cases
 * apart only by which callback fires.
 */
package cn.mellerex.pms.xmt.epi.action;

import android.content.Intent;

import cn.mellerex.pms.xmt.AppExpApplication;
import cn.evsario.model.epimodel.CheckInstallModel;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class CheckInstall extends AbstractActionPlugin {

    private static final String TAG = CheckInstall.class.getSimpleName();


    @Override
    public CallbackContext execute(String action, String rawArgs, CallbackContext callbackContext, CordovaPlugin plugin) throws JSONException {

        // Gson returns null for an empty argument string, which leads to the error branch below.
        CheckInstallModel checkInstallModel = getGson().fromJson(rawArgs, CheckInstallModel.class);
        if (checkInstallModel != null) {
            Intent intent = AppExpApplication.getInstance().getPackageManager().
                    getLaunchIntentForPackage(checkInstallModel.packageName);
            // A non-null launch intent means the package is installed and has a launchable
            // activity; an installed app with no launcher entry still lands in the error branch.
            if (intent != null) {
                callbackContext.success(checkInstallModel.packageName);
            } else {
                callbackContext.error(checkInstallModel.packageName);
            }
        } else {
            // The error carries an empty message because no package name could be read.
            callbackContext.error("");
        }
        return callbackContext;
    }
}

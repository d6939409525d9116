/*
 * Launches another installed app by package name and passes it a user and password as intent
 * extras. The raw arguments are parsed into a model first. An unparsable or empty package name, or
 * any exception while looking up or starting the app, is reported to the page as a not-installed
 * error.
 */
package cn.mellerex.pms.xmt.epi.action;

import android.content.Intent;
import android.text.TextUtils;

import cn.mellerex.pms.xmt.AppExpApplication;
import cn.evsario.model.epimodel.LaunchAppModel;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

/**
 * 启动其他应用
 */
public class LaunchApp extends AbstractActionPlugin {

    private static final String TAG = LaunchApp.class.getSimpleName();

    @Override
    public CallbackContext execute(String action, String rawArgs, CallbackContext callbackContext, CordovaPlugin plugin) throws JSONException {

        LaunchAppModel launchAppModel = getGson().fromJson(rawArgs, LaunchAppModel.class);
        // Gson yields null for empty arguments, and an empty package name is rejected here before
        // any lookup.
        if (launchAppModel != null && !TextUtils.isEmpty(launchAppModel.packageName)) {
            try {
                Intent intent = AppExpApplication.getInstance().getPackageManager().
                        getLaunchIntentForPackage(launchAppModel.packageName);
                // The extras are added only when a launch intent exists for the package.
                if (intent != null) {
                    intent.putExtra("user", launchAppModel.user);
                    intent.putExtra("password", launchAppModel.password);
                }
                // Starts the app from the application context rather than the Cordova activity.
                AppExpApplication.getInstance().startActivity(intent);
            } catch (Exception e) {
                // Every exception from the lookup or the start maps to the same message, whatever
                // its cause.
                callbackContext.error("没有安装该应用");
            }
        } else {
            callbackContext.error("没有安装该应用");
        }

        return callbackContext;
    }
}

/*
 * Checks for updates in one of two modes, chosen by the autoUpdate flag in the raw JSON arguments.
 * With the flag set, it starts the main version check in the version manager and closes the
 * callback at once with no result. Without the flag, it keeps the callback open, checks web app
 * versions off the main thread, and later sends the list as JSON or sends the error message.
 */
package cn.mellerex.pms.xmt.epi.action;

import cn.mellerex.pms.xmt.AppExpApplication;
import cn.mellerex.pms.xmt.version.AppVersionManager;
import cn.evsario.model.checkver.WebAppVer;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 检测版本
 */
public class CheckVersion extends AbstractActionPlugin{

    private static final String TAG = CheckVersion.class.getSimpleName();

    @Override
    public CallbackContext execute(String action, String rawArgs, CallbackContext callbackContext, CordovaPlugin plugin) throws JSONException {

        // A missing key or a false value both choose the manual path; text that is not valid JSON
        // throws JSONException to the caller.
        boolean isAutoUpdate = new JSONObject(rawArgs).optBoolean("autoUpdate", false);
        // NO_RESULT tells the page nothing yet, and the keep flag set below decides whether a
        // later result may still arrive on this callback.
        PluginResult pr = new PluginResult(PluginResult.Status.NO_RESULT);
        if (isAutoUpdate) {
            // This path sends nothing more, so the callback is released now.
            pr.setKeepCallback(false);
            AppExpApplication.getAppVersionManager().checkMainVer(false, true);
        } else {
            // Must be set before the result is sent, or the OK or error result sent later by
            // doCheckAsync could not reach the page.
            pr.setKeepCallback(true);
            doCheckAsync(callbackContext);
        }
        callbackContext.sendPluginResult(pr);
        return callbackContext;
    }


    private void doCheckAsync(CallbackContext callbackContext) {
        AppVersionManager appVerMgr = AppExpApplication.getAppVersionManager();
        // The check runs on the io scheduler and its result is delivered on the main thread, so
        // onCheckVersionResult and the error handler run on the UI thread.
        appVerMgr.checkWebAppVersion()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(versions -> onCheckVersionResult(callbackContext, versions)
                        , error -> callbackContext.error(error.getMessage()));
    }

    private void onCheckVersionResult(CallbackContext callbackContext, List<WebAppVer> versions) {
        // The whole list is sent as one JSON array string, for example two entries become a
        // two-element array.
        String resultContent = getGson().toJson(versions);
        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, resultContent));
    }
}

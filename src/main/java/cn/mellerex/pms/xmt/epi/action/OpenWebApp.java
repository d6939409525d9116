/*
 * Starts WebAppActivity from a script call, copying launch fields out of the JSON argument string
 * into Intent extras under the same keys. Missing string fields become empty strings, and the base
 * URL comes from the stored preferences rather than from the arguments.
 */
package cn.mellerex.pms.xmt.epi.action;

import android.app.Activity;
import android.content.Intent;

import cn.mellerex.pms.xmt.R;
import cn.mellerex.pms.xmt.home.component.WebAppActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenWebApp extends AbstractActionPlugin {

    @Override
    public CallbackContext execute(String action, String args, CallbackContext callbackContext, CordovaPlugin plugin) throws JSONException {

        Activity activity = plugin.cordova.getActivity();

        activity.overridePendingTransition(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_shrink_fade_out_from_bottom);

        Intent intent = new Intent(activity, WebAppActivity.class);
        // Malformed args throw JSONException out of execute before the new activity is started.
        JSONObject argObj = new JSONObject(args);
        intent.putExtra("$$WEBVIEW_APP_ID", argObj.optString("$$WEBVIEW_APP_ID", ""));
        intent.putExtra("$$WEBVIEW_ARGS", argObj.optString("$$WEBVIEW_ARGS", ""));
        intent.putExtra("$$WEBVIEW_LAUNCH_URL", argObj.optString("$$WEBVIEW_LAUNCH_URL", ""));
        intent.putExtra("$$BASE_URL", getPreferences().getString("$$BASE_URL", ""));
        intent.putExtra("$$ALL_INSTANCE_DIRS", getPreferences().getString("$$BASE_URL", ""));
        // Only an integer 1 turns the title on, so 0, a missing key or any other number gives
        // false.
        intent.putExtra("$$IS_SHOW_TITLE", argObj.optInt("$$IS_SHOW_TITLE", 0) == 1);
        intent.putExtra("$$SHOWN_TITLE", argObj.optString("$$SHOWN_TITLE", ""));
        argObj.optInt("$$IS_SHOW_TITLE", 0);

        activity.startActivity(intent);

        return callbackContext;
    }
}

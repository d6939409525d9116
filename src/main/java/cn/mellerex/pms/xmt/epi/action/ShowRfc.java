/*
 * Opens NFCReadActivity, forwarding the arguments' baseUrl field as the $$BASE_URL extra, or an
 * empty string when the field is absent.
 */
package cn.mellerex.pms.xmt.epi.action;

import android.app.Activity;
import android.content.Intent;

import cn.mellerex.pms.xmt.R;
import cn.mellerex.pms.xmt.home.component.NFCReadActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowRfc extends AbstractActionPlugin {

	@Override
	public CallbackContext execute(String action, String args,
			CallbackContext callbackContext, CordovaPlugin plugin)
			throws JSONException {

		// Malformed JSON throws JSONException out of execute, so no activity is started.
		JSONObject argObj = new JSONObject(args);
		Activity activity = plugin.cordova.getActivity();
		activity.overridePendingTransition(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_shrink_fade_out_from_bottom);
		Intent intent = new Intent(activity, NFCReadActivity.class);
        intent.putExtra("$$BASE_URL", argObj.optString("baseUrl", ""));
		activity.startActivity(intent);

		// No result is sent on the callback.
		return callbackContext;
	}


}

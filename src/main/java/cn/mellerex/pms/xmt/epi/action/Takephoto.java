/*
 * Hands photo capture to a fresh CameraLauncher set up with the calling plugin's service name,
 * Cordova interface, web view and preferences, so the camera result reaches the page through the
 * same callback.
 */
package cn.mellerex.pms.xmt.epi.action;

import cn.mellerex.pms.xmt.plugin.camera.CameraLauncher;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Takephoto extends AbstractActionPlugin{
	private static final String TAG = Takephoto.class.getSimpleName();

	@Override
	public CallbackContext execute(String action, String args, CallbackContext callbackContext, CordovaPlugin plugin) throws JSONException {
		CameraLauncher cameraLauncher = new CameraLauncher();
		cameraLauncher.privateInitialize(plugin.getServiceName(), plugin.cordova, plugin.webView, getPreferences());
		// An empty argument array is passed, so the args string is not used here.
		cameraLauncher.execute(action, new JSONArray(), callbackContext);
		return callbackContext;
	}
}

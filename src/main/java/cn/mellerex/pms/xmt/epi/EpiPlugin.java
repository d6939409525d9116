/*
 * Resolves a page action to a command class by name, creates it by reflection and runs it later on
 * the UI thread with the first argument.
 */
package cn.mellerex.pms.xmt.epi;

import android.app.Activity;

import cn.mellerex.pms.xmt.epi.action.AbstractActionPlugin;
import cn.mellerex.pms.xmt.epi.action.ActionPlugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 页面调用原生功能的入口（config.xml 中的 Epi）：action 对应 cn.mellerex.pms.xmt.epi.action 中
 * 同名（首字母大写）的命令插件，每次调用新建一个实例，在 UI 线程上执行，参数为页面传来的第一个参数。
 */
public class EpiPlugin extends CordovaPlugin {

    private static final String ACTION_PACKAGE = "cn.mellerex.pms.xmt.epi.action.";

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        final ActionPlugin actionPlugin;
        try {
            // An action named scan loads the class Scan in the action package; an empty action
            // throws here and ends in the catch.
            String name = Character.toUpperCase(action.charAt(0)) + action.substring(1);
            actionPlugin = (ActionPlugin) Class.forName(ACTION_PACKAGE + name).newInstance();
        } catch (Exception e) {
            // Returning false tells Cordova the action is unknown. This covers a missing class, a
            // failed constructor, or a class that is not an ActionPlugin.
            return false;
        }
        if (actionPlugin instanceof AbstractActionPlugin) {
            ((AbstractActionPlugin) actionPlugin).setPreferences(preferences);
        }
        JSONArray args = new JSONArray(rawArgs);
        // With no arguments the command receives an empty JSON object text instead. Execution
        // returns true before the posted command actually runs.
        final String arg = args.length() > 0 ? args.optString(0) : "{}";
        Activity activity = cordova.getActivity();
        activity.runOnUiThread(() -> {
            try {
                actionPlugin.execute(action, arg, callbackContext, EpiPlugin.this);
            } catch (JSONException e) {
                callbackContext.error(e.getMessage());
            }
        });
        return true;
    }
}

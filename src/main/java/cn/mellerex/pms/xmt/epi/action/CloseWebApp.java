/*
 * Closes the current Cordova activity and sends no callback result to the page.
 */
package cn.mellerex.pms.xmt.epi.action;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class CloseWebApp implements ActionPlugin {


    @Override
    public CallbackContext execute(String action, String rawArgs, CallbackContext callbackContext, CordovaPlugin plugin) throws JSONException {

        // finish ends only this activity; other activities in the task stay open.
        plugin.cordova.getActivity().finish();
        return callbackContext;
    }


}

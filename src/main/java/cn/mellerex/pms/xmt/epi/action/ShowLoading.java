/*
 * Shows a loading dialog with the title and timeout parsed from the arguments, using the dialog
 * obtained from LoadingDialog.getInstance for the current activity.
 */
package cn.mellerex.pms.xmt.epi.action;

import android.app.Activity;

import cn.evsario.core.widget.dialog.LoadingDialog;
import cn.evsario.model.epimodel.ShowLoadingModel;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class ShowLoading extends AbstractActionPlugin {
    private static final String TAG = ShowLoading.class.getSimpleName();


    @Override
    public CallbackContext execute(String action, String args, CallbackContext callbackContext, CordovaPlugin plugin) throws JSONException {

        ShowLoadingModel model = getGson().fromJson(args, ShowLoadingModel.class);
        Activity activity = plugin.cordova.getActivity();
        // 0 means "never times out" here, which LoadingDialog writes as -1.
        LoadingDialog.getInstance(activity).showDialog(model.title, true, model.timeout == 0 ? -1 : model.timeout);

        // Returns without reporting success or error, so the page gets no callback result from
        // this action.
        return callbackContext;
    }
}

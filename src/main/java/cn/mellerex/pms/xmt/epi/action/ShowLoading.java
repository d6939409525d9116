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
    public CallbackContext execute(String action, String args, CallbackContext callbackContext, CordovaPlugin cordova) throws JSONException {

        ShowLoadingModel model = getGson().fromJson(args, ShowLoadingModel.class);
        Activity activity = cordova.cordova.getActivity();
        LoadingDialog.getInstance(activity).showDialog(model.title, true, model.timeout);

        return callbackContext;
    }
}

/*
 * Opens ShowPictureActivity for the image URL given in the arguments, passing it as the "url"
 * extra.
 */
package cn.mellerex.pms.xmt.epi.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.evsario.core.ui.ShowPictureActivity;
import cn.evsario.model.epimodel.ShowPictureModel;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class ShowPicture extends AbstractActionPlugin {
    private static final String TAG = ShowPicture.class.getSimpleName();

    @Override
    public CallbackContext execute(String action, String args, CallbackContext callbackContext, CordovaPlugin plugin) throws JSONException {

        ShowPictureModel model = getGson().fromJson(args, ShowPictureModel.class);

        // TextUtils.isEmpty covers both a null and an empty url, so either one, or args that parse
        // to null, ends in an error callback instead of a launch.
        if (model != null && !TextUtils.isEmpty(model.url)) {
            Activity activity = plugin.cordova.getActivity();
            Intent intent = new Intent(activity, ShowPictureActivity.class);
            intent.putExtra("url", model.url);
            activity.startActivity(intent);
        } else {
            callbackContext.error("url is null");
        }

        return callbackContext;
    }


}

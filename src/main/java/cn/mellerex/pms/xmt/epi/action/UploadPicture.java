/*
 * Lets the user choose between taking a photo and picking one from the album through a bottom
 * popup over the web view, then hands the request to a new CameraLauncher. A choice and a plain
 * dismissal both finish through the same callback: the launcher reports the picture, while a
 * dismissal without a choice reports a cancel error.
 */
package cn.mellerex.pms.xmt.epi.action;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import cn.mellerex.pms.xmt.plugin.camera.CameraLauncher;
import cn.evsario.core.widget.PicturePopupWindow;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class UploadPicture extends AbstractActionPlugin {
    private static final String TAG = UploadPicture.class.getSimpleName();

    @Override
    public CallbackContext execute(String action, String args, CallbackContext callbackContext, CordovaPlugin plugin) throws JSONException {
        showSelectDialog(action, callbackContext,plugin);
        return callbackContext;
    }

    /**
     * 弹出选择框
     */
    private void showSelectDialog(final String action, final CallbackContext callbackContext, final CordovaPlugin plugin) {
        // Once a choice is made the camera or album answers the page, so the sheet then closes
        // without reporting a cancel.
        final PicturePopupWindow[] selectPhotoDialog = new PicturePopupWindow[1];
        // The one-element array lets these listeners, built before the popup, reach it once it is
        // assigned below.
        View.OnClickListener takePhotoOnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                selectPhotoDialog[0].silentDismissOnce();
                try {
                    CameraLauncher cameraLauncher = new CameraLauncher();
                    cameraLauncher.privateInitialize(plugin.getServiceName(), plugin.cordova, plugin.webView, getPreferences());
                    // Unlike the album branch, empty arguments set no source type; exceptions from
                    // setup or launch are caught and printed so the click handler does not throw.
                    cameraLauncher.execute(action, new JSONArray(), callbackContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        View.OnClickListener pickPhotoOnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                selectPhotoDialog[0].silentDismissOnce();
                try {
                    CameraLauncher cameraLauncher = new CameraLauncher();
                    cameraLauncher.privateInitialize(plugin.getServiceName(), plugin.cordova, plugin.webView, getPreferences());
                    // The source type sits at index 2 of the argument array, so two nulls fill
                    // indexes 0 and 1 ahead of PHOTOLIBRARY.
                    cameraLauncher.execute(action, new JSONArray().put(null).put(null).put(CameraLauncher.PHOTOLIBRARY), callbackContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Reported when the popup closes by any path other than the two choices above.
                callbackContext.error("取消选择");
            }
        };
        selectPhotoDialog[0] = new PicturePopupWindow(plugin.cordova.getActivity(), takePhotoOnClickListener, pickPhotoOnClickListener);
        selectPhotoDialog[0].setOnDismissListener(dismissListener);
        // Anchored at the bottom center of the web view with no offset.
        selectPhotoDialog[0].showAtLocation(plugin.webView.getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }
}

/*
 * Starts the camera or an image picker for a page and returns the chosen picture to it. execute
 * stores the callback in a field, and for the camera also a target file, then starts the activity.
 * onActivityResult later reads those fields, scales the bitmap, encodes it and answers the page.
 * Because the fields hold one request, a second call before the first returns replaces them.
 */
package cn.mellerex.pms.xmt.plugin.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import cn.evsario.core.utils.FileUtils;
import cn.mellerex.pms.xmt.utils.utils.BitmapUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

import java.io.File;
import java.io.InputStream;

/**
 * 拍照或从相册选图，以 Base64 的 JPEG 回调页面。参数（可省略）：第 3 个为来源，1 相机（默认），0 相册。
 */
public class CameraLauncher extends CordovaPlugin {

    public static final int PHOTOLIBRARY = 0;
    public static final int CAMERA = 1;
    private static final int REQUEST_CODE = 0x20;

    private CallbackContext callbackContext;
    private File photo;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
        // Any value other than 1, for example 0 or 2, opens the picker.
        int sourceType = args.optInt(2, CAMERA);
        Activity activity = cordova.getActivity();
        Intent intent;
        if (sourceType == CAMERA) {
            photo = new File(FileUtils.getExternalCacheFileRootdir(activity), "camera_" + System.currentTimeMillis() + ".jpg");
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app writes into the file through this content URI, and the grant flag
            // lets it do so.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "cn.mellerex.pms.xmt.fileProvider", photo));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
        // The source is folded into the request code: 0x20 + 1 = 33 for the camera and 32 for the
        // picker. onActivityResult compares against 33 to decide where to read the image from.
        cordova.startActivityForResult(this, intent, REQUEST_CODE + sourceType);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            callbackContext.error("取消拍照");
            return;
        }
        Uri uri = requestCode == REQUEST_CODE + CAMERA ? Uri.fromFile(photo) : intent.getData();
        try (InputStream in = cordova.getActivity().getContentResolver().openInputStream(uri)) {
            callbackContext.success(BitmapUtils.imageToBase64(BitmapUtils.zoomBitmap(BitmapFactory.decodeStream(in))));
        } catch (Exception e) {
            callbackContext.error("读取照片失败");
        }
    }
}

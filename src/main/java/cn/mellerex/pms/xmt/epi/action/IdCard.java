/*
 * Sends stored ID card details to the page as one JSON string. Each field is read from the
 * application's preferences store under its own key and put into the object under that same key. A
 * field that was never saved comes out as an empty string.
 */
package cn.mellerex.pms.xmt.epi.action;

import cn.mellerex.pms.xmt.AppExpApplication;
import cn.evsario.core.utils.preference.BaseSharedPreferences;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取身份证信息
 */
public class IdCard implements ActionPlugin {

    private static final String TAG = IdCard.class.getSimpleName();

    @Override
    public CallbackContext execute(String action, String rawArgs, CallbackContext callbackContext, CordovaPlugin plugin) throws JSONException {

        // Taken from the application directly, because this class implements the interface and
        // does not inherit getSP.
        BaseSharedPreferences sp = AppExpApplication.getSp();
        JSONObject jsonObject = new JSONObject();
        // With a store present, all eleven keys are always written; for example, if only
        // IDCARD_NAME is saved, the result holds that name plus ten empty strings.
        if (sp != null) {
            jsonObject.put("IDCARD_NAME", sp.getString("IDCARD_NAME", ""));
            jsonObject.put("IDCARD_SEX", sp.getString("IDCARD_SEX", ""));
            jsonObject.put("IDCARD_ETHNICITY", sp.getString("IDCARD_ETHNICITY", ""));
            jsonObject.put("IDCARD_BIRTH", sp.getString("IDCARD_BIRTH", ""));
            jsonObject.put("IDCARD_ADDRESS", sp.getString("IDCARD_ADDRESS", ""));
            jsonObject.put("IDCARD_CARDNO", sp.getString("IDCARD_CARDNO", ""));
            jsonObject.put("IDCARD_AUTHORITY", sp.getString("IDCARD_AUTHORITY", ""));
            jsonObject.put("IDCARD_PERIOD", sp.getString("IDCARD_PERIOD", ""));
            jsonObject.put("IDCARD_PIC_IMG_URL", sp.getString("IDCARD_PIC_IMG_URL", ""));
            jsonObject.put("IDCARD_FORNT_IMG_URL", sp.getString("IDCARD_FORNT_IMG_URL", ""));
            jsonObject.put("IDCARD_REAR_IMG_URL", sp.getString("IDCARD_REAR_IMG_URL", ""));
        } else {
            jsonObject.optString("无身份证数据");
        }
        // Sent as a JSON string rather than an object; when the store is null, the object has no
        // keys and the page receives {}.
        callbackContext.success(jsonObject.toString());
        return callbackContext;
    }
}

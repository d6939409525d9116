/*
 * Reports NFC state to the page as a string code: "1" when the device has no NFC adapter, "0" when
 * an adapter exists and is turned on.
 */
package cn.mellerex.pms.xmt.epi.action;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

/**
 * check nfc
 */
public class NfcRead implements ActionPlugin {

    private static final String TAG = NfcRead.class.getSimpleName();

    /**
     * Kept on the instance, so the value persists between calls on the same plugin object.
     */
    public String isNFC = "1";

    @Override
    public CallbackContext execute(String action, String rawArgs, CallbackContext callbackContext, CordovaPlugin plugin) throws JSONException {
        //1、NFCManager调用getDefaultAdapter()方法获取NFCAdapter（NFC适配器）
        NfcManager manager = (NfcManager) plugin.cordova.getActivity().getSystemService(Context.NFC_SERVICE);
        // A null adapter means the device has no NFC hardware.
        NfcAdapter adapter = manager.getDefaultAdapter();
        //2、判断手机是否支持NFC功能
        if (adapter == null) {
            isNFC = "1";
        }

        //3、判断NFC功能是否开启
        if (adapter != null && adapter.isEnabled()) {
            isNFC = "0";
        }
        // The code is sent as a string, not a number.
        callbackContext.success(isNFC);
        return callbackContext;
    }
}

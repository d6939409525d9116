/*
 * Records an app's unread message count and broadcasts the change on the default EventBus so
 * subscribers can refresh.
 */
package cn.mellerex.pms.xmt.epi.action;

import cn.evsario.api.store.AppStoreService;
import cn.evsario.core.utils.StringUtils;
import cn.evsario.model.app.AppMsgReadStateChangedEvent;

import de.greenrobot.event.EventBus;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUnread implements ActionPlugin {

    @Override
    public CallbackContext execute(String action, String args, CallbackContext callbackContext, CordovaPlugin plugin) throws JSONException {

        JSONObject argsObj = new JSONObject(args);
        String appId = argsObj.optString("appId", "");
        // A missing count is taken as 0.
        int count = argsObj.optInt("count", 0);

        // An empty or missing appId skips both the store update and the event, yet success is
        // still sent below.
        if (StringUtils.isNotEmpty(appId)) {
            AppStoreService.getInstance().updateUnread(appId, count);
            EventBus.getDefault().post(new AppMsgReadStateChangedEvent(appId, count));
        }
        callbackContext.success();
        return callbackContext;
    }
}

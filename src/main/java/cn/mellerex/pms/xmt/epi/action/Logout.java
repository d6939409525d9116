/*
 * Asks the user to confirm logout, then signs out and restarts the app. On confirmation it deletes
 * the saved password and looks for the matching vendor in the cached service list. If one is
 * found, it builds an MD5 digest from the account with that vendor's client id and secret and
 * sends the logout request in the background. Whether or not that request was sent, it relaunches
 * the app's launch activity and closes all others. The page's callback gets success as soon as the
 * dialog is shown, before the user chooses.
 */
package cn.mellerex.pms.xmt.epi.action;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import cn.mellerex.pms.xmt.R;
import cn.mellerex.pms.xmt.base.MD5Util;
import cn.mellerex.pms.xmt.config.NetConfig;
import cn.evsario.api.remote.ShopService;
import cn.evsario.api.store.WEBConfig;
import cn.evsario.core.utils.preference.BaseSharedPreferences;
import cn.evsario.core.widget.dialog.ConfirmDialog;
import cn.evsario.model.auth.GetLoginOut;
import cn.evsario.model.auth.GetSIListResult;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 退出
 */
public class Logout implements ActionPlugin {

    private static final String TAG = Logout.class.getSimpleName();

    /**
     * Reset at the start of each confirmation; an empty value means no matching vendor was found,
     * so the server call is skipped.
     */
    String md5 = "";

    @Override
    public CallbackContext execute(String action, String rawArgs, CallbackContext callbackContext, CordovaPlugin plugin) throws JSONException {

        Activity activity = plugin.cordova.getActivity();
        String commPrompt = activity.getResources().getString(R.string.common_prompt);
        String logoutPrompt = activity.getResources().getString(R.string.lb_logout_confirm);

        ConfirmDialog clearCacheDialog = new ConfirmDialog(activity, commPrompt, logoutPrompt, true);
        clearCacheDialog.setOKListener(new ConfirmDialog.ButtonOKListener() {
            @Override
            public void onResult() {

                /**
                 * 退出
                 */
                //清除本地信息
                BaseSharedPreferences.getInstance(activity).removeValue("LOGIN_PASSWORD");

                // A null cached list skips the loop and leads straight to a local-only restart.
                GetSIListResult sIListResult = WEBConfig.SiList;
                md5 = "";
                if (sIListResult != null) {
                    for (int i = 0; i < sIListResult.data.size(); i++) {
                        // Compares against a fixed vendor name; if several entries match, the
                        // digest of the last one wins.
                        if (sIListResult.data.get(i).vendorName.equals("北研")) {
                            String ClientId = sIListResult.data.get(i).clientId;
                            String ClientSecret = sIListResult.data.get(i).clientSecret;
                            // The signed text joins each key=value pair with no separator, for
                            // example account=A then clientId=B then clientSecret=C as one string.
                            md5 = "account=" + WEBConfig.account + "clientId=" + ClientId + "clientSecret=" + ClientSecret;
                            try {
                                md5 = MD5Util.md5Digest(md5);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }
                }

                // Picks the path: local restart only, or a server logout request followed by the
                // restart.
                if (md5.equals("")) {
                    outUp(activity);
                } else {
                    // A new Retrofit client is built for each confirmed logout, pointed at the
                    // configured base URL with Gson conversion.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(NetConfig.BASE_PORT)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                    ShopService service = retrofit.create(ShopService.class);
                    Call<GetLoginOut> call = service.loginOut(WEBConfig.account, md5);

                    // enqueue runs the request asynchronously, and both outcomes are only logged,
                    // so the result never changes what the user sees.
                    call.enqueue(new Callback<GetLoginOut>() {
                        @Override
                        public void onResponse(Call<GetLoginOut> call, Response<GetLoginOut> response) {
                            Log.i(TAG, "退出接口调用成功: " + call.toString());
                        }

                        @Override
                        public void onFailure(Call<GetLoginOut> call, Throwable t) {
                            Log.i(TAG, "onResponse:22 " + call.toString());
                        }
                    });

                    // Runs right after the request is queued without waiting for its response, so
                    // the restart does not depend on the server.
                    outUp(activity);
                }
            }
        });
        clearCacheDialog.show();

        // Sent before the user answers the dialog, so success means only that the prompt was
        // shown.
        callbackContext.success();
        return callbackContext;
    }

    /**
     * Restarts the app: it starts the package's launch intent with CLEAR_TASK, then finishes every
     * activity in this task's affinity.
     */
    private void outUp(Activity activity) {
        //重启的方法
        Intent i = activity.getPackageManager()
                .getLaunchIntentForPackage(activity.getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(i);
        ActivityCompat.finishAffinity(activity);//关闭所有的activity
    }
}

/*
 * Sends the given data with the saved token to the upload service and passes one string to the
 * callback on the main thread.
 */
package cn.mellerex.pms.xmt.bootstrap.viewmodel;

import android.content.Context;

import cn.evsario.api.remote.UserAuthService;
import cn.evsario.api.store.WEBConfig;
import cn.evsario.model.auth.UpdateDataParams;
import cn.mellerex.pms.xmt.AppExpApplication;
import cn.mellerex.pms.xmt.base.BaseViewModel;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 上传 Base64 图片，回调图片地址，失败时为 ""
 */
public class UpdateDataViewModel extends BaseViewModel {

    private final CallBack callBack;

    public UpdateDataViewModel(Context context, CallBack callBack) {
        this.callBack = callBack;
    }

    public void updateData(String data) {
        // The callback gets the url of the first returned entry only when the code is OK and the
        // list is non-empty; an error, any other code, or a null or empty list all give an empty
        // string.
        AppExpApplication.loadRemoteAPI(UserAuthService.class)
                .updateData(new UpdateDataParams(getSp().getString("TOKEN", ""), data))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> callBack.callback(Integer.valueOf(result.code) == WEBConfig.RESPONSE_Ok
                                && result.data != null && !result.data.isEmpty() ? result.data.get(0).url : ""),
                        e -> callBack.callback(""));
    }
}

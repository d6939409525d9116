/*
 * Looks up a worker record by ID card number using the saved token and reports the result as one
 * string on the main thread.
 */
package cn.mellerex.pms.xmt.bootstrap.viewmodel;

import android.content.Context;

import cn.evsario.api.remote.UserAuthService;
import cn.evsario.api.store.WEBConfig;
import cn.evsario.model.auth.WorkmenArchivesParams;
import cn.mellerex.pms.xmt.AppExpApplication;
import cn.mellerex.pms.xmt.base.BaseViewModel;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 按身份证号查找工人备案：回调备案的 id，没有备案或请求失败时为 ""
 */
public class WorkmenArchivesViewModel extends BaseViewModel {

    private final CallBack callBack;

    public WorkmenArchivesViewModel(Context context, CallBack callBack) {
        this.callBack = callBack;
    }

    public void workmenArchivesFind(String idCard) {
        // An OK code with a data object gives its id as text, for example 42 becomes "42"; any
        // other code, a null data object or an error gives an empty string.
        AppExpApplication.loadRemoteAPI(UserAuthService.class)
                .workmenArchivesFind(new WorkmenArchivesParams(getSp().getString("TOKEN", ""), idCard))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> callBack.callback(Integer.valueOf(result.code) == WEBConfig.RESPONSE_Ok
                                && result.data != null ? String.valueOf(result.data.id) : ""),
                        e -> callBack.callback(""));
    }
}

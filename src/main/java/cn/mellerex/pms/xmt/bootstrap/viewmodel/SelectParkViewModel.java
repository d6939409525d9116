/*
 * Loads the parks available to the saved token and switches the current park. Both requests run on
 * an IO thread, deliver on the main thread and report through the same boolean subject. A
 * subscriber therefore cannot tell from the value alone which call finished, and must track the
 * request it made. A loaded list is kept in listYqDataList for the page to read once true arrives.
 */
package cn.mellerex.pms.xmt.bootstrap.viewmodel;

import android.content.Context;

import cn.evsario.api.remote.UserAuthService;
import cn.evsario.api.store.WEBConfig;
import cn.evsario.model.auth.ListYqData;
import cn.evsario.model.auth.ListYqParams;
import cn.evsario.model.auth.SelectYqParams;
import cn.mellerex.pms.xmt.AppExpApplication;
import cn.mellerex.pms.xmt.base.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * 园区列表与切换园区
 */
public class SelectParkViewModel extends BaseViewModel {

    public List<ListYqData> listYqDataList = new ArrayList<>();

    private final PublishSubject<Boolean> isListYqInSuccess = PublishSubject.create();

    public SelectParkViewModel(Context context) {
    }

    public Observable<Boolean> isListYqInSuccess() {
        return isListYqInSuccess;
    }

    public void getListYq() {
        AppExpApplication.loadRemoteAPI(UserAuthService.class)
                .listYq(new ListYqParams(getSp().getString("TOKEN", "")))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    boolean isSuccess = Integer.valueOf(result.code) == WEBConfig.RESPONSE_Ok && result.data != null;
                    if (isSuccess) {
                        // Only a successful reply replaces the list; on false the previous list,
                        // empty at first, stays.
                        listYqDataList = result.data;
                    }
                    isListYqInSuccess.onNext(isSuccess);
                }, e -> isListYqInSuccess.onNext(false));
    }

    public void selectYq(String id) {
        AppExpApplication.loadRemoteAPI(UserAuthService.class)
                .selectYq(new SelectYqParams(getSp().getString("TOKEN", ""), id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    boolean isSuccess = Integer.valueOf(result.code) == WEBConfig.RESPONSE_Ok;
                    if (isSuccess) {
                        // The new park id is saved only when the server accepts the switch, so
                        // YQ_ID keeps the old park otherwise.
                        getSp().setString("YQ_ID", id);
                    }
                    isListYqInSuccess.onNext(isSuccess);
                }, e -> isListYqInSuccess.onNext(false));
    }
}

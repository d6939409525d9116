/*
 * Home-screen data loader that fetches banners, module entries and messages from the remote user
 * service and publishes each result on its own PublishSubject. Each get method reads the token and
 * yqId through getSp(), runs the request on the io scheduler, maps the response in a process
 * method, turns any error into a null emission and pushes the value to the matching subject.
 * Module responses are cached in AppStoreService under the login account and yqId, and message
 * responses update those cached modules. A PublishSubject only delivers to observers already
 * subscribed, so the view must subscribe before calling a get method.
 */
package cn.mellerex.pms.xmt.home.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import cn.mellerex.pms.xmt.AppExpApplication;
import cn.mellerex.pms.xmt.base.BaseViewModel;
import cn.mellerex.pms.xmt.utils.Constants;
import cn.evsario.api.remote.ExInterfaceService;
import cn.evsario.api.remote.UserService;
import cn.evsario.api.store.AppStoreService;
import cn.evsario.api.store.entity.HomeModule;
import cn.evsario.model.exInterface.PsaqhUrlParams;
import cn.evsario.model.exInterface.PsaqhUrlResult;
import cn.evsario.model.exInterface.PsaqhUrlResultData;
import cn.evsario.model.user.ListBanner;
import cn.evsario.model.user.ListBannerParams;
import cn.evsario.model.user.ListBannerResult;
import cn.evsario.model.user.ListModule;
import cn.evsario.model.user.ListModuleParams;
import cn.evsario.model.user.ListModuleResult;
import cn.evsario.model.user.ListMsg;
import cn.evsario.model.user.ListMsgParams;
import cn.evsario.model.user.ListMsgResult;

import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * 首页
 */
public class HomeFragmentViewModel extends BaseViewModel {
    private String TAG = "HomeFragmentViewModel";

    private Context mContext;

    private PublishSubject<List<ListBanner>> isListBannerInSuccess;

    private PublishSubject<List<ListModule>> isListModuleInSuccess;

    private PublishSubject<List<ListMsg>> isListMsgInSuccess;

    private PublishSubject<String> isGetInterfaceSuccess;

    /**
     * All four subjects are created here, once per view model, so observers can attach before any
     * request starts and keep the same stream across repeated calls.
     */
    public HomeFragmentViewModel(Context context) {
        this.mContext = context;
        isListBannerInSuccess = PublishSubject.create();
        isListModuleInSuccess = PublishSubject.create();
        isListMsgInSuccess = PublishSubject.create();
        isGetInterfaceSuccess = PublishSubject.create();
    }

    public PublishSubject<List<ListBanner>> isListBannerInSuccess() {
        return this.isListBannerInSuccess;
    }

    public PublishSubject<List<ListModule>> isListModuleInSuccess() {
        return this.isListModuleInSuccess;
    }

    public PublishSubject<List<ListMsg>> isListMsgInSuccess() {
        return this.isListMsgInSuccess;
    }

    public PublishSubject<String> isGetInterfaceSuccess() {
        return this.isGetInterfaceSuccess;
    }

    /**
     * Reads the token and yqId at call time, so a value changed in storage is used by the next
     * call without rebuilding the view model.
     */
    public void getListBanner() {
        UserService userService = AppExpApplication.loadRemoteAPI(UserService.class);
        String token = getSp().getString("TOKEN", "");
        String yqId = getSp().getString("YQ_ID", "");
        ListBannerParams params = new ListBannerParams(token,yqId);

        Observable<List<ListBanner>> exObs = userService.listBanner(params)
                .subscribeOn(Schedulers.io())//网络请求由io线程运行
                .flatMap(result -> processListBannerResult(result));//处理请求结果；类型转换

        // Any failure, from the network or from processListBannerResult, becomes a single null
        // emission, so observers of isListBannerInSuccess receive null where they might expect an
        // error.
        Observable<List<ListBanner>> interceptObs = exObs
                .onErrorResumeNext(throwable -> {
                    //拦截错误，返回 null
                    return Observable.just(null);
                });
        interceptObs.subscribe(listAdd -> isListBannerInSuccess().onNext(listAdd),//处理数据
                error -> isListBannerInSuccess().onError((error)));//出错时通知订阅者
    }

    /**
     * Emits result.data in both branches, so a non-zero code still yields the server's list, which
     * may be null.
     */
    public Observable<List<ListBanner>> processListBannerResult(ListBannerResult result) {
        List<ListBanner> bannerList = result.data;

        if("0".equals(result.code)){

            return Observable.just(bannerList);
        }else{
            return Observable.just(bannerList);
        }
    }


    public void getListModule() {
        UserService userService = AppExpApplication.loadRemoteAPI(UserService.class);
        String token = getSp().getString("TOKEN", "");
        String yqId = getSp().getString("YQ_ID", "");
        ListModuleParams params = new ListModuleParams(token,yqId);

        Observable<List<ListModule>> exObs = userService.listModule(params)
                .subscribeOn(Schedulers.io())//网络请求由io线程运行
                .flatMap(result -> processListModuleResult(result));//处理请求结果；类型转换

        Observable<List<ListModule>> interceptObs = exObs
                .onErrorResumeNext(throwable -> {
                    //拦截错误，返回 null
                    return Observable.just(null);
                });
        interceptObs.subscribe(listAdd -> isListModuleInSuccess().onNext(listAdd),//处理数据
                error -> isListModuleInSuccess().onError((error)));//出错时通知订阅者
    }

    /**
     * This runs on the io thread because it is called from the flatMap after subscribeOn, so the
     * saveHomeModule write happens off the caller's thread.
     */
    public Observable<List<ListModule>> processListModuleResult(ListModuleResult result) {
        List<ListModule> moduleList = result.data;

        // Only a code of "0" saves the modules, keyed by LOGIN_ACCOUNT and YQ_ID;
        // getHomeModuleList reads them back with the same two keys.
        if("0".equals(result.code)){
            String loginAccount = getSp().getString("LOGIN_ACCOUNT", "");
            String yqId = getSp().getString("YQ_ID", "");
            AppStoreService appStoreService = AppStoreService.getInstance();
            appStoreService.saveHomeModule(moduleList,loginAccount,yqId);

            return Observable.just(moduleList);
        }else{
            return Observable.just(moduleList);
        }
    }

    /**
     * Reads synchronously on the caller's thread and returns whatever was last saved for the
     * current account and yqId, so it can show modules before getListModule returns.
     */
    public List<HomeModule> getHomeModuleList(){
        String loginAccount = getSp().getString("LOGIN_ACCOUNT", "");
        String yqId = getSp().getString("YQ_ID", "");
        AppStoreService appStoreService = AppStoreService.getInstance();
        return appStoreService.getHomeModule(loginAccount,yqId);
    }

    /**
     * Same pipeline as getListBanner; the per-message update of the stored modules happens in
     * processListMsgResult.
     */
    public void getListMsg() {
        UserService userService = AppExpApplication.loadRemoteAPI(UserService.class);
        String token = getSp().getString("TOKEN", "");
        String yqId = getSp().getString("YQ_ID", "");
        ListMsgParams params = new ListMsgParams(token,yqId);

        Observable<List<ListMsg>> exObs = userService.listMsg(params)
                .subscribeOn(Schedulers.io())//网络请求由io线程运行
                .flatMap(result -> processListMsgResult(result));//处理请求结果；类型转换

        Observable<List<ListMsg>> interceptObs = exObs
                .onErrorResumeNext(throwable -> {
                    //拦截错误，返回 null
                    return Observable.just(null);
                });
        interceptObs.subscribe(listAdd -> isListMsgInSuccess().onNext(listAdd),//处理数据
                error -> isListMsgInSuccess().onError((error)));//出错时通知订阅者
    }
    public void getExInterface(String exInterfaceUrl){
        if(!TextUtils.isEmpty(exInterfaceUrl)){
            // Splits at the last slash: for "a/b/c", inNum is 3, baseUrl is "a/b/" and
            // interfaceName is "c". With no slash, inNum is -1, baseUrl is "" and interfaceName is
            // the whole string.
            int inNum = exInterfaceUrl.lastIndexOf("/");
            String baseUrl = exInterfaceUrl.substring(0,inNum+1);
            String interfaceName = exInterfaceUrl.substring(inNum+1);
            ExInterfaceService exInterfaceService = AppExpApplication.loadRemoteAPI(baseUrl,ExInterfaceService.class);
            // The constant must occur after position 0, so a URL that starts with it or lacks it
            // sends no request and emits nothing.
            if( exInterfaceUrl.indexOf(Constants.INTERFACE_PSAQH_URL)>0 ){
                PsaqhUrlParams psaqhUrlParams = new PsaqhUrlParams();

                // COMPANY_ID is read only for this request; the other requests send just the token
                // and yqId.
                String token = getSp().getString("TOKEN", "");
                String yqId = getSp().getString("YQ_ID", "");
                String companyId = getSp().getString("COMPANY_ID", "");

                psaqhUrlParams.token = token;
                psaqhUrlParams.yqId = yqId;
                psaqhUrlParams.companyId = companyId;

                Observable<String> exObs = exInterfaceService.psaqhUrl(interfaceName,psaqhUrlParams).subscribeOn(Schedulers.io())
                        .flatMap(psaqhUrlResult -> processPsaqhUrlResult(psaqhUrlResult));//处理请求结果；类型转换

                // Errors become null before subscribe, and this subscribe has no error handler, so
                // observers see a null URL when the request fails.
                exObs.onErrorResumeNext(throwable -> Observable.just(null)).subscribe(runUrl -> isGetInterfaceSuccess().onNext(runUrl));
            }
        }

    }

    /**
     * On code "0" emits data.url; on any other code emits null, so observers of
     * isGetInterfaceSuccess treat null as "no URL".
     */
    public Observable<String> processPsaqhUrlResult(PsaqhUrlResult result) {
        PsaqhUrlResultData psaqhUrlResultData = result.data;
        if("0".equals(result.code)){

            return Observable.just(psaqhUrlResultData.url);
        }else{
            return Observable.just(null);
        }
    }

    public Observable<List<ListMsg>> processListMsgResult(ListMsgResult result) {
        List<ListMsg> msgList = result.data;

        if("0".equals(result.code)){
            String yqId = getSp().getString("YQ_ID", "");
            // A null or empty list skips the updates but is still emitted below.
            if(msgList!=null&&msgList.size()>0){
                for(ListMsg listMsg:msgList){

                    // Each message's module is updated with the value 1; a list holding the same
                    // module twice updates it twice.
                    AppStoreService appStoreService = AppStoreService.getInstance();
                    // The account and the yqId as they stand now, the keys the home modules are
                    // saved under.
                    appStoreService.updateHomeModule(listMsg.module,getSp().getString("LOGIN_ACCOUNT", ""),yqId,1);
                }
            }
            return Observable.just(msgList);
        }else{
            return Observable.just(msgList);
        }
    }
}

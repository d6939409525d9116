/*
 * Retrofit interface with three POST calls for the home screen's banner, module and message lists.
 * Each sends its typed parameter object as the body and returns a cold RxJava Observable that
 * issues the request on subscription.
 */
package cn.evsario.api.remote;

import cn.evsario.model.user.ListBannerParams;
import cn.evsario.model.user.ListBannerResult;
import cn.evsario.model.user.ListModuleParams;
import cn.evsario.model.user.ListModuleResult;
import cn.evsario.model.user.ListMsgParams;
import cn.evsario.model.user.ListMsgResult;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 首页的轮播图、模块和消息数
 */
public interface UserService {

    @POST("appUserFacade/listBanner.json")
    Observable<ListBannerResult> listBanner(@Body ListBannerParams params);

    @POST("appUserFacade/listModule.json")
    Observable<ListModuleResult> listModule(@Body ListModuleParams params);

    @POST("appUserFacade/listMsg.json")
    Observable<ListMsgResult> listMsg(@Body ListMsgParams params);
}

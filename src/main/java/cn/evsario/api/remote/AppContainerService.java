/*
 * Retrofit interface with one POST call that sends version-check parameters as the request body
 * and emits the reply as an RxJava Observable.
 */
package cn.evsario.api.remote;

import cn.evsario.model.checkver.CheckVerParams;
import cn.evsario.model.checkver.CheckVerResult;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 应用容器：主程序与 Web 应用的版本检查
 */
public interface AppContainerService {

    @POST("appContainerFacade/checkVer.json")
    Observable<CheckVerResult> checkVer(@Body CheckVerParams params);
}

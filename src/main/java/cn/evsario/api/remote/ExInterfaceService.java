/*
 * Retrofit interface whose single POST call takes its whole relative path from the name argument.
 * The name is marked as already encoded, so Retrofit inserts it unchanged and slashes pass
 * through.
 */
package cn.evsario.api.remote;

import cn.evsario.model.exInterface.PsaqhUrlParams;
import cn.evsario.model.exInterface.PsaqhUrlResult;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

/**
 * 外部接口：接口名为地址的最后一段
 */
public interface ExInterfaceService {

    @POST("{name}")
    Observable<PsaqhUrlResult> psaqhUrl(@Path(value = "name", encoded = true) String name, @Body PsaqhUrlParams params);
}

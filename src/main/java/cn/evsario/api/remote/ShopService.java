/*
 * Retrofit interface with two form-encoded POST calls, each sending account and token as form
 * fields. Each returns a Retrofit Call that the caller must execute or enqueue, unlike the
 * Observable-based services.
 */
package cn.evsario.api.remote;

import cn.evsario.model.auth.GetLoginOut;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 北研 SI 的会话：注销与刷新
 */
public interface ShopService {

    @FormUrlEncoded
    @POST("shopFacade/loginOut.json")
    Call<GetLoginOut> loginOut(@Field("account") String account, @Field("token") String token);

    @FormUrlEncoded
    @POST("shopFacade/updataSession.json")
    Call<GetLoginOut> updataSession(@Field("account") String account, @Field("token") String token);
}

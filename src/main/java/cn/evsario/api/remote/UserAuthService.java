package cn.evsario.api.remote;

import cn.evsario.model.auth.AdCodeResult;
import cn.evsario.model.auth.CheckVerifyCodeResult;
import cn.evsario.model.auth.GZApiResult;
import cn.evsario.model.auth.GetSIDetailResult;
import cn.evsario.model.auth.GetSIListResult;
import cn.evsario.model.auth.GetUserInfoResult;
import cn.evsario.model.auth.ListYqParams;
import cn.evsario.model.auth.ListYqResult;
import cn.evsario.model.auth.SelectYqParams;
import cn.evsario.model.auth.TestResult;
import cn.evsario.model.auth.UpdateDataResult;
import cn.evsario.model.base.RPCBaseResult;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 用户认证相关接口
 */
public interface UserAuthService {

    @POST("appUserFacade/login.json")
    Observable<TestResult> login(@Body RequestBody body);

    @POST("appUserFacade/sentIdentityCode.json")
    Observable<GZApiResult> getVerifyCode(@Body RequestBody body);

    @POST("appUserFacade/checkIdentityCode.json")
    Observable<CheckVerifyCodeResult> checkVerifyCode(@Body RequestBody body);

    @POST("sysuserFacade/getDetailOfUserByAccount.json")
    Observable<GetUserInfoResult> getUserInfo(@Body RequestBody body);

    @POST("appUserFacade/updatePwd.json")
    Observable<UpdateDataResult> updatePwd(@Body RequestBody body);

    @POST("appUserFacade/updatePwdSelf.json")
    Observable<GetSIDetailResult> resetPwd(@Body RequestBody body);

    @POST("sysAreaFacade/findByParendtId.json")
    Observable<AdCodeResult> adcode(@Body RequestBody body);

    @POST("appUserFacade/getClientInfoOfUserByAccount.json")
    Observable<GetSIListResult> getSIList(@Body RequestBody body);

    @POST("appUserFacade/doSso.json")
    Observable<GetSIDetailResult> getSIDetail(@Body RequestBody body);

    @POST("appUserFacade/listYq.json")
    Observable<ListYqResult> listYq(@Body ListYqParams params);

    @POST("appUserFacade/selectYq.json")
    Observable<RPCBaseResult> selectYq(@Body SelectYqParams params);
}

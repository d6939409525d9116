/*
 * Retrofit interface for login, verification codes, password changes, area lookup, client lists,
 * single sign-on, listYq and selectYq, and uploads. The earlier calls take a prebuilt OkHttp
 * RequestBody, so the caller chooses the serialization and content type. The later calls take
 * model objects that the configured Retrofit converter serializes. Every method returns a cold
 * RxJava Observable, so no request is sent until it is subscribed.
 */
package cn.evsario.api.remote;

import cn.evsario.model.auth.AdCodeResult;
import cn.evsario.model.auth.AuthResult;
import cn.evsario.model.auth.CheckVerifyCodeResult;
import cn.evsario.model.auth.GZApiResult;
import cn.evsario.model.auth.GetSIDetailResult;
import cn.evsario.model.auth.GetSIListResult;
import cn.evsario.model.auth.GetUserInfoResult;
import cn.evsario.model.auth.ListYqParams;
import cn.evsario.model.auth.ListYqResult;
import cn.evsario.model.auth.SelectYqParams;
import cn.evsario.model.auth.UpdateDataParams;
import cn.evsario.model.auth.UploadCowResult;
import cn.evsario.model.auth.WorkmenArchivesParams;
import cn.evsario.model.auth.WorkmenArchivesResult;
import cn.evsario.model.auth.UpdateDataResult;
import cn.evsario.model.base.RPCBaseResult;
import cn.evsario.model.uploadfile.UploadFileResult;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import rx.Observable;

/**
 * 用户认证相关接口
 */
public interface UserAuthService {

    @POST("appUserFacade/login.json")
    Observable<AuthResult> login(@Body RequestBody body);

    @POST("appUserFacade/sentIdentityCode.json")
    Observable<GZApiResult> getVerifyCode(@Body RequestBody body);

    @POST("appUserFacade/checkIdentityCode.json")
    Observable<CheckVerifyCodeResult> checkVerifyCode(@Body RequestBody body);

    @POST("sysuserFacade/getDetailOfUserByAccount.json")
    Observable<GetUserInfoResult> getUserInfo(@Body RequestBody body);

    @POST("appUserFacade/updatePwd.json")
    Observable<UpdateDataResult> updatePwd(@Body RequestBody body);

    /**
     * The reply is parsed as GetSIDetailResult, the same type getSIDetail uses.
     */
    @POST("appUserFacade/updatePwdSelf.json")
    Observable<GetSIDetailResult> resetPwd(@Body RequestBody body);

    @POST("sysAreaFacade/findByParendtId.json")
    Observable<AdCodeResult> adcode(@Body RequestBody body);

    @POST("appUserFacade/getClientInfoOfUserByAccount.json")
    Observable<GetSIListResult> getSIList(@Body RequestBody body);

    @POST("appUserFacade/doSso.json")
    Observable<GetSIDetailResult> getSIDetail(@Body RequestBody body);

    /**
     * From here on, parameters are typed objects rather than a raw RequestBody.
     */
    @POST("appUserFacade/listYq.json")
    Observable<ListYqResult> listYq(@Body ListYqParams params);

    @POST("appUserFacade/selectYq.json")
    Observable<RPCBaseResult> selectYq(@Body SelectYqParams params);

    /** 上传 Base64 图片，返回其地址 */
    @POST("workmenFacade/uploadImage.json")
    Observable<UploadFileResult> updateData(@Body UpdateDataParams params);

    /** 按身份证号查找工人备案 */
    @POST("workmenFacade/findByIdCard.json")
    Observable<WorkmenArchivesResult> workmenArchivesFind(@Body WorkmenArchivesParams params);

    /** 上传牛只图片 */
    @Multipart
    @POST("cowFacade/uploadCowImage.json")
    Observable<UploadCowResult> uploadCowImage(@Part("cowCode") RequestBody cowCode,
                                               @Part("cowImageType") RequestBody cowImageType,
                                               @Part("userTokenId") RequestBody userTokenId,
                                               @Part("currentCowfarmId") RequestBody currentCowfarmId,
                                               @Part MultipartBody.Part image);
}

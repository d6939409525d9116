/*
 * Uploads a cow image together with its code, type, user token and farm id as one multipart
 * request, and hands the parsed result, or null, to the callback on the main thread.
 */
package cn.mellerex.pms.xmt.bootstrap.viewmodel;

import android.app.Activity;

import cn.evsario.api.remote.UserAuthService;
import cn.evsario.api.store.WEBConfig;
import cn.mellerex.pms.xmt.AppExpApplication;
import cn.mellerex.pms.xmt.base.BaseViewModel;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 上传牛只图片（multipart）
 */
public class UploadViewModel extends BaseViewModel {

    private final UploadCowCallBack callBack;

    public UploadViewModel(Activity activity, UploadCowCallBack callBack) {
        this.callBack = callBack;
    }

    public void uploadData(String cowCode, String cowImageType, String userTokenId, String currentCowfarmId, File file) {
        MediaType text = MediaType.parse("text/plain");
        // The file is streamed as a part named image with type image/jpeg and its own file name;
        // the file's extension does not change the declared type.
        MultipartBody.Part image = MultipartBody.Part.createFormData("image", file.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), file));
        // Each text field becomes a plain-text part; a null argument is sent as the text "null" by
        // String.valueOf. Any code other than OK, or an error, gives the callback null.
        AppExpApplication.loadRemoteAPI(UserAuthService.class)
                .uploadCowImage(RequestBody.create(text, String.valueOf(cowCode)),
                        RequestBody.create(text, String.valueOf(cowImageType)),
                        RequestBody.create(text, String.valueOf(userTokenId)),
                        RequestBody.create(text, String.valueOf(currentCowfarmId)), image)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> callBack.callback(Integer.valueOf(result.code) == WEBConfig.RESPONSE_Ok ? result : null),
                        e -> callBack.callback(null));
    }
}

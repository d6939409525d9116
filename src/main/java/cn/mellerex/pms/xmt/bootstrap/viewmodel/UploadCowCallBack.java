package cn.mellerex.pms.xmt.bootstrap.viewmodel;

import cn.evsario.model.auth.UploadCowResult;

/**
 * 牛只图片上传的回调，失败时为 null
 */
public interface UploadCowCallBack {

    void callback(UploadCowResult result);
}

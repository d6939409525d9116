/*
 * Upload response: code and message go to RPCBaseResult, and the uploaded image entity is held in
 * data.
 */
package cn.evsario.model.auth;

import cn.evsario.model.base.RPCBaseResult;

/**
 * 牛只图片上传的结果
 */
public class UploadCowResult extends RPCBaseResult {

    public CowImageEntity data;

    public UploadCowResult(String code, String msg) {
        super(code, msg);
    }

    public CowImageEntity getData() {
        return data;
    }
}

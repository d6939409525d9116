/*
 * Upload response extending RPCBaseResult; data holds a list of UploadFile entries.
 */
package cn.evsario.model.uploadfile;

import cn.evsario.model.base.RPCBaseResult;

import java.util.List;

public class UploadFileResult extends RPCBaseResult {
    public List<UploadFile> data;
}

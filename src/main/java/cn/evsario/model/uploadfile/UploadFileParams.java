/*
 * Upload request parameters pairing the token with the local File to send.
 */
package cn.evsario.model.uploadfile;

import java.io.File;

public class UploadFileParams {
    public String token;
    public File file;

    public UploadFileParams(String token, File file) {
        this.token = token;
        this.file = file;
    }
}

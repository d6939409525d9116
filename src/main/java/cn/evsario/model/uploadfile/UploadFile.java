/*
 * One uploaded file's returned url and name, as listed in UploadFileResult.
 */
package cn.evsario.model.uploadfile;

public class UploadFile {
    public String url;
    public String name;
}

/*
 * Holds userTokenId and currentCowfarmId for an upload request, both set through the constructor.
 */
package cn.evsario.model.auth;

public class UploadImgParams   {
    public String userTokenId;
    public String currentCowfarmId;

    public UploadImgParams(String userTokenId, String currentCowfarmId) {
        this.userTokenId = userTokenId;
        this.currentCowfarmId = currentCowfarmId;
    }
}

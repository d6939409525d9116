/*
 * Banner-list request parameters: token and yqId, both set by the constructor.
 */
package cn.evsario.model.user;

public class ListBannerParams {
    public String token;
    public String yqId;

    public ListBannerParams(String token, String yqId) {
        this.token = token;
        this.yqId = yqId;
    }
}

/*
 * Request body that pairs the token with the chosen yqId.
 */
package cn.evsario.model.auth;

public class SelectYqParams {
    public String token;
    public String yqId;


    public SelectYqParams(String token, String yqId) {
        this.token = token;
        this.yqId = yqId;
    }

}

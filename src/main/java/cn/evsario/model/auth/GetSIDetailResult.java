/*
 * Detail response for one app: return code and description, an access token with its expiry kept
 * as a string, and an SSO URL, all printed by toString.
 */
package cn.evsario.model.auth;

/**
 * Description: App detail response result
 */
public class GetSIDetailResult {
    public String retCode;
    public String retDesc;
    public String accessToken;
    public String expiresIn;
    public String ssoUrl;

    @Override
    public String toString() {
        return "GetSIDetailResult{" +
                "retCode='" + retCode + '\'' +
                ", retDesc='" + retDesc + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", expiresIn='" + expiresIn + '\'' +
                ", ssoUrl='" + ssoUrl + '\'' +
                '}';
    }
}

/*
 * Login request parameters: platform access id, client type, signature, account and password, plus
 * an identityCode that the constructor does not take and must be set separately.
 */
package cn.evsario.model.auth;

/**
 * Description: AuthParams
 */

public class AuthParams {

    /** 由平台分配给支持方的应用标识码 */
    public String accessId;
    /** 客户端类型标识, 1：普通用户端，2：管理员用户端，3：媒体方 */
    public String clientType;
    /** 签名 sha1(accessId+account + token) */
    public String signiture; // sha1(“accessId+account + token”);

    public String account;// 账号
    public String password;

    public String identityCode;

    public AuthParams(String accessId, String clientType, String signiture, String account, String password) {
        this.accessId = accessId;
        this.clientType = clientType;
        this.signiture = signiture;
        this.account = account;
        this.password = password;
    }

    @Override
    public String toString() {
        // Prints the password as *** so that logging an instance does not show it; identityCode is
        // left out of the text.
        return "AuthParams{" +
                "accessId='" + accessId + '\'' +
                ", clientType='" + clientType + '\'' +
                ", signiture='" + signiture + '\'' +
                ", account='" + account + '\'' +
                ", password='***'" +
                '}';
    }
}

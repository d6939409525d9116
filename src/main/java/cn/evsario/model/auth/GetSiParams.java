package cn.evsario.model.auth;

/**
 * Description: get Si params
 */

public class GetSiParams {
    /** 由平台分配给多彩机主的应用标识码 */
    public String accessId;
    /** 客户端类型标识, 1：普通用户端，2：管理员用户端，3：媒体方 */
    public String clientType;
    /** 签名 sha1 (accessId + account + token ) */
    public String signiture; // sha1(“accessId+account+token”);
    public String account;
    public String token;

    /**
     * The caller passes signiture already computed from accessId, account and token.
     */
    public GetSiParams(String accessId, String clientType, String signiture, String account, String token) {
        this.accessId = accessId;
        this.clientType = clientType;
        this.signiture = signiture;
        this.account = account;
        this.token = token;
    }
}

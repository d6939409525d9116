package cn.evsario.model.auth;

//{"accessId":"string", "clientType":"string", "signiture":"string", "token":"string", "clientId":"string"}
public class GetSiDetailParams {
    /** 由平台分配给多彩机主的应用标识码 */
    public String accessId;
    /** 客户端类型标识, 1：普通用户端，2：管理员用户端，3：媒体方 */
    public String clientType;
    /** 签名 sha1 (accessId + clientType + token ) */
    public String signiture; // sha1(“accessId+clientType+token”);
    public String token;
    public String clientId;// 应用唯一标识

    /**
     * The signature covers accessId, clientType and token, whereas GetSiParams uses account and
     * token. Build it to match this request.
     */
    public GetSiDetailParams(String accessId, String clientType, String signiture, String token, String clientId) {
        this.accessId = accessId;
        this.clientType = clientType;
        this.signiture = signiture;
        this.token = token;
        this.clientId = clientId;
    }
}

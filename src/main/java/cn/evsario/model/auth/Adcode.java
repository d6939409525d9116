package cn.evsario.model.auth;

/**
 * 行政区列表参数
 */

public class Adcode {
    //{"accessId":"string", "clientType":"string", "signiture":"string", "parentId":"string"}

    public String accessId;//	string	true	由平台分配给多彩机主的应用标识码
    public String clientType;//	string	true	客户端类型标识
    public String signiture;//	string	true	签名	 sha1(accessId + account + token)
    public String parentId;//	string	true	行政级别 1省级 2市级 3区级

    /**
     * Only carries the request. The caller computes signiture before building this.
     */
    public Adcode(String accessId, String clientType, String signiture, String parentId) {
        this.accessId = accessId;
        this.clientType = clientType;
        this.signiture = signiture;
        this.parentId = parentId;
    }
}
